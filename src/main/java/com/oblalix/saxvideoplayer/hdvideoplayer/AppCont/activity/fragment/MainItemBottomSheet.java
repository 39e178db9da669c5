/*
 * Bottom sheet for an item in the main list. It inflates the layout it shares with
 * VideoItemBottomSheet, hides that layout's properties and delete rows, and shows the item name
 * taken from the arguments. Three rows send a fixed action key and the item position to
 * optionListener, then dismiss the sheet. onAttach sets the listener before the view is created,
 * so it is in place by the time any row is tapped.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Options sheet for a main-list item. Choices are reported to the host (the parent fragment, else
 * the activity) as an action string plus the item position.
 */
@SuppressLint("WrongConstant")
public class MainItemBottomSheet extends BottomSheetDialogFragment {

    private LinearLayout renameLayout;
    private ImageView deleteIcon;
    private LinearLayout shareLayout;
    private LinearLayout hideLayout;
    private LinearLayout propertiesLayout;
    private MainOptionListener optionListener;
    private TextView deleteText;
    /**
     * Item position from the "pos" argument; it stays 0 when there are no arguments.
     */
    private int position;
    private String fileName;
    private TextView nameText;


    public interface MainOptionListener {
        /**
         * str is the action key, and i is the position received in the arguments.
         */
        void onMainOptionSelected(String str, int i);
    }

    private void setDeleteOption() {
        this.deleteIcon.setImageResource(R.drawable.ic_delete);
        this.deleteText.setText(R.string.delete);
    }

    private void readArguments() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.position = bundle.getInt("pos");
                this.fileName = bundle.getString("name_file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some error occurs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);

        this.hideLayout = (LinearLayout) view.findViewById(R.id.lv_hide_bottom_main);

        // Must run before the name is set further down, so that fileName is filled by then.
        readArguments();
        this.renameLayout = (LinearLayout) view.findViewById(R.id.lv_bottomSheet_rename);

        this.shareLayout = (LinearLayout) view.findViewById(R.id.lv_share_vList);
        this.propertiesLayout = (LinearLayout) view.findViewById(R.id.lv_properties_main);

        this.deleteIcon = (ImageView) view.findViewById(R.id.img_delete_main_bottomView);
        this.deleteText = (TextView) view.findViewById(R.id.tv_delete_main_bottomView);
        this.nameText = (TextView) view.findViewById(R.id.tv_bottomScreen_name);
        // The layout is shared, so the rows this sheet does not offer are hidden here.
        this.propertiesLayout.setVisibility(View.GONE);
        view.findViewById(R.id.lv_del_vList).setVisibility(View.GONE);
        // Gives the delete row its delete icon and label.
        setDeleteOption();
        this.nameText.setText(this.fileName);
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position comes from the arguments, so the host can map the key back to its list
                // item.
                optionListener.onMainOptionSelected("for_hide", position);
                dismiss();
            }
        });
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionListener.onMainOptionSelected("rename_main", position);
                dismiss();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionListener.onMainOptionSelected("delete_main", position);
                dismiss();
            }
        });
        return view;
    }

    /**
     * The parent fragment is the listener when it implements MainOptionListener; otherwise the host
     * activity must implement it, or attaching fails with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.optionListener = (MainOptionListener) (getParentFragment() instanceof MainOptionListener ? getParentFragment() : context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }
}

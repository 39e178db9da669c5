/*
 * Bottom sheet for a video item that shows one of two option groups from a shared layout, chosen
 * by the "FROM" argument. "private" shows the unlock, delete and properties rows, and "video_list"
 * shows the hide, properties, rename, share and delete rows. Each row reports a fixed action key
 * and the "click_position" argument to the host activity, then dismisses the sheet. Views are
 * looked up and wired only for the chosen group, so the other group's fields stay null. If "FROM"
 * is missing or matches neither value, both groups keep their layout visibility and no row is
 * wired.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

@SuppressLint("WrongConstant")
public class VideoItemBottomSheet extends BottomSheetDialogFragment {

    LinearLayout renameLayout;
    LinearLayout shareLayout;
    LinearLayout deleteLayout;
    /**
     * Defaults to 0 when the argument is absent.
     */
    private int position;
    private TextView nameText;
    private VideoOptionListener optionListener;
    private String fileName;
    LinearLayout privateLayout;
    LinearLayout videoListLayout;
    LinearLayout unlockLayout;
    LinearLayout propertiesLayout;
    LinearLayout propertiesPrivateLayout;
    LinearLayout deletePrivateLayout;
    LinearLayout hideLayout;

    public interface VideoOptionListener {
        void onVideoOptionSelected(String str, int i);
    }

    private void readArguments(View view) {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.position = bundle.getInt("click_position", 0);
                this.fileName = bundle.getString("name");
                // Compared ignoring case; a null FROM matches neither branch, because
                // equalsIgnoreCase(null) returns false.
                if ("private".equalsIgnoreCase(bundle.getString("FROM"))) {
                    setupPrivateOptions(view);
                } else if ("video_list".equalsIgnoreCase(bundle.getString("FROM"))) {
                    setupVideoListOptions(view);
                }
            }
        } catch (Exception e) {
            // Failures such as a missing name in the video-list case are logged and reported, and
            // any views already changed stay changed.
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "some error occurs");
        }
    }

    private void bindPrivateViews(View view) {
        // Both group containers are found before readArguments, because each setup method toggles
        // their visibility.
        this.privateLayout = (LinearLayout) view.findViewById(R.id.lv_bottomSheet_vListPrivate);
        this.videoListLayout = (LinearLayout) view.findViewById(R.id.lv_bottomSheet_vList);
    }

    private void setupVideoListOptions(View view) {
        this.privateLayout.setVisibility(View.GONE);
        this.videoListLayout.setVisibility(View.VISIBLE);
        this.hideLayout = (LinearLayout)view.findViewById(R.id.lv_hide_bottom_main);
        this.renameLayout = (LinearLayout) view.findViewById(R.id.lv_bottomSheet_rename);
        this.shareLayout = (LinearLayout) view.findViewById(R.id.lv_share_vList);
        this.deleteLayout = (LinearLayout) view.findViewById(R.id.lv_del_vList);
        this.propertiesLayout=(LinearLayout)view.findViewById(R.id.lv_properties_main);
        this.nameText = (TextView) view.findViewById(R.id.tv_bottomScreen_name);
        // Shows only the last path segment, so "/sdcard/Movies/a.mp4" becomes "a.mp4"; a null name
        // throws NullPointerException here.
        this.nameText.setText(new File(this.fileName).getName());
    hideLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hide, properties, rename, share and delete each send their own key, and the host
            // decides what to do with it.
            optionListener.onVideoOptionSelected("hide", position);
            dismiss();
        }
    });
    propertiesLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            optionListener.onVideoOptionSelected("properties", position);
            dismiss();
        }
    });
    renameLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            optionListener.onVideoOptionSelected("rename_video_list", position);
            dismiss();
        }
    });
    shareLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            optionListener.onVideoOptionSelected("share_video", position);
            dismiss();
        }
    });
    deleteLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            optionListener.onVideoOptionSelected("del_video", position);
            dismiss();
        }
    });
    }

    private void setupPrivateOptions(View view) {
        this.privateLayout.setVisibility(View.VISIBLE);
        this.videoListLayout.setVisibility(View.GONE);
        this.propertiesPrivateLayout = (LinearLayout)view.findViewById(R.id.lv_propertiesPrivate);
        this.unlockLayout = (LinearLayout) view.findViewById(R.id.lv_unLockPrivate);
        this.deletePrivateLayout = (LinearLayout) view.findViewById(R.id.lv_deletePrivate);
        this.nameText = (TextView) view.findViewById(R.id.tv_bottomScreen_name);
        // The private group shows the name unchanged, not cut to its last segment.
        this.nameText.setText(this.fileName);
        this.unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each private key ends in "_private", which keeps it distinct from the video-list
                // keys.
                optionListener.onVideoOptionSelected("unlock_private", position);
                dismiss();
            }
        });
        this.deletePrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionListener.onVideoOptionSelected("delete_private", position);
                dismiss();
            }
        });
        this.propertiesPrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionListener.onVideoOptionSelected("properties_private", position);
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);
        // Order matters: the group containers must be bound before readArguments shows or hides
        // them.
        bindPrivateViews(view);
        readArguments(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only the host activity is accepted here and a parent fragment is not consulted; a
            // host that lacks the interface makes attaching fail.
            this.optionListener = (VideoOptionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }
}

/*
 * Dialog that offers to start or resume a video, with a title from the "video_title" argument and
 * a remember checkbox. Every tap reaches the host activity as the clicked View, so the host tells
 * the choices apart by view. Start and resume taps also close the dialog, and every dismissal,
 * including these, then reports "dismiss" to the host.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;

public class ResumeDialogFragment extends DialogFragment {

    private CheckBox rememberCheckBox;

    private ResumeClickListener clickListener;
    private ResumeDismissListener dismissListener;
    private TextView resumeOption;
    private TextView startOption;
    private TextView titleView;
    private String videoTitle;

    public interface ResumeClickListener {
        void onClicked(View view);
    }

    public interface ResumeDismissListener {
        void onResumeDialogDismiss(String str);
    }

    private void bindViews(View views) {
        this.titleView = (TextView) views.findViewById(R.id.tv_title_resume_dialog);
        this.startOption = (TextView) views.findViewById(R.id.tv_start_resume_dialog);
        this.resumeOption = (TextView) views.findViewById(R.id.tv_res_resume_dialog);
        this.rememberCheckBox = (CheckBox) views.findViewById(R.id.cb_resume_dialog);
    }

    private void setupClickListeners() {
        this.startOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClicked(v);
                // dismiss leads to onDismiss below, so the host gets onClicked first and then the
                // dismiss callback.
                dismiss();
            }
        });
        this.resumeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClicked(v);
                dismiss();
            }
        });
        // The checkbox only reports its state and keeps the dialog open
        this.rememberCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClicked(v);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hdmxplayerresume_dialog, container, false);
        bindViews(view);
        setupClickListeners();
        // Without arguments, the title view keeps the text from the layout.
        if (getArguments() != null) {
            this.videoTitle = getArguments().getString("video_title");
            this.titleView.setText(this.videoTitle);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement both interfaces; if the first cast fails, the
            // second is not tried and the ClassCastException is rethrown with the context's
            // description.
            this.clickListener = (ResumeClickListener) context;
            this.dismissListener = (ResumeDismissListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires for taps, back presses and outside touches alike, and the host receives the same
        // "dismiss" string each time.
        this.dismissListener.onResumeDialogDismiss("dismiss");
    }
}

// Stand-in for material's Snackbar: a bar with a message and an action at the bottom of the screen.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup parent;
    private final LinearLayout bar;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(Color.parseColor("#323232"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(parent.getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    // finds the content view (or the outermost FrameLayout) above view; the bar stays until its
    // action runs (the code only asks for LENGTH_INDEFINITE)
    public static Snackbar make(View view, int resId, int duration) {
        ViewGroup found = null;
        View v = view;
        while (v != null) {
            if (v instanceof FrameLayout) {
                found = (ViewGroup) v;
                if (v.getId() == android.R.id.content) break;
            }
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        if (found == null) {
            if (view instanceof ViewGroup) found = (ViewGroup) view;
            else if (view.getParent() instanceof ViewGroup) found = (ViewGroup) view.getParent();
            else throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(found, view.getResources().getText(resId));
    }

    // the action runs, then the bar goes
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        // The button is added even when the text is empty or the listener null, where material
        // hides the action instead.
        Button action = new Button(parent.getContext());
        action.setText(text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dismiss();
            }
        });
        bar.addView(action);
        return this;
    }

    public void show() {
        // Bars are not queued, so another bar can show beside this one, where material shows one
        // at a time and animates it in.
        if (bar.getParent() != null) return;
        if (parent instanceof FrameLayout) {
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            parent.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void dismiss() {
        if (bar.getParent() != null) parent.removeView(bar);
    }
}

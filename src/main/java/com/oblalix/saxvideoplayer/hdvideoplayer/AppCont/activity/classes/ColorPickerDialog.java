/*
 * Builds a fixed palette of colour buttons in a grid when the dialog is created, and hands the
 * tapped colour to whatever listener is set at that moment. The listener is read on each click, so
 * it may be set before or after show(). Any tap closes the dialog, even when no listener is set.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import listeners.ColorSelectedListener;

/**
 * A palette of colour buttons. A tap reports the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * Opaque ARGB values. The buttons follow this order and fill the grid row by row.
     */
    private static final int[] COLORS = {
            0xffe91e63, 0xfff44336, 0xff9c27b0, 0xff673ab7,
            0xff3f51b5, 0xff2196f3, 0xff009688, 0xff4caf50,
            0xffff9800, 0xff795548, 0xff607d8b, 0xff000000
    };
    private static final int COLUMNS = 4;

    private ColorSelectedListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is 48 dp in pixels: at density 2.0 each button is 96 px square with 12 px margins.
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        GridLayout palette = new GridLayout(getContext());
        palette.setColumnCount(COLUMNS);
        // color is final, so each anonymous click listener keeps the value of its own button.
        for (final int color : COLORS) {
            Button button = new Button(getContext());
            button.setBackgroundColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            palette.addView(button, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onColorSelected(view, color);
                    }
                    dismiss();
                }
            });
        }
        setContentView(palette);
    }
}

/*
 * Wraps an EditText with a TextWatcher that checks the length after each edit. An empty field
 * resets the colour, and exactly four characters call the listener. Callers set the error colour,
 * and only an edit that empties the field clears it.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * PIN field: reports the PIN once its 4 digits are typed, and can show an error state (red text)
 * until the field is emptied.
 */
public class HDMXPlayerLockEditText extends EditText {

    /**
     * The listener fires whenever an edit leaves exactly this many characters, so deleting a fifth
     * character fires it again.
     */
    private static final int PIN_LENGTH = 4;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence pin);
    }

    private OnPinEnteredListener listener;
    private int normalTextColor;

    public HDMXPlayerLockEditText(Context context) {
        super(context);
        init();
    }

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Read after the super constructor has applied the XML attributes and style, so a colour
        // set in the layout becomes the normal one that setError(false) restores.
        normalTextColor = getCurrentTextColor();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    setError(false);
                } else if (s.length() == PIN_LENGTH && listener != null) {
                    listener.onPinEntered(s.toString());
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    /**
     * Shows (red text) or clears the error state.
     */
    public void setError(boolean error) {
        // An overload, separate from EditText's setError(CharSequence) message popup.
        setTextColor(error ? Color.RED : normalTextColor);
    }
}

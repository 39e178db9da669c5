/*
 * A single callback from ColorPickerDialog with the tapped button and its colour.
 */
package listeners;

import android.view.View;

/**
 * Told the colour picked in ColorPickerDialog, as an ARGB int.
 */
public interface ColorSelectedListener {

    void onColorSelected(View view, int color);
}

/*
 * Row callbacks that tell a tap from a long press, each with the row view and its index.
 */
package listeners;

import android.view.View;

/**
 * Click and long-click on a list row; position is the row's index.
 */
public interface ColorChangeCallback {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}

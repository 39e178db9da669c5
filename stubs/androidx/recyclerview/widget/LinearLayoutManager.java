// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: RecyclerView lays its items out as a vertical list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Orientation and reverseLayout are ignored; items always stack top to bottom.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    /** Accepted; this stand-in always lays out vertically. */
    public void setOrientation(int orientation) {
        changed();
    }
}

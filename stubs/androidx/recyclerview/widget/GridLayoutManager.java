// Stand-in for androidx.recyclerview.widget.GridLayoutManager: RecyclerView lays its items out in rows of spanCount
// columns, each item taking getSpanSize(position) columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;
    SpanSizeLookup lookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A count below 1 is stored and later treated as 1, while the library throws
        // IllegalArgumentException.
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.lookup = lookup;
        changed();
    }

    int getSpanCount() {
        return spanCount;
    }

    public abstract static class SpanSizeLookup {
        public int getSpanSize(int position) {
            return 1;
        }
    }
}

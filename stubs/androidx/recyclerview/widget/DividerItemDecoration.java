// Stand-in for androidx.recyclerview.widget.DividerItemDecoration (draws nothing here).
package androidx.recyclerview.widget;

import android.content.Context;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both arguments are ignored; the library reads the theme's divider drawable from the context.
     */
    public DividerItemDecoration(Context context, int orientation) {
    }
}

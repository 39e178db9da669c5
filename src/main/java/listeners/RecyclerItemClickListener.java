/*
 * A single tap callback for list rows.
 */
package listeners;

import android.view.View;

/**
 * Click on a list row; position is the row's index.
 */
public interface RecyclerItemClickListener {

    void onItemClick(View view, int position);
}

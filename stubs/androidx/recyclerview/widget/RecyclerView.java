// Stand-in for androidx.recyclerview.widget.RecyclerView: creates and binds one holder per item and lays the item
// views out (its direct children) as a list or a grid; a vertical drag scrolls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean building;
    private boolean dirty;
    private boolean pending;
    private int contentHeight;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        // like a real RecyclerView, the first rows are bound on the next layout pass, after the caller's setup
        pending = true;
        requestLayout();
        post(() -> { if (pending) rebuild(); });
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) layoutManager.view = this;
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    // this stand-in draws no decorations
    public void removeItemDecoration(ItemDecoration decoration) {
    }

    /**
     * Ignored, as this stub keeps no cache of detached views.
     */
    public void setItemViewCacheSize(int size) {
    }

    /**
     * Ignored; changes show at once with no animation.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Drops every row, then creates and binds a holder for each item of the adapter. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        if (building) {
            dirty = true;
            return;
        }
        building = true;
        pending = false;
        try {
            do {
                dirty = false;
                removeAllViews();
                holders.clear();
                int count = adapter == null ? 0 : adapter.getItemCount();
                // Every item gets its own holder and view up front, even off screen, while the
                // library binds only the visible items and reuses holders as it scrolls.
                for (int pos = 0; pos < count; pos++) {
                    int type = adapter.getItemViewType(pos);
                    ViewHolder holder = adapter.onCreateViewHolder(this, type);
                    holder.position = pos;
                    holder.viewType = type;
                    adapter.onBindViewHolder(holder, pos);
                    holders.add(holder);
                    addView(holder.itemView);
                }
            } while (dirty);
        } finally {
            building = false;
        }
        requestLayout();
        invalidate();
    }

    private int spanCount() {
        return layoutManager instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount()) : 1;
    }

    private int spanSize(int pos) {
        if (!(layoutManager instanceof GridLayoutManager)) return 1;
        GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).lookup;
        int span = lookup == null ? 1 : lookup.getSpanSize(pos);
        return Math.max(1, Math.min(span, spanCount()));
    }

    /** Visits the rows: each item gets (left, top, width) in a grid of spanCount columns (1 for a list). */
    private int place(int width, boolean measure) {
        int spans = spanCount();
        int inner = width - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop(), col = 0, rowHeight = 0;
        int rowStart = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            int span = spanSize(i);
            if (col + span > spans) {
                top += rowHeight;
                col = 0;
                rowHeight = 0;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + inner * col / spans;
            int cellWidth = inner * (col + span) / spans - inner * col / spans;
            if (measure && child.getVisibility() != GONE) {
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(cellWidth, 0), MeasureSpec.EXACTLY), lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), lp.topMargin + lp.bottomMargin, lp.height));
            } else if (!measure && child.getVisibility() != GONE) {
                int l = left + lp.leftMargin, t = top + lp.topMargin;
                child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            }
            if (child.getVisibility() != GONE) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            col += span;
        }
        return top + rowHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pending) rebuild();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentHeight = place(width, true);
        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(contentHeight, MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                height = contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, false);
        scrollTo(0, Math.max(0, Math.min(getScrollY(), contentHeight - getHeight())));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    /**
     * A drag moves the content by the finger's travel only, with no fling after release and no
     * overscroll effect, as the library gives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int max = Math.max(0, contentHeight - getHeight());
            scrollTo(0, Math.max(0, Math.min(max, getScrollY() + (int) (lastY - ev.getY()))));
        }
        lastY = ev.getY();
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Width is MATCH_PARENT here, while the library's LinearLayoutManager defaults to
        // WRAP_CONTENT for both sizes.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            // Rebuilds every row at once, while the library only marks the data stale and rebinds
            // on the next layout pass.
            for (RecyclerView view : new ArrayList<>(views)) view.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView view;

        void changed() {
            if (view != null) view.requestLayout();
        }
    }

    public abstract static class ItemDecoration {
    }

    public abstract static class ItemAnimator {
    }
}

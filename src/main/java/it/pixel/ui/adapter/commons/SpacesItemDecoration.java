package it.pixel.ui.adapter.commons;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of 8dp between the cells of a grid and along its edges. Rows spanning the whole grid
 * (headers) get no gap. The column count is the one given, or the grid's span count.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int columns;

    public SpacesItemDecoration(Context context) {
        this(context, 0);
    }

    public SpacesItemDecoration(Context context, int columns) {
        this.space = Math.round(8 * context.getResources().getDisplayMetrics().density);
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = columns > 0 ? columns : ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (params.getSpanSize() == spanCount) return;
        // Every cell gives up the same width: the left gap shrinks and the right one grows across
        // the columns, so neighbours are one gap apart and the outer edges get a whole gap.
        int column = params.getSpanIndex();
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = space;
    }
}

/*
 * Sets each cell's offsets so the gaps between columns and rows all equal spacing. The column is
 * the adapter position modulo the span count, which matches the layout only when every item takes
 * one span.
 */
package info.lanletec.assetmgrutil;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid (the dashboard's menu grids), and on its outer edges
 * when includeEdge is true.
 */
class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;

    GridSpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any layout manager other than GridLayoutManager makes this cast throw
        // ClassCastException.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // With spacing 12 and 3 columns, the columns get left/right of 12/4, 8/8 and 4/12.
            // Each inner gap is 4+8=12, and the outer edges are 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // The same 12 and 3 give 0/8, 4/4 and 8/0, so the inner gaps stay 12 and the edges get
            // nothing.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row except the first gets a top gap.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

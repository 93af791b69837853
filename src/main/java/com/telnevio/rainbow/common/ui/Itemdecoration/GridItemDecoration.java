/*
 * Reserves a gap to the right of and below each cell in getItemOffsets, then paints the two
 * dividers into those gaps in onDraw, so both methods must agree on which cells are in the last
 * column and on the drawables' intrinsic sizes. The column comes from the adapter position alone,
 * which holds only when every item fills one span.
 */
package com.telnevio.rainbow.common.ui.Itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws grid lines between the cells of a grid with spanCount columns: horizontalDivider below
 * every cell, verticalDivider to the right of every cell but the last in its row.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable horizontalDivider;
    private final Drawable verticalDivider;
    private final int spanCount;

    public GridItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int spanCount) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 3, position 5 gives 5 % 3 = 2, the last column, so it gets no right gap;
        // position 4 gives 1 and a gap as wide as the vertical divider.
        boolean lastColumn = (position % spanCount) == spanCount - 1;
        outRect.set(0, 0, lastColumn ? 0 : verticalDivider.getIntrinsicWidth(),
                horizontalDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int left = child.getLeft() - params.leftMargin;
            // Goes past the cell by the vertical divider's width so the horizontal line also
            // covers the corner where the two dividers cross.
            int right = child.getRight() + params.rightMargin + verticalDivider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            horizontalDivider.setBounds(left, top, right, top + horizontalDivider.getIntrinsicHeight());
            horizontalDivider.draw(canvas);

            int position = parent.getChildAdapterPosition(child);
            if ((position % spanCount) != spanCount - 1) {
                int vLeft = child.getRight() + params.rightMargin;
                verticalDivider.setBounds(vLeft, child.getTop() - params.topMargin,
                        vLeft + verticalDivider.getIntrinsicWidth(), child.getBottom() + params.bottomMargin);
                verticalDivider.draw(canvas);
            }
        }
    }
}

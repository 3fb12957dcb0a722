/*
 * Gives every grid item the same inset on all four sides, so two neighbours end up one full
 * spacing apart and the outer edges get half of it.
 */
package com.mivorio.dev721458.app895894;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid items apart: half of the spacing on each side, so neighbours are a whole spacing
 * apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Converts dp to pixels, then halves and rounds: 4dp at 1 px per dp gives 2px a side and a
        // 4px gap, while at 1.5 px per dp it gives 3px a side.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}

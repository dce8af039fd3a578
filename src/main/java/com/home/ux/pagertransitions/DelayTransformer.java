/*
 * Hides pages at one full width or more from centre. For each visible page it shifts every
 * on-screen cell of the page's applicationGrid RecyclerView further the lower and more rightward
 * the cell sits, so later cells lag behind the scroll. The page must contain that RecyclerView
 * with a GridLayoutManager, or the cast or lookup fails.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.home.ux.R;

public class DelayTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (Math.abs(position) >= 1) {
            view.setAlpha(0);
        } else {
            view.setAlpha(1);
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.applicationGrid);
            int columns = ((GridLayoutManager) rv.getLayoutManager()).getSpanCount();
            // Only laid-out, visible positions are visited, and findViewByPosition may still
            // return null, which the check below skips.
            for (int i = ((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                 i < ((GridLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() + 1; i++) {
                View child = rv.getLayoutManager().findViewByPosition(i);
                if (child != null)  {
                    int rowPos = i / columns;
                    int columnPos = i % columns;
                    float posColumnMultiplier = 0.4f;
                    float posRowMultiplier = 0.2f;
                    // Row and column come from the adapter position. With 4 columns, i = 6 gives
                    // row 1, column 2, so tweak = 0.2 + 0.8 = 1.0; at position 0.5 on a
                    // 1000-pixel-wide page the cell shifts 500.
                    float tweak = rowPos * posRowMultiplier + columnPos * posColumnMultiplier;
                    child.setTranslationX(position * view.getWidth() * tweak);
                }
            }
        }
    }
}

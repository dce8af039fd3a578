/*
 * The pager of one row, whose smooth scrolls settle in at most maxSettleDuration milliseconds, 600
 * unless setMaxSettleDuration changes it.
 */
package com.seldafen.dualviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of one row. All rows share one maximum settle duration.
 */
public class HorizontalViewPager extends ViewPager {
    private static int maxSettleDuration = 600;

    public HorizontalViewPager(Context context) {
        super(context);
        init();
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The limit is read at each scroll start, so a later setMaxSettleDuration also reaches
        // pagers already built.
        SettleScroller.install(this, new SettleScroller.Duration() {
            @Override
            public int get() {
                return maxSettleDuration;
            }
        });
    }

    public static void setMaxSettleDuration(int millis) {
        maxSettleDuration = millis;
    }
}

/*
 * Swaps ViewPager's private scroller by reflection for one with a decelerating curve whose every
 * scroll lasts SETTLE_DURATION, whatever duration the pager requests; both constructors do the
 * swap.
 */
package com.home.ux.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose smooth scrolls settle slower than ViewPager's own.
 */
public class SlowViewPager extends ViewPager implements CustomViewPager {
    private static final int SETTLE_DURATION = 700;

    public SlowViewPager(Context context) {
        super(context);
        init();
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ViewPager keeps its Scroller private, so it is replaced through reflection.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The requested duration is dropped, so a one-page and a three-page settle
                    // both take 700 ms.
                    super.startScroll(startX, startY, dx, dy, SETTLE_DURATION);
                }
            });
        } catch (Exception e) {
            // If the field cannot be found or set, the pager keeps its own scroller and timing.
            e.printStackTrace();
        }
    }
}

package com.seldafen.dualviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The Scroller that the pagers of this package put in place of ViewPager's own, so that a smooth
 * scroll settles within the pager's maximum duration.
 */
class SettleScroller extends Scroller {
    interface Duration {
        int get();
    }

    private final Duration mMax;

    private SettleScroller(Context context, Duration max) {
        super(context, new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        });
        mMax = max;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, Math.min(duration, mMax.get()));
    }

    /**
     * ViewPager keeps its Scroller private, so it is replaced through reflection.
     */
    static void install(ViewPager pager, Duration max) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new SettleScroller(pager.getContext(), max));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

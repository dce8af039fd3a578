/*
 * Pages on the right are pulled back into place and fade in as they reach the centre, while pages
 * on the left slide away normally.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.home.ux.utils.ValueUtils;

public class StackTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        } else if (position <= 1) {
            // At 0.5 the page shifts −0.5 width, cancelling the pager's slide so it stays in
            // place.
            view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
            // Elevation is the ValueUtils.getPixels(10, …) result times (2 − position): ×3 at −1,
            // ×2 at 0 and ×1 at 1. So the page further left draws above the one under it.
            view.setElevation(ValueUtils.getPixels(10,view.getContext()) * -(position - 2));
            view.setAlpha(position > 0 ? 1 - position : 1);
            view.setTranslationZ(0f);
            view.setPivotY(view.getHeight() / 2);
            view.setPivotX(view.getWidth() / 2);

            if (position < 0) {
                // Left pages grow as they leave, capped at 1.1: at −0.05 the scale is 1.05, and at
                // −0.5 it is capped to 1.1.
                final float scale = Math.min(-(position - 1), 1.1f);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        } else {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        }
    }
}

/*
 * The horizontal offset cancels the pager's slide, so each page stays in place and flips about its
 * vertical centre line by 180° per unit of position.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FlipHorizontalTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        } else if (position <= 1) {
            float rotation = position * 180;
            view.setTranslationZ(0f);
            view.setTranslationX(view.getWidth() * -position);
            // Faces turned past 90° are hidden so only the front-facing page shows; at 0.6 the
            // rotation is 108°, so that page is invisible.
            view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setPivotY(view.getHeight() * 0.5f);
            view.setRotationY(rotation);
        } else {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        }
    }
}

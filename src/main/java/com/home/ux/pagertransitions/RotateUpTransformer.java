/*
 * Tilts each page about its top centre by −15° per unit of position, so position 1 gives −15°. Any
 * horizontal offset is cleared, leaving the pager's slide as the only movement.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateUpTransformer implements ViewPager.PageTransformer {
    private static final float ROT_MOD = -15f;

    public void transformPage(View view, final float position) {
        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        } else if (position <= 1) {
            final float width = view.getWidth();
            final float rotation = ROT_MOD * position;
            view.setAlpha(1);

            view.setTranslationZ(0f);
            view.setPivotX(0.5f * width);
            view.setPivotY(0f);
            view.setTranslationX(0f);
            view.setRotation(rotation);
        } else {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        }
    }
}

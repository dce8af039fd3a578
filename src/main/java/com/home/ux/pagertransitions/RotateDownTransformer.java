/*
 * Tilts each page about its bottom centre so it swings down and outward. The angle is −15 ×
 * position × −1.25, which is 18.75° per unit of position; position 1 gives 18.75° and −1 gives
 * −18.75°.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateDownTransformer implements ViewPager.PageTransformer {
    private static final float ROT_MOD = -15f;

    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        } else if (position <= 1) {
            final float width = view.getWidth();
            final float height = view.getHeight();
            final float rotation = ROT_MOD * position * -1.25f;
            view.setAlpha(1);

            view.setTranslationZ(0f);
            view.setPivotX(0.5f * width);
            view.setPivotY(height);
            view.setRotation(rotation);
        } else {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        }
    }
}

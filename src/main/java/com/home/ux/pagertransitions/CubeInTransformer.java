/*
 * Rotates each page about the vertical axis by −90° per unit of position, hinged at its top edge
 * facing the centre page. At 0.5 that is −45° about the left edge. Pages more than one width away
 * are hidden and pushed behind.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeInTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        } else if (position <= 1) {
            view.setAlpha(1);
            view.setTranslationZ(0f);

            view.setPivotX(position > 0 ? 0 : view.getWidth());
            view.setPivotY(0);
            view.setRotationY(-90f * position);
        } else {
            view.setTranslationZ(-1f);
            view.setAlpha(0);
        }
    }
}

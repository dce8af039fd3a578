/*
 * Rotates each page by 90° per unit of position, hinged at the mid-height of the edge nearest the
 * centre page, like the outside of a cube. At −0.5 that is −45° about the right edge. Far pages
 * are hidden and pushed behind.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        } else if (position <= 1) {
            view.setAlpha(1);
            view.setTranslationZ(0f);

            view.setPivotX(position < 0 ? view.getWidth() : 0);
            view.setPivotY(view.getHeight() * 0.5f);
            view.setRotationY(90f * position);
        } else {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        }
    }
}

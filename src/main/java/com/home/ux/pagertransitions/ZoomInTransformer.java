/*
 * Page transformer that shrinks each page toward its center as it moves away from the selected
 * slot and hides any page more than one position away by zeroing alpha and pushing it back in Z.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomInTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setAlpha(0);
            page.setTranslationZ(-1);
        } else if (position <= 1) {
            // Scale falls linearly from 1 at position 0 to 0 at ±1, e.g. -0.25 gives 0.75 and 0.25
            // gives 0.75.
            float scale = position < 0 ? position + 1 : Math.abs(1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationZ(0);
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setAlpha(position < -1 || position > 1 ? 0 : 1f - (scale - 1));
        } else {
            page.setAlpha(0);
            page.setTranslationZ(-1);
        }
    }
}

/*
 * Shrinks both axes by the page's distance from centre, anchored at mid-height on the edge facing
 * the centre page. Both 0.3 and −0.3 give scale 0.7. Pages beyond one width are hidden.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInOutTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        } else if (position <= 1) {
            view.setPivotX(position > 0 ? 0 : view.getWidth());
            view.setPivotY(view.getHeight() / 2f);
            view.setTranslationZ(0f);
            view.setAlpha(1);
            float scale = position < 0 ? 1f + position : 1f - position;
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        }
    }
}

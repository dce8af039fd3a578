/*
 * Squeezes each page in the visible range horizontally toward its edge nearest the centre page,
 * and hides pages further than one width away.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AccordionTransformer implements ViewPager.PageTransformer {
    public void transformPage(View page, float position) {
        if (Math.abs(position) > 1) {
            page.setAlpha(0);
            page.setTranslationZ(-1f);
        } else {
            page.setAlpha(1);
            page.setTranslationZ(0f);

            page.setPivotX(position < 0 ? page.getWidth() : 0);
            // At position -0.25 the pivot is the right edge and the width scale is 0.75.
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}

/*
 * Page transformer that enlarges and fades pages as they leave the center, hiding any page more
 * than one position away.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutTranformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        if (Math.abs(position) > 1){
            page.setAlpha(0);
            page.setTranslationZ(-1);
        }else {
            float scaleFactor = 1 + Math.abs(position);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationZ(0);
            page.setAlpha(1 - Math.abs(position));
            // Offsetting by -position times width counters the pager's scroll, so a page at 0.5
            // stays in place at scale 1.5 and alpha 0.5.
            page.setTranslationX(page.getWidth() * -position);
        }
    }
}

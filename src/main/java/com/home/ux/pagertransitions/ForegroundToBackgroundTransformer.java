/*
 * Mirrors the background-to-foreground effect: the outgoing page on the left shrinks toward its
 * centre while incoming pages stay at full size. Pages beyond one width are hidden and pushed
 * behind.
 */
package com.home.ux.pagertransitions;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ForegroundToBackgroundTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        } else if (position <= 1) {
            view.setAlpha(1);
            float pageHeight = view.getHeight();
            float pageWidth = view.getWidth();
            view.setTranslationZ(0f);
            // At −0.3 the scale is 0.7, and any page at or right of centre keeps scale 1.
            float scaleFactor = Math.min(position > 0 ? 1 : Math.abs(1.0f + position), 1f);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            view.setPivotX(pageWidth * 0.5f);
            view.setPivotY(pageHeight * 0.5f);
            // Right pages move a further position × width. Left pages move a quarter of their
            // offset back toward centre, so −0.4 gives +0.1 width.
            view.setTranslationX(position > 0 ? pageWidth * position : -pageWidth * position * 0.25f);
        } else {
            view.setAlpha(0);
            view.setTranslationZ(-1f);
        }
    }
}

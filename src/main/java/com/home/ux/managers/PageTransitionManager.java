/*
 * Turns the stored transition setting, an index, into a ViewPager page transformer, and NAMES
 * gives the label for each index. getTransformer builds a new transformer on each call, so no
 * instance is shared between pagers. The label at NAMES[i] must stay matched with what case i
 * returns: for example, 5 gives "Delay" and a DelayTransformer.
 */
package com.home.ux.managers;

import android.support.v4.view.ViewPager;

import com.home.ux.pagertransitions.AccordionTransformer;
import com.home.ux.pagertransitions.BackgroundToForegroundTransformer;
import com.home.ux.pagertransitions.CubeInTransformer;
import com.home.ux.pagertransitions.CubeOutTransformer;
import com.home.ux.pagertransitions.DefaultTransformer;
import com.home.ux.pagertransitions.DelayTransformer;
import com.home.ux.pagertransitions.FlipHorizontalTransformer;
import com.home.ux.pagertransitions.FlipVerticalTransformer;
import com.home.ux.pagertransitions.ForegroundToBackgroundTransformer;
import com.home.ux.pagertransitions.RotateDownTransformer;
import com.home.ux.pagertransitions.RotateUpTransformer;
import com.home.ux.pagertransitions.ScaleInOutTransformer;
import com.home.ux.pagertransitions.StackTransformer;
import com.home.ux.pagertransitions.ZoomInTransformer;
import com.home.ux.pagertransitions.ZoomOutTranformer;

/**
 * Maps the "transformerINT" setting to a page transition. NAMES is the settings list, in the same
 * order.
 */
public class PageTransitionManager {
    /**
     * Fifteen labels, indexes 0 to 14; "Default" at index 0 has no case of its own in
     * getTransformer and is reached through its default branch.
     */
    public static final String[] NAMES = new String[]{
            "Default", "Accordion", "Background to foreground", "Cube in", "Cube out", "Delay",
            "Flip horizontal", "Flip vertical", "Foreground to background", "Rotate down",
            "Rotate up", "Scale in and out", "Stack", "Zoom in", "Zoom out"
    };

    /**
     * Any index outside 1 to 14, such as 0, a negative value or a stored value past the end of
     * NAMES, gives a DefaultTransformer, so the result is never null.
     */
    public static ViewPager.PageTransformer getTransformer(int index) {
        switch (index) {
            case 1: return new AccordionTransformer();
            case 2: return new BackgroundToForegroundTransformer();
            case 3: return new CubeInTransformer();
            case 4: return new CubeOutTransformer();
            case 5: return new DelayTransformer();
            case 6: return new FlipHorizontalTransformer();
            case 7: return new FlipVerticalTransformer();
            case 8: return new ForegroundToBackgroundTransformer();
            case 9: return new RotateDownTransformer();
            case 10: return new RotateUpTransformer();
            case 11: return new ScaleInOutTransformer();
            case 12: return new StackTransformer();
            case 13: return new ZoomInTransformer();
            case 14: return new ZoomOutTranformer();
            default: return new DefaultTransformer();
        }
    }
}

/*
 * Inflates a layout into a parent and applies two callbacks: one at once and one posted until
 * after layout.
 */
package com.home.ux.utils;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static void createViewInParent(final Context context, @LayoutRes int layout, ViewGroup parent, final ViewModifier modifier, final ViewModifier doWhenCreated) {

        final View view = View.inflate(context, layout, null);
        parent.addView(view);
        // A hardware layer lets alpha changes and reveal animations on the view run without
        // redrawing its content each frame.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        modifier.modifyView(view);
        // Posting defers doWhenCreated until after layout, so measured sizes such as
        // getMeasuredWidth are set by then.
        view.post(new Runnable() {
            @Override
            public void run() {
                doWhenCreated.modifyView(view);
            }
        });

    }

    public interface ViewModifier {
        void modifyView(View view);
    }

}

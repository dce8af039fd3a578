/*
 * Helpers for view animations: a circular reveal started from another view's center or from
 * explicit coordinates, an image tint color animation, and a curved move along a quadratic path.
 * The view-based reveal computes a center and delegates to the coordinate-based one, which skips
 * detached views and reports completion through AnimListener. The move helper runs an optional
 * Runnable when its animator ends.
 */
package com.home.ux.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Path;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class AnimationUtils {

    public static void circularReveal(View fillView, View from, int initialRadius, int finalRadius, AnimListener listener) {
        try {
            // Center of the source view in its parent's coordinates, shifted by the parent's own
            // left and top; a null parent throws NullPointerException and switches to the fallback
            // below.
            int fromX = (from.getLeft() + from.getRight()) / 2 + ((ViewGroup) from.getParent()).getLeft();
            int fromY = (from.getTop() + from.getBottom()) / 2 + ((ViewGroup) from.getParent()).getTop();
            AnimationUtils.circularReveal(fillView, fromX, fromY, initialRadius, finalRadius, listener);
        } catch (NullPointerException e) {
            // Fall back to revealing from the center of the view itself
            try {
                // Center of the fill view in its parent's coordinates, e.g. left 0 and right 200
                // give x 100.
                int fromX = (fillView.getLeft() + fillView.getRight()) / 2;
                int fromY = (fillView.getTop() + fillView.getBottom()) / 2;
                circularReveal(fillView, fromX, fromY, initialRadius, finalRadius, listener);
            } catch (NullPointerException y) {
                y.printStackTrace();
            }
        }
    }

    public static void circularReveal(final View circularView, int x, int y, int initialRadius, int finalRadius, final AnimListener listener) {
        // A detached view is left untouched, so in that case the listener is never called.
        if (circularView.isAttachedToWindow()) {
            Animator anim = ViewAnimationUtils.createCircularReveal(circularView, x, y, initialRadius, finalRadius);
            // Made visible before starting so the reveal shows from its first frame.
            circularView.setVisibility(View.VISIBLE);
            anim.setDuration(1500);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is called only if the animator reports it is no longer running,
                    // and it must be non-null.
                    if (!animation.isRunning())
                        listener.onAnimationEnded();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        }
    }


    /**
     * Returns null when the target is not an ImageView; otherwise returns an unstarted animator
     * that the caller must start, interpolating ARGB between the given colors and applying each
     * value as the image tint.
     */
    public static ValueAnimator fadeImageTint(final View target,
                                              int... colors) {
        ValueAnimator colorAnim = null;
        if (target instanceof ImageView) {
            colorAnim = ObjectAnimator.ofArgb(colors);
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ((ImageView) target).setImageTintList(ColorStateList.valueOf((Integer) animation.getAnimatedValue()));
                }
            });
        }
        return colorAnim;
    }

    public interface AnimListener {
        void onAnimationEnded();
    }

    public static void moveTo(View view, float x, float y, Runnable withEndAction) {
        float fromX = view.getX();
        float fromY = view.getY();
        float toX = x;
        float toY = y;

        // Curved path with the control point halfway along x at the start height
        Path pathObject = new Path();
        pathObject.moveTo(fromX, fromY);
        // The control point sits halfway along x at the start height, e.g. moving from (0,0) to
        // (100,50) uses control point (50,0).
        pathObject.quadTo((fromX+toX)/2, fromY, toX, toY);

        // Animates X and Y together along the path, so the target x and y are in the same
        // coordinate space as getX and getY.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.X, View.Y, pathObject);
        // Without an end action no listener is attached.
        if (withEndAction != null)
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    withEndAction.run();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }
}

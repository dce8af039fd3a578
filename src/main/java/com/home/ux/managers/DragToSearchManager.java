/*
 * Animates a pull-down indicator view that follows a vertical drag. When the drag is released far
 * enough, the view flies toward the top right and then a caller's action runs. The listener from
 * getOnTouchListener anchors the drag's start Y and feeds every event to the gesture detector. The
 * detector's onScroll maps drag distance to position, scale and rotation and records mDragHeight,
 * which the release compares with the threshold. startPos and mDragHeight are shared by both and
 * reset on every release.
 */
package com.home.ux.managers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Path;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.home.ux.utils.ValueUtils;

public class DragToSearchManager {
    public GestureDetector mDragGestureDetector;
    View mDragDownView;
    Context mContext;
    /**
     * The visible depth of the indicator, P(1 - e^(-v/P)), compared against the threshold on
     * release.
     */
    float mDragHeight = 0;
    /**
     * -1 means that no anchor has been set yet.
     */
    float startPos;
    public static final int HEIGHT_THRESHOLD_DP = 75;
    public DragToSearchManager(final Context context, View dragDownView) {
        mDragDownView = dragDownView;
        mContext = context;
        startPos = -1;
        // Collapses the view at once: zero scale, shifted 400 pixels up.
        mDragDownView.animate().scaleX(0).scaleY(0).translationY(-400).setDuration(0);
        mDragGestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d("MainActivity", e2.getY() + "");
                float v = 0;
                // Without an anchor v stays 0, which gives the fully collapsed pose.
                if (startPos != -1) v = e2.getRawY() - startPos;
                // Let P be the pixel value for 100 and d = e^(-v/P). Then translation is -dP,
                // scale is 1 - d and rotation is (d - 1) times 360. At v = 0 the view sits P up at
                // scale 0. At v = P, d is about 0.37, so the view sits 0.37P up at scale 0.63,
                // turned about -228 degrees. As v grows it settles at zero offset, full size and
                // one full turn.
                float translationY = (float) (-Math.exp(-v / ValueUtils.getPixels(100, context)) * ValueUtils.getPixels(100, context));
                float scale = (float) -Math.exp(-v / ValueUtils.getPixels(100, context)) + 1;

                float rotation = ((float) Math.exp(-v / ValueUtils.getPixels(100, context)) - 1) * 360;
                mDragHeight = ValueUtils.getPixels(100, context) + translationY;
                mDragDownView.setTranslationY(translationY);
                mDragDownView.setScaleX(scale);
                mDragDownView.setScaleY(scale);
                mDragDownView.setRotation(rotation);
                mDragDownView.setTranslationX(0);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public View.OnTouchListener getOnTouchListener(final Runnable onFinish) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Release and outside touches end the drag. Any other event only sets the anchor,
                // and only if none is set.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // A drag of v = P gives a height of about 0.63P, and v = 2P about 0.86P. The
                    // drag passes once that height reaches the pixel value for 75.
                    if (mDragHeight >= ValueUtils.getPixels(HEIGHT_THRESHOLD_DP, mContext)) {
                        mDragDownView.animate().scaleX(0).scaleY(0).setDuration(400);
                        // The target X is the parent's width less the pixel value for 56, and the
                        // target Y is the value for 24. These are in parent coordinates because
                        // View.X and View.Y are animated.
                        moveTo(mDragDownView, ((View) v.getParent()).getWidth() - ValueUtils.getPixels(56, mContext), ValueUtils.getPixels(24, mContext), new Runnable() {
                            @Override
                            public void run() {
                                onFinish.run();
                                startPos = -1;
                                // When the flight ends, the view snaps back to the hidden pose
                                // (collapsed, P up, rotation cleared), ready for the next pull.
                                mDragDownView.animate().scaleX(0).scaleY(0).translationY(-ValueUtils.getPixels(100, mContext)).rotation(0).setDuration(0);
                            }
                        });
                    } else
                        mDragDownView.animate().scaleX(0).scaleY(0).translationY(-ValueUtils.getPixels(100, mContext)).setDuration(400);
                    startPos = -1;
                    mDragHeight = 0;
                } else if (startPos == -1) {
                    // Whenever startPos holds -1, the current event's raw Y becomes the drag
                    // anchor. A release leaves it unset, so the next pull anchors at its own start.
                    startPos = event.getRawY();
                }
                // Fed after the anchor is set, so onScroll for the first move already has a start
                // position. Returning false lets the view's own touch handling run as well.
                mDragGestureDetector.onTouchEvent(event);
                return false;
            }
        };
    }
    void moveTo(View v, float x, float y, final Runnable withEndAction) {
        float moveFromX = v.getX();
        float moveFromY = v.getY();
        float moveToX = x;
        float moveToY = y;

        Path path = new Path();
        path.moveTo(moveFromX, moveFromY);
        // The control point sits at the horizontal midpoint and the start height, so the path
        // leaves level and then bends toward the target. From (0, 300) to (1000, 24) the control
        // point is (500, 300).
        float controlPointX = ((moveFromX + moveToX) / 2);
        float controlPointY = moveFromY;
        path.quadTo(controlPointX, controlPointY, moveToX, moveToY);
        // Animates View.X and View.Y along the path; both include translation.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.X, View.Y, path);
        if (withEndAction != null)
            anim.addListener(new Animator.AnimatorListener() {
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

        // The motion starts slow and speeds up over the 300 ms.
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }
}

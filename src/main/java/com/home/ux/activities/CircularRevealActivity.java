package com.home.ux.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import com.home.ux.utils.AnimationUtils;

/**
 * Platform activity that reveals its content in a circle from the centre once the content is laid
 * out, so subclasses may set their content view after super.onCreate.
 */
public class CircularRevealActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                AnimationUtils.circularReveal(v, v.getWidth() / 2, v.getHeight() / 2, 0, (int) Math.hypot(v.getWidth(), v.getHeight()), new AnimationUtils.AnimListener() {
                    @Override
                    public void onAnimationEnded() {
                    }
                });
            }
        });
    }

    /**
     * The toolbar layouts carry their own title view, so the action bar's title is left out.
     */
    @Override
    public void setActionBar(Toolbar toolbar) {
        super.setActionBar(toolbar);
        getActionBar().setDisplayShowTitleEnabled(false);
    }
}

/*
 * Starts a given app from MainActivity with a reveal animation centred on a point fixed when the
 * listener is created.
 */
package com.home.ux.listener;

import android.view.View;

import com.home.ux.activities.MainActivity;
import com.home.ux.objects.App;
import com.home.ux.utils.GeneralUtils;

public class OnAppClickListener implements View.OnClickListener {

    private App mApp;
    private float mCenterX, mCenterY;
    private MainActivity mMainActivity;

    public OnAppClickListener(MainActivity mainActivity, App app, float centerX, float centerY){
        mApp = app;
        mCenterX = centerX;
        mCenterY = centerY;
        mMainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // The float coordinates are truncated to whole numbers, e.g. 120.7 becomes 120.
        GeneralUtils.startAppWithReveal(mMainActivity, mApp, (int) mCenterX, (int) mCenterY);
    }

}

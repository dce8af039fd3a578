package com.home.ux.listener;

import android.view.View;

import com.home.ux.activities.MainActivity;
import com.home.ux.objects.App;

// TODO(skeleton): long-press on an app icon: app controls and drops (issue 4)
public class OnAppLongClickListener implements View.OnLongClickListener {
    private App mApp;
    private MainActivity mMainActivity;

    public OnAppLongClickListener(MainActivity mainActivity, App app) {
        mApp = app;
        mMainActivity = mainActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}

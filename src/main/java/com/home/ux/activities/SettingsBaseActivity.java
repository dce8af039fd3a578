package com.home.ux.activities;

import android.support.v7.app.AppCompatActivity;

// TODO(skeleton)
public class SettingsBaseActivity extends AppCompatActivity {
    public static int ACCENT_COLOR;
    static SettingsBaseActivity sInstance;

    public static SettingsBaseActivity getInstance() {
        return sInstance;
    }
}

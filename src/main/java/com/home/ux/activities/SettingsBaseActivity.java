package com.home.ux.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the settings screen: keeps the live instance, which the settings rows and dialogs use
 * for resources, preferences and dialog windows.
 */
public class SettingsBaseActivity extends AppCompatActivity {
    /**
     * Caption colour and checked-switch tint of the settings rows (the accent of C.themeIds[8], the
     * theme the rows are inflated with).
     */
    public static int ACCENT_COLOR = 0xFF009688;
    static SettingsBaseActivity mInstance;

    public static SettingsBaseActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mInstance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
}

package com.home.ux.managers;

import android.os.Bundle;

import com.home.ux.activities.MainActivity;
import com.seldafen.dualviewpager.DualViewPager;

// TODO(skeleton)
public class LauncherInitManager {
    public static LauncherInitManager getInstance(MainActivity activity) {
        return new LauncherInitManager();
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public DualViewPager setupDualPager() {
        return null;
    }
}

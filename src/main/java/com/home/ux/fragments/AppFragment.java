package com.home.ux.fragments;

import android.app.Fragment;
import android.content.Context;

import com.home.ux.customviews.SlowViewPager;

// TODO(skeleton)
public class AppFragment extends Fragment {
    public AppFragment() {
    }

    public AppFragment(Context context) {
    }

    public static AppFragment recreate(Context context, SlowViewPager pager, int folder, int page) {
        return new AppFragment(context);
    }
}

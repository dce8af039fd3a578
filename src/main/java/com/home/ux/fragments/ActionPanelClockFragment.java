package com.home.ux.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

// TODO(skeleton)
public class ActionPanelClockFragment extends Fragment {
    public static View contentView;
    private static ActionPanelClockFragment sInstance;

    public static ActionPanelClockFragment newInstance() {
        return new ActionPanelClockFragment();
    }

    public static ActionPanelClockFragment getInstance() {
        return sInstance;
    }

    public void refresh() {
    }

    public void updateColor(int primary) {
    }

    public void onBackPressed() {
    }

    public static class QaEditor {
        public static void activate() {
        }

        public static boolean isEnabled() {
            return false;
        }

        public static void reset() {
        }
    }
}

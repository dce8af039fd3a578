package com.home.ux.fragments;

import android.support.v4.app.Fragment;

// TODO(skeleton)
public class ActionPanelSettingsFragment extends Fragment {
    public static ActionPanelSettingsFragment newInstance() {
        return new ActionPanelSettingsFragment();
    }
}

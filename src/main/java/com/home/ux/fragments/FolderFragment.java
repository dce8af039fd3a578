package com.home.ux.fragments;

import android.app.Fragment;

import java.util.List;

// TODO(skeleton)
public class FolderFragment extends Fragment {
    public static FolderFragment newInstance(int folder) {
        return new FolderFragment();
    }

    public void setApps(List<AppFragment> apps) {
    }
}

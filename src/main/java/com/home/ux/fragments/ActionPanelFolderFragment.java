package com.home.ux.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.home.ux.activities.MainActivity;
import com.home.ux.adapters.recyclerview.FolderAdapter;

// TODO(skeleton)
public class ActionPanelFolderFragment extends Fragment {
    private static ActionPanelFolderFragment sInstance;
    public FolderAdapter mFolderIconAdapter;
    public RecyclerView folderGrid;

    public static ActionPanelFolderFragment newInstance() {
        return new ActionPanelFolderFragment();
    }

    public static ActionPanelFolderFragment getInstance() {
        return sInstance;
    }

    public static void fadeToColor(int duration, MainActivity main) {
    }

    public static View.OnClickListener getOnPlusClickListener(MainActivity main) {
        return null;
    }
}

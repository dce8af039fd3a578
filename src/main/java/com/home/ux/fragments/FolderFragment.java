/*
 * Shows one folder's app pages in a SlowViewPager created in code. Its adapter gets the folder
 * index from the argument newInstance stores and the page fragments given to setApps.
 */
package com.home.ux.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.home.ux.adapters.viewpager.AppFragmentAdapter;
import com.home.ux.customviews.SlowViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one folder, side by side in a SlowViewPager.
 */
public class FolderFragment extends Fragment {
    /**
     * setApps has to come before onCreateView, because the list reaches the adapter only there.
     */
    private List<AppFragment> mApps = new ArrayList<>();

    public static FolderFragment newInstance(int folder) {
        FolderFragment fragment = new FolderFragment();
        Bundle b = new Bundle();
        b.putInt("folder_num", folder);
        fragment.setArguments(b);
        return fragment;
    }

    public void setApps(List<AppFragment> apps) {
        mApps = apps;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SlowViewPager pager = new SlowViewPager(inflater.getContext());
        // A pager created in code has no id, and a generated one keeps several folders' pagers
        // apart.
        pager.setId(View.generateViewId());
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        AppFragmentAdapter adapter = new AppFragmentAdapter(getActivity(), pager, getChildFragmentManager(), getArguments().getInt("folder_num"));
        adapter.setFragmentList(mApps);
        pager.setAdapter(adapter);
        return pager;
    }
}

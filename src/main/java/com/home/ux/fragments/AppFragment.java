/*
 * Builds one page of app icons from the nested lists AppFragmentManager.getAppsPerFolder() holds:
 * folder, then page, then apps. recreate stores the folder and page indexes as arguments and
 * points MainActivity at the pager the page belongs to. onCreateView reads those indexes and falls
 * back to an empty list when the data is missing. It then hands the apps to
 * AppGridAdapter.fillPage with the column count from preferences.
 */
package com.home.ux.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.home.ux.R;
import com.home.ux.activities.MainActivity;
import com.home.ux.adapters.recyclerview.AppGridAdapter;
import com.home.ux.customviews.SlowViewPager;
import com.home.ux.managers.AppFragmentManager;
import com.home.ux.objects.App;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a folder's apps. The page is found by the "folder_num" and "app_page_num"
 * arguments in AppFragmentManager.getAppsPerFolder().
 */
public class AppFragment extends Fragment {

    public AppFragment() {
    }

    public AppFragment(Context context) {
    }

    /**
     * A new page for the folder and page index, shown in the given pager.
     */
    public static AppFragment recreate(Context context, SlowViewPager pager, int folder, int page) {
        // Only a MainActivity tracks its current app pager; for any other context the fragment is
        // still built.
        if (context instanceof MainActivity) {
            ((MainActivity) context).setCurrentAppPager(pager);
        }
        AppFragment fragment = new AppFragment(context);
        Bundle b = new Bundle();
        b.putInt("folder_num", folder);
        b.putInt("app_page_num", page);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.app_page, container, false);
        int folder = getArguments().getInt("folder_num");
        int pageNum = getArguments().getInt("app_page_num");
        List<App> apps = new ArrayList<>();
        List<List<List<App>>> appsPerFolder = AppFragmentManager.getAppsPerFolder();
        // Each index is checked against its own list before the lookup, so a page past the end
        // gives an empty grid. For example, with 3 folders, folder 3 fails the size test.
        if (appsPerFolder != null && folder < appsPerFolder.size() && pageNum < appsPerFolder.get(folder).size()) {
            apps = appsPerFolder.get(folder).get(pageNum);
        }
        // When the host is not a MainActivity, the static MainActivity.mInstance is used, because
        // fillPage takes a MainActivity.
        Activity activity = getActivity() instanceof MainActivity ? getActivity() : MainActivity.mInstance;
        // The "appwidth" preference sets the column count and defaults to the app_grid_width
        // resource.
        int columns = PreferenceManager.getDefaultSharedPreferences(page.getContext()).getInt("appwidth", getResources().getInteger(R.integer.app_grid_width));
        AppGridAdapter.fillPage(page, (MainActivity) activity, apps, columns);
        return page;
    }
}

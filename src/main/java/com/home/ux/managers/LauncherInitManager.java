package com.home.ux.managers;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.home.ux.R;
import com.home.ux.activities.MainActivity;
import com.home.ux.adapters.recyclerview.AppGridAdapter;
import com.home.ux.adapters.viewpager.ActionPanelFragmentAdapter;
import com.home.ux.customviews.SlowViewPager;
import com.home.ux.objects.App;
import com.home.ux.utils.GeneralUtils;
import com.seldafen.dualviewpager.DualPagerAdapter;
import com.seldafen.dualviewpager.DualViewPager;
import com.seldafen.dualviewpager.OnDualPagerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the main screen: the app and folder managers, the views MainActivity works with, and the
 * DualViewPager with one row per folder and one page per appwidth x appheight apps.
 */
public class LauncherInitManager {
    private static LauncherInitManager mInstance;
    private MainActivity mActivity;

    /**
     * Fills each page with its slice of the row's apps from AppSortingManager.
     */
    private final DualPagerAdapter mPagerAdapter = new DualPagerAdapter() {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onViewCreated(View page, Bundle savedInstanceState, int row, int rowLength, int position) {
            List<App> apps = new ArrayList<>();
            if (AppSortingManager.appArrayLists != null && row < AppSortingManager.appArrayLists.size()) {
                List<App> rowApps = AppSortingManager.appArrayLists.get(row);
                int perPage = AppFragmentManager.getAppCount();
                apps.addAll(rowApps.subList(Math.min(position * perPage, rowApps.size()), Math.min((position + 1) * perPage, rowApps.size())));
            }
            AppGridAdapter.fillPage(page, mActivity, apps, getColumns());
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }
    };

    /**
     * Keeps the saved position, the selected folder and the page indicator in step with the pager.
     */
    private final OnDualPagerScrollListener mScrollListener = new OnDualPagerScrollListener() {
        @Override
        public void onRowSelected(int row) {
            LauncherPageManager.folderPage = row;
            LauncherPageManager.appPage = 0;
            GeneralUtils.revealFolderColor(mActivity, row);
        }

        @Override
        public void onPageSelected(int page) {
            LauncherPageManager.appPage = page;
            mActivity.refreshAppIndicator();
        }

        @Override
        public void onPageScrolledVertically(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrolledHorizontally(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onRowScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The one instance, bound to the given activity, which replaces any earlier one after a
     * recreation.
     */
    public static LauncherInitManager getInstance(MainActivity activity) {
        if (mInstance == null) {
            mInstance = new LauncherInitManager();
        }
        mInstance.mActivity = activity;
        return mInstance;
    }

    /**
     * The app manager starts before the folder manager, which reads it. A new activity gets a new
     * app manager, so that loading reports to it; the app list saved by an earlier one is kept.
     */
    public void onCreate(Bundle savedInstanceState) {
        final MainActivity a = mActivity;
        MainActivity.mInstance = a;
        AppFragmentManager.context = a;
        AppLoadingManager.clearInstance();
        AppLoadingManager.init(a, a.mAppLoadingListener);
        ArrayList<App> savedApps = savedInstanceState == null ? null : savedInstanceState.<App>getParcelableArrayList("all_apps");
        if (savedApps != null) {
            AppLoadingManager.getInstance().setAllApps(savedApps);
        }
        FolderManager.createInstance(a, savedInstanceState);
        if (savedApps != null) {
            AppLoadingManager.getInstance().getHiddenAppManager().loadHiddenApps();
            List<App> shown = new ArrayList<>(savedApps);
            shown.removeAll(AppLoadingManager.getInstance().getHiddenAppManager().getHiddenAppList());
            AppLoadingManager.getInstance().setShownApps(shown);
        }

        a.mFloatingActionButton = (ImageButton) a.findViewById(R.id.fab);
        a.mQuickActionBar = a.findViewById(R.id.editionBar);
        a.mFolderColorLayer = a.findViewById(R.id.revealLayer1);
        a.mPanelPager = (SlowViewPager) a.findViewById(R.id.panelPager);
        a.mPanelPager.setOffscreenPageLimit(2);
        a.mPanelPager.setAdapter(new ActionPanelFragmentAdapter(a.getSupportFragmentManager()));
        a.mPanelPager.setCurrentItem(PreferenceManager.getDefaultSharedPreferences(a).getInt("defaultPanelINT", 1), false);
        // The FAB follows the panel page: the plus button on the folder page, search elsewhere.
        a.mPanelPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mActivity.updateFloatingActionButton();
            }
        });
        // Pulling down on the first row of the app pages drops the search icon in and, past the
        // threshold, opens search from where it lands.
        final View dragSearchView = a.findViewById(R.id.dragSearchView);
        final View.OnTouchListener pullDown = new DragToSearchManager(a, dragSearchView).getOnTouchListener(new Runnable() {
            @Override
            public void run() {
                GeneralUtils.revealSearch(mActivity, (int) (dragSearchView.getX() + dragSearchView.getWidth() / 2), (int) (dragSearchView.getY() + dragSearchView.getHeight() / 2), dragSearchView.getWidth() / 2);
            }
        });
        a.mDualViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the other rows a pull-down goes to the row above.
                return mActivity.mDualViewPager.getCurrentItem() == 0 && pullDown.onTouch(v, event);
            }
        });
    }

    /**
     * Rebuilds the existing dual pager from the current folders and sorted apps, and returns it.
     */
    public DualViewPager setupDualPager() {
        DualViewPager dualViewPager = (DualViewPager) mActivity.findViewById(R.id.dual_pager);
        ArrayList<Integer> rowLengths = new ArrayList<>();
        int perPage = AppFragmentManager.getAppCount();
        for (int i = 0; i < FolderManager.getInstance().getFolderCnt(); i++) {
            int appCount = AppSortingManager.appArrayLists != null && i < AppSortingManager.appArrayLists.size() ? AppSortingManager.appArrayLists.get(i).size() : 0;
            rowLengths.add((int) Math.ceil((float) appCount / perPage));
        }
        dualViewPager.updatePagers(new DualViewPager.DualViewPagerData(rowLengths, R.layout.app_page),
                mActivity.getSupportFragmentManager(), mPagerAdapter);
        dualViewPager.setOnDualViewPageChangeListener(mScrollListener);
        return dualViewPager;
    }

    private int getColumns() {
        return PreferenceManager.getDefaultSharedPreferences(mActivity).getInt("appwidth", mActivity.getResources().getInteger(R.integer.app_grid_width));
    }
}

/*
 * Splits each folder's apps into pages of AppFragments sized by the grid preferences and wraps
 * each folder's pages in a FolderFragment. refreshApps(Context) stores the context, clears both
 * static lists and walks every folder in order. For each folder, refreshAppsDirect picks the apps
 * to show, slices them into pages and appends the per-page app lists to appsPerFolder.
 * refreshApps(Context) must run first, because getAppCount and the per-folder methods read the
 * stored context.
 */
package com.home.ux.managers;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.home.ux.R;
import com.home.ux.fragments.AppFragment;
import com.home.ux.fragments.FolderFragment;
import com.home.ux.objects.App;

import java.util.ArrayList;
import java.util.List;

public class AppFragmentManager {
    private static List<FolderFragment> BigAppFragmentList = new ArrayList<>();

    /**
     * Indexed by folder, then page, then app. Each refreshAppsDirect call appends one folder
     * entry, so indices match folder positions only when the folders are refreshed in order after
     * a reset.
     */
    private static List<List<List<App>>> appsPerFolder;

    static Context context;

    public static void refreshApps(Context context) {
        AppFragmentManager.context = context;
        BigAppFragmentList = new ArrayList<>();
        appsPerFolder = new ArrayList<>();
        Log.w("App Loader", "Apps refreshing." + FolderManager.getInstance().getAllFolders().size());
        for (int i = 0; i < FolderManager.getInstance().getAllFolders().size(); i++) {
            FolderFragment f = FolderFragment.newInstance(i);
            f.setApps(refreshApps(i));
            BigAppFragmentList.add(f);
        }
    }

    public static List<AppFragment> refreshApps(int pos) {
        List<App> apps = FolderManager.getInstance().getAllFolders().get(pos).getApps();

        return refreshAppsDirect(pos, apps);
    }

    public static int getAppCount() {
        // Apps per page is width times height from preferences, falling back to the grid
        // resources. For example, 4 by 5 gives 20.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("appwidth", context.getResources().getInteger(R.integer.app_grid_width)) * PreferenceManager.getDefaultSharedPreferences(context).getInt("appheight", context.getResources().getInteger(R.integer.app_grid_height));
    }

    private static List<AppFragment> refreshAppsDirect(int pos, List<App> apps) {
        List<AppFragment> fragments = new ArrayList<>();
        List<List<App>> appsPerFragment = new ArrayList<>();
        int AppCnt = getAppCount();
        List<App> actualApps;
        // Collects every app assigned to any folder. It is removed from the shown apps below when
        // the showall preference is true.
        List<App> excludedApps = new ArrayList<>();
        for (int i = 0; i < FolderManager.getInstance().getAllFolders().size(); i++) {
            excludedApps.addAll(FolderManager.getInstance().getAllFolders().get(i).getApps());
        }
        if (apps.containsAll(FolderManager.emptyAppList)) { //Performs the 'only showable apps' thing if the Folder is on default settings
            actualApps = new ArrayList<>(AppLoadingManager.getInstance().getShownApps());
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showall", false))
                actualApps.removeAll(excludedApps);
        } else {
            actualApps = new ArrayList<>(apps);
            actualApps.removeAll(AppLoadingManager.getInstance().getHiddenAppManager().getHiddenAppList());
            for (int i = 0; i < actualApps.size(); i++) {
                // Gives the folder's copy the base icon of the matching shown app. indexOf returns
                // -1 for an app not in the shown list, so get throws, the error is caught, and
                // that app's icon stays unchanged.
                try {
                    actualApps.get(i).setIcon(AppLoadingManager.getInstance().getShownApps().get(AppLoadingManager.getInstance().getShownApps().indexOf(actualApps.get(i))).getBaseIcon());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        // The page count rounds up. With 45 apps and 20 per page, ceil(2.25) gives 3 pages holding
        // 20, 20 and 5 apps.
        for (int i = 0; i < Math.ceil((float) actualApps.size() / AppCnt); i++) {
            Bundle b = new Bundle();
            // Each page fragment records only its folder and page index in its arguments; its apps
            // go into appsPerFolder at the same page index.
            b.putInt("folder_num", pos);
            b.putInt("app_page_num", i);
            AppFragment f = new AppFragment(context);
            f.setArguments(b);

            List<App> appList = new ArrayList<>();

            if (apps.containsAll(FolderManager.emptyAppList)) {
                // Takes the slice from i times AppCnt up to the next page start, stopping early at
                // the end of the list on the last page.
                for (int j = i * AppCnt; j < (i + 1) * AppCnt && j < actualApps.size(); j++) {
                    appList.add(actualApps.get(j));
                }
            } else {

                for (int j = i * AppCnt; j < (i + 1) * AppCnt && j < actualApps.size(); j++) {
                    appList.add(actualApps.get(j));
                }
            }
            appsPerFragment.add(appList);
            fragments.add(f);
        }

        // Stores a copy of the page list, so later changes to appsPerFragment do not reach the
        // stored entry.
        appsPerFolder.add(new ArrayList<>(appsPerFragment));
        return fragments;
    }

    public static List<FolderFragment> getBigAppFragmentList() {
        return BigAppFragmentList;
    }

    public static List<List<List<App>>> getAppsPerFolder() {
        return appsPerFolder;
    }
}

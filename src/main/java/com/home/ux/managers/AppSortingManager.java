/*
 * Builds appArrayLists, one App list per folder in FolderManager's order, leaving out hidden apps.
 * The folder equal to emptyFolder gets the shown apps; when the showall preference is on, which is
 * its default, every app filed in any folder is removed from that list. Each other folder gets the
 * manager's current App object for each of its entries.
 */
package com.home.ux.managers;

import android.content.Context;
import android.preference.PreferenceManager;

import com.home.ux.objects.App;
import com.home.ux.objects.Folder;

import java.util.ArrayList;

public class AppSortingManager {
    /**
     * Rebuilt from scratch by each initAppSortingManager call, with indexes that line up with
     * getAllFolders at that time.
     */
    public static ArrayList<ArrayList<App>> appArrayLists;

    public static void initAppSortingManager(Context context) {
        appArrayLists = new ArrayList<>();
        for (int i = 0; i < FolderManager.getInstance().getAllFolders().size(); i++) {
            Folder folder = FolderManager.getInstance().getAllFolders().get(i);
            if (folder.equals(FolderManager.getInstance().emptyFolder(context))) {
                ArrayList<App> apps = new ArrayList<>();
                for (int j = 0; j < AppLoadingManager.getInstance().getShownApps().size(); j++) {
                    if (!AppLoadingManager.getInstance().getHiddenAppManager().getHiddenAppList()
                            .contains(AppLoadingManager.getInstance().getShownApps().get(j)))
                        apps.add(AppLoadingManager.getInstance().getShownApps().get(j));
                }

                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showall", true)) {
                    for (int j = 0; j < FolderManager.getInstance().getAllFolders().size(); j++) {
                        apps.removeAll(FolderManager.getInstance().getAllFolders().get(j).getApps());
                    }
                }
                appArrayLists.add(apps);
            } else {
                ArrayList<App> apps = new ArrayList<>();
                for (int j = 0; j < folder.getApps().size(); j++) {
                    // Every folder entry must be present in getAllApps, because otherwise indexOf
                    // returns -1 and get throws. Looking the entry up there swaps in the loaded
                    // object with its current label and icon.
                    if (!AppLoadingManager.getInstance().getHiddenAppManager().getHiddenAppList()
                            .contains(AppLoadingManager.getInstance().getAllApps()
                                    .get(AppLoadingManager.getInstance().getAllApps().indexOf(folder.getApps().get(j)))))
                        apps.add(AppLoadingManager.getInstance().getAllApps()
                                .get(AppLoadingManager.getInstance().getAllApps().indexOf(folder.getApps().get(j))));
                }
                appArrayLists.add(apps);
            }
        }
    }
}

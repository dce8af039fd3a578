/*
 * Keeps the hidden-app list inside the SerializeData object that FolderManager holds, so it is
 * saved together with the folders. loadHiddenApps fills the list from that data, creating empty
 * data or an empty list when none exists. Adding or removing an app writes the list back,
 * serializes it and rebuilds AppLoadingManager's shown apps.
 */
package com.home.ux.managers;

import android.content.Context;

import com.home.ux.objects.App;
import com.home.ux.objects.SerializeData;

import java.util.ArrayList;
import java.util.List;

public class HiddenAppManager {

    public static final String KEY_HIDDEN = "hidden";

    private List<App> appList = new ArrayList<>();

    public static boolean hideStatusChanged = false;
    private SerializeData data;

    public void loadHiddenApps() {
        data = FolderManager.getInstance().getData();
        if(data == null)
            data = new SerializeData();

        if(data.hiddenApps == null)
            data.hiddenApps = new ArrayList<>();

        appList = data.hiddenApps;

        appList = AppLoadingManager.sortApps(appList);
    }

    public List<App> getHiddenAppList() {
        return appList;
    }

    public void saveHiddenApps(Context c) {
        List<App> shown = new ArrayList<>();
        data = FolderManager.getInstance().getData();
        data.hiddenApps = appList;
        SerializeManager.serializeData(data, c);

        // Shown apps are every loaded app that contains() does not find in appList, so the result
        // keeps AppLoadingManager's order.
        for(int i = 0; i < AppLoadingManager.getInstance().getAllApps().size(); i++) {
            if(!appList.contains(AppLoadingManager.getInstance().getAllApps().get(i)))
                shown.add(AppLoadingManager.getInstance().getAllApps().get(i));
        }

        // Static flag that this class only ever sets to true, never clears.
        hideStatusChanged = true;
        AppLoadingManager.getInstance().setShownApps(shown);
    }

    public void addHiddenApp(App app, Context c) {
        appList.add(app);
        data = FolderManager.getInstance().getData();
        if(data == null)
            data = new SerializeData();
        data.hiddenApps = appList;
        saveHiddenApps(c);
    }

    public boolean contains(App app) {
        return appList.contains(app);
    }

    public void removeHiddenApp(App app, Context c) {
        // List.remove drops only the first equal entry.
        appList.remove(app);
        data = FolderManager.getInstance().getData();
        data.hiddenApps = appList;
        saveHiddenApps(c);
    }
}

/*
 * Keeps the launcher's list of launchable activities as App entries. Loader fills and sorts the
 * full list on a worker thread, and the package callbacks registered in the constructor patch it
 * one package at a time. Most changes end in postLoading, which derives the shown list by dropping
 * hidden apps and notifies the LoadingListener. Entries come from LauncherAppsCompat and go
 * through themeApps, which replaces icons from the icon pack named in preferences, and then
 * through sortApps, which applies custom labels and orders entries by label. A single instance is
 * reached through init and getInstance, and clearInstance detaches its callback.
 */
package com.home.ux.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.compat.launcherapps.LauncherActivityInfoCompat;
import com.compat.launcherapps.LauncherAppsCompat;
import com.compat.launcherapps.UserHandleCompat;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.objects.SerializeData;
import com.home.ux.utils.BitmapUtils;
import com.home.ux.utils.ThemeUtils;
import com.home.ux.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLoadingManager {
    private Context mContext;
    private LauncherAppsCompat mLauncherApps;
    private LauncherAppsCompat.OnAppsChangedListenerCompat mCallback;
    private LoadingListener mLoadingListener;
    /**
     * Every assignment stores an ArrayList. The update methods and Loader change it while holding
     * the instance lock.
     */
    private List<App> mAllApps = new ArrayList<>();
    /**
     * Derived from mAllApps minus the hidden list and rebuilt by postLoading and Loader, so direct
     * edits are lost on the next update.
     */
    private List<App> mShownApps = new ArrayList<>();

    private HiddenAppManager mHiddenAppManager;

    /**
     * The constructor sets this itself, so even a direct constructor call replaces what
     * getInstance returns.
     */
    private static AppLoadingManager mInstance;

    AppLoadingManager(Context context, LoadingListener listener) {
        // Obtain instance
        mInstance = this;
        // Save needed vars
        mContext = context;
        mLauncherApps = LauncherAppsCompat.getInstance(context);
        mCallback = new Callback();
        // Prepared before the listener is registered, so the registering thread has a Looper by
        // then.
        tryToPrepareLooper();
        // Set listener
        mLauncherApps.addOnAppsChangedListener(mCallback);
        mHiddenAppManager = new HiddenAppManager();
        mLoadingListener = listener;
    }

    public static void init(Context context, LoadingListener listener) {
        // Repeat calls are ignored, including the listener they pass. Call clearInstance first to
        // switch to a new listener or context.
        if (mInstance == null) mInstance = new AppLoadingManager(context, listener);
    }

    public static void clearInstance() {
        // The old manager stops hearing package changes, so only the next one reacts to them.
        if (mInstance != null) mInstance.mLauncherApps.removeOnAppsChangedListener(mInstance.mCallback);
        mInstance = null;
    }

    /**
     * Looper.prepare throws a RuntimeException when the thread already owns a Looper. That case is
     * logged and ignored.
     */
    public void tryToPrepareLooper() {
        try {
            Looper.prepare();
        } catch (RuntimeException e) {
            Log.i("AppLoadingManager","Looper preparing skipped. Already running.");
        }
    }

    /**
     * Throws rather than returning null, so every caller needs init to have run and clearInstance
     * not to have run since.
     */
    public static AppLoadingManager getInstance() {
        if (mInstance != null)
            return mInstance;
        else
            throw new NullPointerException("Cannot get a valid instance of AppLoadingManager. Did you run init()?");
    }

    /**
     * Returns at once. The listener hears onBeginLoading before the work, and onFinishLoading
     * after the lists have been replaced on a worker thread.
     */
    public void reloadApps() {
        // Load and find apps
        new Loader().execute();
    }

    // Called by onAppsChanged callbacks
    public void updateChangedApps(String packageName) {
        // A package that is disabled or can no longer be found counts as not enabled, so its
        // entries are removed; otherwise they are reloaded.
        if (!isPackageEnabled(packageName)) removeApps(packageName);
        else updateAddedApps(packageName);
    }

    private boolean isPackageEnabled(String packageName) {
        boolean isEnabled = false;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(packageName, 0);
            isEnabled = appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isEnabled;
    }

    void postLoading() {
        // A fresh list rather than a cleared one, so a reference obtained earlier from
        // getShownApps keeps its old contents.
        mShownApps = new ArrayList<>();
        for (int i = 0; i < mAllApps.size(); i++) {
            // contains uses App.equals, so a hidden entry matches any App equal to it, not only
            // the same object.
            if (!getHiddenAppManager().getHiddenAppList().contains(mAllApps.get(i))) mShownApps.add(mAllApps.get(i));
        }
        // A missing listener, or a NullPointerException thrown inside onFinishLoading, is printed
        // instead of propagating into the callback or update method.
        try {
            mLoadingListener.onFinishLoading();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateThisApp(App app) {
        // The app must still be listed in its package. If no fresh entry equals it, indexOf gives
        // -1 and get throws.
        List<App> tmpList = getAppsFromPkg(app.getPkg());
        App tmpApp = tmpList.get(tmpList.indexOf(app));
        // Only the cached-icon flag carries over from the passed app; the label and icon come from
        // the fresh entry.
        tmpApp.setUseCachedIcon(app.isUseCachedIcon());

        // getAppsFromPkg has already themed the fresh entry.
        List<App> apps = new ArrayList<>();
        apps.add(tmpApp);
        // Sorting a one-element list only applies any custom label from data.qaApps. The loop then
        // runs once, replacing the equal entry in mAllApps with the fresh one at the end.
        apps = sortApps(apps);
        for (int i = 0; i < apps.size(); i++) {
            mAllApps.remove(tmpApp);
            mAllApps.add(tmpApp);
        }

        // The fresh entry was appended at the end, so a full resort puts it back in label order.
        mAllApps = sortApps(mAllApps);

        // Each folder that holds an equal entry gets the fresh object at the same position.
        // saveFolders runs once per folder, whether or not that folder changed.
        for (int i = 0; i < FolderManager.getInstance().getAllFolders().size(); i++) {
            Folder f = FolderManager.getInstance().getAllFolders().get(i);
            if (f.getApps().contains(app)) {
                final int index = f.getApps().indexOf(tmpApp);
                f.getApps().remove(tmpApp);
                f.getApps().add(index, tmpApp);
            }
            FolderManager.getInstance().saveFolders();
        }

        // Rebuilds mShownApps so that it also holds the fresh object.
        postLoading();
    }

    public synchronized void updateAddedApps(String packageName) {
        Log.d("AppLoadingManager", "Added package:" + packageName);
        // getAppsFromPkg has already themed these entries.
        List<App> apps = getAppsFromPkg(packageName);
        // sortApps also applies custom labels before these entries are merged.
        apps = sortApps(apps);
        // Remove before add: all the package's old entries go, so a package reported again
        // replaces its entries instead of duplicating them, and an activity it no longer has
        // leaves the list. New entries go to the end, hence the full resort below.
        for (int i = mAllApps.size() - 1; i >= 0; i--) {
            if (mAllApps.get(i).getPkg().equals(packageName)) mAllApps.remove(i);
        }
        for (int i = 0; i < apps.size(); i++) {
            mAllApps.add(apps.get(i));
        }
        mAllApps = sortApps(mAllApps);

        postLoading();
    }

    public synchronized void removeApps(String packageName) {
        for (int i = 0; i < mAllApps.size(); i++) {
            if (mAllApps.get(i).getPkg().equals(packageName)) {
                mAllApps.remove(i);
                // Stepping i back after a removal rechecks the slot the next entry moved into.
                // With entries p, p, q and package p, both p entries go instead of the second
                // being skipped.
                i--;
            }
        }
        postLoading();
    }

    // Called by reloadApps()
    public List<App> getInstalledApps() {
        // The null package name is handed straight to getActivityList, and Loader takes this
        // result as the complete app list.
        return getAppsFromPkg(null);
    }

    public List<App> getAppsFromPkg(String packageName) {
        List<App> apps = new ArrayList<>();
        List<LauncherActivityInfoCompat> info = getInfoListFromPkg(packageName);
        for (LauncherActivityInfoCompat inf : info) {
            apps.add(getAppFromInfo(inf));
        }
        return apps;
    }

    public List<App> getUnthemedAppsFromPkg(String packageName) {
        List<App> apps = new ArrayList<>();
        List<LauncherActivityInfoCompat> info = getInfoListFromPkg(packageName);
        for (LauncherActivityInfoCompat inf : info) {
            apps.add(getUnthemedAppFromInfo(inf));
        }
        return apps;
    }

    public List<LauncherActivityInfoCompat> getInfoListFromPkg(String packageName) {
        return mLauncherApps.getActivityList(packageName, UserHandleCompat.myUserHandle());
    }

    public App getAppFromInfo(LauncherActivityInfoCompat info) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The label is copied to a String and the icon is flattened to a Bitmap through
        // BitmapUtils, so any drawable type works here.
        App app = new App(new App.AppActivityInfo(
                                info.getComponentName().getClassName(),
                                info.getComponentName().getPackageName()),
                            info.getLabel().toString(),
                            BitmapUtils.drawableToBitmap(info.getIcon(metrics.densityDpi))
        );

        List<App> apps = new ArrayList<>();
        // Wrapped in a one-element list because themeApps works on lists and sets icons in place.
        apps.add(app);
        themeApps(apps);
        return apps.get(0);
    }

    public App getUnthemedAppFromInfo(LauncherActivityInfoCompat info) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Casts the icon to BitmapDrawable, so an icon of any other drawable type throws
        // ClassCastException, unlike in getAppFromInfo.
        App app = new App(new App.AppActivityInfo(
                                info.getComponentName().getClassName(),
                                info.getComponentName().getPackageName()),
                            info.getLabel().toString(),
                            ((BitmapDrawable)info.getIcon(metrics.densityDpi)).getBitmap()
        );

        return app;
    }

    /**
     * Insertion sort in place by lowercase label, returning the same list. Before an entry is
     * placed, a custom label from the saved data's qaApps (matched by equals) overwrites the
     * entry's own label, which changes the App object too. The strict greater-than keeps equal
     * labels in their incoming order. Example with labels b, A, c: at i=1 "b" compares above "a",
     * so A moves left, giving A, b, c; at i=2 "b" is below "c" and nothing moves.
     */
    public static List<App> sortApps(List<App> apps) {
        SerializeData data = FolderManager.getInstance().getData();
        List<App> customThemed = new ArrayList<>();
        // With no saved data, or no qaApps in it, no labels are overridden.
        if (data != null && data.qaApps != null) customThemed = data.qaApps;
        int i;
        for (i = 0; i < apps.size(); i++) {
            App a = apps.get(i);
            if (customThemed.contains(a)) {
                App tmp = customThemed.get(customThemed.indexOf(a));
                a.setLabel(tmp.getLabel());
            }
            int j;
            for (j = i;
                     (j > 0
                         &&
                             apps.get(j - 1).getLabel().toLowerCase()
                                 .compareTo(a.getLabel().toLowerCase()) > 0
                     );
                 j--) {
                // Each step shifts the larger neighbour right and writes a into the freed slot,
                // which keeps a at j-1 for the next comparison.
                apps.set(j, apps.get(j - 1));
                apps.set(j - 1, a);
            }
        }

        return apps;
    }
    public void setShownApps(List<App> shownApps) {
        mShownApps = shownApps;
    }
    public ArrayList<App> getAllApps() {
        // Returns the live list, not a copy. The cast holds because every assignment to mAllApps
        // stores an ArrayList.
        return (ArrayList<App>)mAllApps;
    }

    public void setAllApps(ArrayList<App> allApps) {
        // Replaces the list directly, without sorting, without the instance lock and without
        // rebuilding mShownApps.
        mAllApps = allApps;
    }
    public List<App> getHiddenAppsOnTop() {
        // A new list with hidden apps first and then the shown ones, so adding to or removing from
        // it leaves both sources unchanged.
        List<App> list = new ArrayList<>(mHiddenAppManager.getHiddenAppList());
        list.addAll(mShownApps);
        return list;
    }
    public List<App> getShownApps() {
        return mShownApps;
    }


    /**
     * Routes each event to the matching update method. The user handle and the replacing flag are
     * ignored.
     */
    public class Callback implements LauncherAppsCompat.OnAppsChangedListenerCompat {
        @Override
        public void onPackageAdded(UserHandleCompat user, String packageName) {
            updateAddedApps(packageName);

        }

        @Override
        public void onPackageChanged(UserHandleCompat user, String packageName) {
            // A changed package may have been disabled, so updateChangedApps checks before
            // choosing removal or reload.
            updateChangedApps(packageName);
        }

        @Override
        public void onPackageRemoved(UserHandleCompat user, String packageName) {
            removeApps(packageName);
        }

        @Override
        public void onPackagesAvailable(UserHandleCompat user, String[] packageNames, boolean replacing) {
            // Each package is reloaded separately, so postLoading and the listener run once per
            // package.
            for (int i = 0; i < packageNames.length; i++) updateAddedApps(packageNames[i]);

        }

        @Override
        public void onPackagesUnavailable(UserHandleCompat user, String[] packageNames, boolean replacing) {
            // Removal, and the listener notice that follows it, happen once per package.
            for (int i = 0; i < packageNames.length; i++) removeApps(packageNames[i]);
        }
    }

    /**
     * doInBackground runs on a worker thread and replaces the lists that package callbacks also
     * modify, holding the manager's lock as those callbacks do. doWhenLoaded is called on that
     * worker thread, and onFinishLoading on the UI thread.
     */
    private class Loader extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. Unlike in postLoading, a null listener
            // here is not caught.
            mLoadingListener.onBeginLoading();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            synchronized (AppLoadingManager.this) {
                // Order matters: the list is sorted before it is copied into mShownApps, and the
                // hidden list is loaded before it is subtracted.
                mAllApps = getInstalledApps();
                mAllApps = sortApps(mAllApps);
                mShownApps = new ArrayList<>(mAllApps);
                FolderManager.getInstance().reloadFolders(true);
                mHiddenAppManager.loadHiddenApps();
                mShownApps.removeAll(mHiddenAppManager.getHiddenAppList());
            }
            // Called outside the lock, after all lists are in place.
            mLoadingListener.doWhenLoaded();
            // The null result reaches onPostExecute, which does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            mLoadingListener.onFinishLoading();
        }
    }

    public interface LoadingListener {
        void onBeginLoading();
        void doWhenLoaded();
        void onFinishLoading();
    }

    public HiddenAppManager getHiddenAppManager() {
        return mHiddenAppManager;
    }

    public void themeApps( List<App> appsToTheme) {
        Log.d("Theming","theme apps");
        // Edge length of every composed icon, in the pixels ValueUtils returns for 65.
        int ICONSIZE = ValueUtils.getPixels(65, mContext);

        Resources themeRes = null;
        // The default is an empty package name, which means no icon pack. themeRes then stays
        // null, and the loop below leaves every icon unchanged.
        String resPacName = PreferenceManager.getDefaultSharedPreferences(mContext).getString("iconPack", "");


        int intresiconback = 0;
        int intresiconfront = 0;
        int intresiconmask = 0;

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);

        Paint origP = new Paint(Paint.FILTER_BITMAP_FLAG);
        origP.setAntiAlias(true);

        Paint maskp = new Paint(Paint.FILTER_BITMAP_FLAG);
        maskp.setAntiAlias(true);
        // DST_OUT erases the destination wherever the drawn mask is opaque, so the mask cuts the
        // outline of the app icon.
        maskp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (resPacName.compareTo("") != 0) {
            // Any failure to load the pack's resources, such as the pack not being installed,
            // leaves themeRes null and is ignored.
            try {
                themeRes = mContext.getPackageManager().getResourcesForApplication(resPacName);
            }
            catch (Exception e) {}
            if (themeRes != null) {

                // Index 0 holds the back name, 1 the mask and 2 the front. A null name, or an
                // identifier of 0, means the pack lacks that layer.
                String backAndMaskAndFront[] = ThemeUtils.getIconBackAndMaskResourceName(themeRes, resPacName);

                if (backAndMaskAndFront[0] != null)
                    intresiconback = themeRes.getIdentifier(backAndMaskAndFront[0], "drawable", resPacName);
                if (backAndMaskAndFront[1] != null)
                    intresiconmask = themeRes.getIdentifier(backAndMaskAndFront[1], "drawable", resPacName);
                if (backAndMaskAndFront[2] != null)
                    intresiconfront = themeRes.getIdentifier(backAndMaskAndFront[2], "drawable", resPacName);
            }
        }


        BitmapFactory.Options uniformOptions = new BitmapFactory.Options();
        // Turning off inScaled decodes at the resource's own pixel size, and ARGB_8888 keeps
        // transparency for layering.
        uniformOptions.inScaled = false;
        uniformOptions.inDither = false;
        uniformOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The fraction of ICONSIZE that the original icon takes up inside the back and mask
        // layers.
        float scaleFactor = ThemeUtils.getScaleFactor(themeRes, resPacName);

        Bitmap back = null, mask = null, front = null;
        if (resPacName.compareTo("") != 0) {
            if (themeRes != null) {
                if (intresiconback != 0) {
                    try {
                        back = BitmapFactory.decodeResource(themeRes, intresiconback, uniformOptions);
                    } catch (Exception e) {
                    }
                }
                if (intresiconmask != 0) {
                    try {
                        mask = BitmapFactory.decodeResource(themeRes, intresiconmask, uniformOptions);
                    } catch (Exception e) {
                    }
                }
                if (intresiconfront != 0) {
                    try {
                        front = BitmapFactory.decodeResource(themeRes, intresiconfront, uniformOptions);
                    } catch (Exception e) {
                    }
                }
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;


        for (int I = 0; I < appsToTheme.size(); I++)
        {
            int intres = 0;
            if (themeRes != null) {
                // The lookup key is the component string built from the app's package and activity
                // name, in the form ComponentInfo{pkg/cls}.
                String iconResource = ThemeUtils.getResourceName(themeRes, resPacName, "ComponentInfo{" + appsToTheme.get(I).getPkg() + "/" + appsToTheme.get(I).getName() + "}");

                if (iconResource != null) {
                    intres = themeRes.getIdentifier(iconResource, "drawable", resPacName);
                }
                // A pack drawable mapped to this exact component replaces the icon as decoded,
                // with no resizing or layers.
                if (intres != 0) {
                    appsToTheme.get(I).setIcon(BitmapFactory.decodeResource(themeRes, intres, uniformOptions));
                } else {
                    // Otherwise the icon is composed in layers. Back goes on the final canvas, the
                    // resized original is centred on its own layer, and the mask is punched out of
                    // that layer. The layer is then drawn over back, and front goes on top.
                    Bitmap orig = appsToTheme.get(I).getIcon(mContext);

                    Bitmap scaledOrig = Bitmap.createBitmap(ICONSIZE, ICONSIZE, Bitmap.Config.ARGB_8888);

                    Bitmap scaledBitmap = Bitmap.createBitmap(ICONSIZE, ICONSIZE, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(scaledBitmap);

                    if (back != null)
                        canvas.drawBitmap(back, BitmapUtils.getResizedMatrix(back, ICONSIZE, ICONSIZE), p);

                    Canvas origCanv = new Canvas(scaledOrig);

                    // The int cast truncates: an ICONSIZE of 171 and a factor of 0.7 give 119
                    // pixels.
                    orig = BitmapUtils.getResizedBitmap(orig, (int)(ICONSIZE*scaleFactor), (int)(ICONSIZE*scaleFactor));
                    // The offset W - w/2 - W/2 centres the icon: with W 100 and w 80 it is 100 -
                    // 40 - 50 = 10, leaving 10 pixels on each side. One value serves for both x
                    // and y because both bitmaps are square.
                    origCanv.drawBitmap(orig, scaledOrig.getWidth() - orig.getWidth() / 2 - scaledOrig.getWidth() / 2, scaledOrig.getWidth() - orig.getWidth() / 2 - scaledOrig.getWidth() / 2, origP);

                    if (mask != null)
                        origCanv.drawBitmap(mask, BitmapUtils.getResizedMatrix(mask,ICONSIZE,ICONSIZE), maskp);

                    if (back != null) {
                        canvas.drawBitmap(BitmapUtils.getResizedBitmap(scaledOrig,ICONSIZE,ICONSIZE), 0, 0, p);
                    } else {
                        canvas.drawBitmap(BitmapUtils.getResizedBitmap(scaledOrig,ICONSIZE,ICONSIZE), 0, 0, p);
                    }

                    if (front != null)
                        canvas.drawBitmap(front,BitmapUtils.getResizedMatrix(front,ICONSIZE,ICONSIZE), p);

                    // The composed bitmap replaces the icon in place on the App.
                    appsToTheme.get(I).setIcon(scaledBitmap);
                }
            }
        }

    }
}

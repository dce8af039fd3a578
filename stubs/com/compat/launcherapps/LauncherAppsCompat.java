/*
 * Replacement for the launcher-apps compat library that no registry serves: lists launchable
 * activities through the platform PackageManager and reports package changes from the system's
 * package broadcasts.
 */
package com.compat.launcherapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class LauncherAppsCompat {

    public interface OnAppsChangedListenerCompat {
        void onPackageRemoved(UserHandleCompat user, String packageName);

        void onPackageAdded(UserHandleCompat user, String packageName);

        void onPackageChanged(UserHandleCompat user, String packageName);

        void onPackagesAvailable(UserHandleCompat user, String[] packageNames, boolean replacing);

        void onPackagesUnavailable(UserHandleCompat user, String[] packageNames, boolean replacing);
    }

    private static LauncherAppsCompat mInstance;

    private final Context mContext;
    private final List<OnAppsChangedListenerCompat> mListeners = new ArrayList<>();

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every change is reported for the launcher's own user, since this stub hears only its
            // own user's package broadcasts. The platform LauncherApps callbacks also report
            // packages in the user's other profiles.
            UserHandleCompat user = UserHandleCompat.myUserHandle();
            if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                for (OnAppsChangedListenerCompat l : new ArrayList<>(mListeners)) {
                    if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
                        l.onPackagesAvailable(user, packages, replacing);
                    } else {
                        l.onPackagesUnavailable(user, packages, replacing);
                    }
                }
                return;
            }
            if (intent.getData() == null) {
                return;
            }
            String pkg = intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            for (OnAppsChangedListenerCompat l : new ArrayList<>(mListeners)) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    if (replacing) {
                        l.onPackageChanged(user, pkg);
                    } else {
                        l.onPackageAdded(user, pkg);
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    if (!replacing) {
                        l.onPackageRemoved(user, pkg);
                    }
                } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                    l.onPackageChanged(user, pkg);
                }
            }
        }
    };

    private LauncherAppsCompat(Context context) {
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        mContext.registerReceiver(mPackageReceiver, filter);
        IntentFilter external = new IntentFilter();
        external.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        external.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        mContext.registerReceiver(mPackageReceiver, external);
    }

    public static synchronized LauncherAppsCompat getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LauncherAppsCompat(context);
        }
        return mInstance;
    }

    /**
     * The launchable activities of a package, or of every package when packageName is null.
     */
    public List<LauncherActivityInfoCompat> getActivityList(String packageName, UserHandleCompat user) {
        // The user argument is ignored in this stub, which asks PackageManager only about the
        // launcher's own user. The platform LauncherApps.getActivityList lists the activities of
        // whichever user it is given, such as a work profile.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        PackageManager pm = mContext.getPackageManager();
        List<LauncherActivityInfoCompat> list = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            list.add(new LauncherActivityInfoCompat(pm, info));
        }
        return list;
    }

    public void addOnAppsChangedListener(OnAppsChangedListenerCompat listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnAppsChangedListener(OnAppsChangedListenerCompat listener) {
        mListeners.remove(listener);
    }
}

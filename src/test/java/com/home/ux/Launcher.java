package com.home.ux;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.home.ux.activities.MainActivity;
import com.home.ux.activities.SettingsActivity;
import com.home.ux.fragments.SettingsFragment;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.Folder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executor;

/**
 * Test helper: installs launchable apps in Robolectric's package manager, clears the launcher's
 * process-wide state between tests, and starts MainActivity the way the home intent does.
 */
public final class Launcher {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs a package with one launchable activity, pkg + ".Main", labelled label.
     */
    public static ComponentName install(String pkg, String label) {
        ShadowPackageManager spm = shadowOf(context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        info.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = spm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(component, filter);
        return component;
    }

    /**
     * Clears the singletons and static state that outlive an activity, as a new process would.
     * AsyncTasks run in place, so no loader of an earlier test reports into a later one.
     */
    public static void reset() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        clear("com.home.ux.managers.AppLoadingManager", "mInstance");
        clear("com.home.ux.managers.FolderManager", "mInstance");
        clear("com.home.ux.managers.LauncherInitManager", "mInstance");
        clear("com.home.ux.managers.AppSortingManager", "appArrayLists");
        clear("com.home.ux.managers.LauncherPageManager", "currentItem");
        clear("com.compat.launcherapps.LauncherAppsCompat", "mInstance");
        clear("com.home.ux.activities.MainActivity", "mInstance");
        clear("com.home.ux.utils.ThemeUtils", "filterRes");
        clear("com.home.ux.activities.SettingsBaseActivity", "mInstance");
        clear("com.home.ux.fragments.ActionPanelClockFragment", "mInstance");
        clear("com.home.ux.fragments.ActionPanelClockFragment", "contentView");
        clear("com.home.ux.fragments.ActionPanelFolderFragment", "mInstance");
    }

    private static void clear(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static ActivityController<MainActivity> start() {
        reset();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(context(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        idle();
        return controller;
    }

    /**
     * Runs the main looper until the app loading has reported back.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets millis of the main looper's time pass, which runs animations and delays.
     */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends a drag event at x, y to the listener the app put on the window's decor view.
     */
    public static void drag(MainActivity main, int action, float x, float y) {
        View decor = main.getWindow().getDecorView();
        View.OnDragListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(decor, "mListenerInfo"), "mOnDragListener");
        listener.onDrag(decor, DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build());
        idle();
    }

    /**
     * The first view of the given type in root's tree, or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The launcher's folder of that name, or null.
     */
    public static Folder folder(String name) {
        for (Folder f : FolderManager.getInstance().getAllFolders()) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** Main screen goes to the background the way it does when another activity opens on top. */
    public static void leave(ActivityController<MainActivity> main) {
        main.pause().windowFocusChanged(false).stop();
    }

    /** Returns to the main screen (no focus at resume, as after another activity). */
    public static MainActivity back(ActivityController<?> other, ActivityController<MainActivity> main) {
        other.pause().stop().destroy();
        main.restart().resume();
        idle();
        return main.get();
    }

    public static SettingsFragment settingsPage(SettingsActivity s, int page) {
        ViewPager pager = (ViewPager) s.findViewById(R.id.settingsPager);
        pager.setCurrentItem(page, false);
        idle();
        return (SettingsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    public static View settingsRow(SettingsActivity s, int page, int position) {
        RecyclerView list = (RecyclerView) settingsPage(s, page).getView().findViewById(R.id.settingList);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

/*
 * Robolectric tests for the control bar that appears while an app cell from MainActivity is being
 * dragged, and for what dropping the app on each of its buttons does. Each test installs fake
 * packages through Launcher, sets any preferences it needs, starts MainActivity and then works
 * through dragTo. dragTo long-presses a cell found by cell() and replays the drag start, drop and
 * end events at the position of the target button. installPack and PackResources supply an icon
 * pack whose appfilter XML is built in memory. The results are checked on the activity's views and
 * on the static managers' state, and again after a second Launcher.start that reloads saved data.
 */
package com.home.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Xml;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.home.ux.activities.MainActivity;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.AppSortingManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.managers.QuickActionManager;
import com.home.ux.managers.SerializeManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.objects.SerializeData;
import com.home.ux.utils.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppControlsTest {
    /**
     * Package of the app that most tests drag; its activity class is APP + ".Main", as the cache
     * file name and the quick action component below show.
     */
    private static final String APP = "com.example.alpha";
    /**
     * Package that installPack installs as the icon pack.
     */
    private static final String PACK = "com.example.pack";

    @Test
    public void longPressShowsControlsAndDragEndHidesThem() {
        Launcher.install(APP, "Alpha");
        // With the quick_action preference on, the quick action button is expected to become
        // visible during the drag.
        PreferenceManager.getDefaultSharedPreferences(Launcher.context()).edit().putBoolean("quick_action", true).commit();
        MainActivity main = Launcher.start().get();
        View uninstall = main.findViewById(R.id.appUninstallButton);
        // Before any drag, the uninstall button is shifted right by a positive translationX, which
        // keeps the control bar out of place.
        assertTrue(uninstall.getTranslationX() > 0);

        assertTrue(cell(main, "Alpha").performLongClick());
        Launcher.settle(3000);
        assertEquals(0f, uninstall.getTranslationX(), 0f);
        assertEquals(0f, main.findViewById(R.id.appEditButton).getTranslationX(), 0f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.quickActionShort).getVisibility());
        // The long press must have started a real drag, which Robolectric records as the last drag
        // clip data.
        assertNotNull(ShadowWindowManagerGlobal.getLastDragClipData());

        // Only start and end are replayed here, with no drop, and that alone must slide the
        // controls back out and hide the quick action button again.
        Launcher.drag(main, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        Launcher.drag(main, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        Launcher.settle(3000);
        assertTrue(uninstall.getTranslationX() > 0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.quickActionShort).getVisibility());
    }

    @Test
    public void uninstallAsksTheSystemExceptForSystemApps() {
        Launcher.install(APP, "Alpha");
        Launcher.install("com.example.sys", "Sys");
        // Setting FLAG_SYSTEM on the package's ApplicationInfo is what makes this package a system
        // app for the uninstall check.
        shadowOf(Launcher.context().getPackageManager()).getInternalMutablePackageInfo("com.example.sys")
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        MainActivity main = Launcher.start().get();

        assertDropStarts(main, R.id.appUninstallButton, Intent.ACTION_DELETE);

        dragTo(main, "Sys", R.id.appUninstallButton);
        // For a system app no delete activity is started; the app_controls_system_app toast is
        // shown instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.app_controls_system_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoOpensAppDetailsAndOtherDropsDoNothing() {
        Launcher.install(APP, "Alpha");
        MainActivity main = Launcher.start().get();
        assertDropStarts(main, R.id.appInfoButton, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // quick actions are off: the hidden quick action button takes no drops
        dragTo(main, "Alpha", R.id.quickActionShort);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The drop on the hidden button must also leave the quick action adapter empty.
        assertEquals(0, main.mQuickActionAdapter.getItemCount());
    }

    @Test
    public void folderDropPutsTheAppInTheChosenFoldersRow() {
        // A single user folder "Work" is saved before start so that loading reads it back; the
        // test then expects two rows in total, so the other row is 1 - row.
        SerializeData data = new SerializeData();
        data.folders = new ArrayList<>(Arrays.asList(new Folder("Work", 0xff4CAF50, 0xffff5722, 1, 0)));
        SerializeManager.serializeData(data, Launcher.context());
        Launcher.install(APP, "Alpha");
        Launcher.install("com.example.beta", "Beta");
        MainActivity main = Launcher.start().get();

        dragTo(main, "Alpha", R.id.appFolderButton);
        // The folder chooser dialog is taken right after the drop, and "Work" is then picked
        // through its label cell inside that dialog's window.
        Dialog chooser = ShadowDialog.getLatestDialog();
        Launcher.settle(3000);
        cell(chooser.getWindow().getDecorView(), "Work").performClick();
        Launcher.settle(3000);

        App alpha = app(APP);
        // The lookup uses a Folder with only the name matching, so indexOf here relies on Folder
        // equality going by name.
        int row = FolderManager.getInstance().getAllFolders().indexOf(new Folder("Work", 0, 0, 0, 0));
        // Alpha must be the only entry in Work's row of appArrayLists, must be absent from the
        // other row, and must also be listed in the folder data saved to disk.
        assertEquals(Arrays.asList(alpha), AppSortingManager.appArrayLists.get(row));
        assertFalse(AppSortingManager.appArrayLists.get(1 - row).contains(alpha));
        assertTrue(SerializeManager.loadData(Launcher.context()).folders.get(row).contains(alpha));
    }

    @Test
    public void editKeepsNameAndPackIconAfterRestart() {
        Launcher.install(APP, "Alpha");
        installPack();
        MainActivity main = Launcher.start().get();

        dragTo(main, "Alpha", R.id.appEditButton);
        Dialog editor = ShadowDialog.getLatestDialog();
        Launcher.settle(3000);
        ((EditText) editor.findViewById(R.id.appNameSemi)).setText("Renamed");
        cell(editor.getWindow().getDecorView(), "Test Pack").performClick();
        Launcher.settle(3000);
        android.support.v7.widget.RecyclerView icons = (android.support.v7.widget.RecyclerView) editor.findViewById(R.id.iconList);
        // 250 icons on the first page, the "notend" marker not shown; the rest on the next page
        assertEquals(250, icons.getAdapter().getItemCount());
        // The pack lists 260 icons (the themed item plus 259 fillers), so after the first page of
        // 250 the next page holds 260 - 250 = 10.
        editor.findViewById(R.id.btn_next).performClick();
        Launcher.settle(3000);
        assertEquals(10, icons.getAdapter().getItemCount());
        // Picks the first icon of the second page.
        icons.getChildAt(0).performClick();
        Launcher.settle(3000);
        // Opened again, the pack starts at its first page.
        cell(editor.getWindow().getDecorView(), "Test Pack").performClick();
        Launcher.settle(3000);
        // Reopening the pack shows the full first page of 250 again.
        assertEquals(250, icons.getAdapter().getItemCount());
        editor.findViewById(R.id.btn_next).performClick();
        Launcher.settle(3000);
        icons.getChildAt(0).performClick();
        Launcher.settle(3000);
        // OK applies the new label and icon, which the checks below read from the loaded app and
        // from the visible cell.
        editor.findViewById(R.id.buttonOk).performClick();
        Launcher.settle(3000);
        assertEquals("Renamed", app(APP).getLabel());
        assertNotNull(cell(main, "Renamed"));

        // Starting again reloads the apps, so the label and icon checks below test what was saved.
        Launcher.start();
        App renamed = app(APP);
        assertEquals("Renamed", renamed.getLabel());
        // Path of the icon cache file under dataDir/appCache: the package name followed by the
        // activity class name, which for this app is APP + APP + ".Main".
        File cache = new File(Launcher.context().getApplicationInfo().dataDir + "/appCache/" + APP + APP + ".Main");
        assertTrue(cache.exists());
        // The reference is the first icon from the pack at 250 per page; only the width and the
        // pixel at (24, 24) are compared with the cached bitmap.
        Bitmap packIcon = ThemeUtils.getAllIconsFromPack(Launcher.context(), PACK, 250).get(0).getBaseIcon();
        Bitmap cached = renamed.loadCachedIcon(Launcher.context());
        assertEquals(packIcon.getWidth(), cached.getWidth());
        assertEquals(packIcon.getPixel(24, 24), cached.getPixel(24, 24));

        // The unthemed entry still answers once the app's activity is gone.
        dragTo(Launcher.start().get(), "Renamed", R.id.appEditButton);
        editor = ShadowDialog.getLatestDialog();
        Launcher.settle(3000);
        // The app's only activity is disabled while the editor is already open, before "Default
        // Icon" is chosen.
        Launcher.context().getPackageManager().setComponentEnabledSetting(new ComponentName(APP, APP + ".Main"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        cell(editor.getWindow().getDecorView(), "Default Icon").performClick();
        assertTrue(editor.isShowing());
    }

    @Test
    public void quickActionDropAddsAppsUpToFive() {
        Launcher.install(APP, "Alpha");
        // Five more apps, making six candidates in all for a bar that holds at most five.
        for (int i = 1; i <= 5; i++) {
            Launcher.install("com.example.q" + i, "App " + i);
        }
        PreferenceManager.getDefaultSharedPreferences(Launcher.context()).edit().putBoolean("quick_action", true).commit();
        MainActivity main = Launcher.start().get();
        dragTo(main, "Alpha", R.id.quickActionShort);
        assertEquals(1, main.mQuickActionAdapter.getItemCount());
        for (int i = 1; i <= 5; i++) {
            dragTo(main, "App " + i, R.id.quickActionShort);
        }
        // Six apps were dropped, but the count stops at five.
        assertEquals(5, main.mQuickActionAdapter.getItemCount());
        // saved: the bar comes back after a restart
        assertEquals(5, Launcher.start().get().mQuickActionAdapter.getItemCount());
        // Entries are stored as activity class, a colon, then the package; entry 0 is Alpha
        // because it was dropped first.
        assertEquals(APP + ".Main:" + APP, QuickActionManager.getQaItems().get(0).fullComponentName);
    }

    @Test
    public void iconPackThemesAppsAtLoad() {
        Launcher.install("com.example.themed", "Themed");
        Launcher.install(APP, "Alpha");
        installPack();
        // The iconPack preference names PACK, so apps are themed while they load.
        PreferenceManager.getDefaultSharedPreferences(Launcher.context()).edit().putString("iconPack", PACK).commit();
        Launcher.start();

        // the app the pack names gets the pack's drawable, the others the 65 dp composite
        assertEquals(48, app("com.example.themed").getBaseIcon().getWidth());
        assertEquals(65, app(APP).getBaseIcon().getWidth());

        // An app installed later is themed once, as at load: its icon is drawn the same way.
        Launcher.install("com.example.later", "Later");
        // The package-added broadcast is sent by hand, with a package: URI, and then the main
        // looper is idled so its handling runs before the check.
        Launcher.context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.later")));
        Launcher.idle();
        // The shadow bitmap description records how a bitmap was drawn, so equal descriptions mean
        // the later app's icon was built the same way as Alpha's.
        assertEquals(shadowOf(app(APP).getBaseIcon()).getDescription(), shadowOf(app("com.example.later").getBaseIcon()).getDescription());
    }

    /**
     * An icon pack whose appfilter names ic_icon_5 for com.example.themed, a back and mask, scale
     * 0.8, and 259 more icons (all drawn with ic_icon_1).
     */
    private static void installPack() {
        ComponentName pack = Launcher.install(PACK, "Test Pack");
        // Gives the pack's activity an org.adw.launcher.THEMES intent filter so that a query for
        // that action finds it.
        shadowOf(Launcher.context().getPackageManager()).addIntentFilterForActivity(pack, new IntentFilter("org.adw.launcher.THEMES"));
        StringBuilder filter = new StringBuilder("<resources><iconback img1=\"ic_icon_6\"/><iconmask img1=\"ic_icon_7\"/><scale factor=\"0.8\"/>")
                .append("<item component=\"ComponentInfo{com.example.themed/com.example.themed.Main}\" drawable=\"ic_icon_5\"/>");
        // The 259 filler items plus the themed item make 260 entries, enough for a full first page
        // of 250 and a second page of 10 in the edit test.
        for (int i = 0; i < 259; i++) {
            filter.append("<item component=\"ComponentInfo{p").append(i).append("/c}\" drawable=\"extra").append(i).append("\"/>");
        }
        // Registering PackResources under PACK in ShadowPackageManager.resources makes resources
        // fetched for the pack come from this class.
        ShadowPackageManager.resources.put(PACK, new PackResources(Launcher.context().getResources(), filter.append("</resources>").toString()));
    }

    /**
     * Resources for the fake pack: it reuses the app's assets, display metrics and configuration,
     * answers the appfilter lookup with the in-memory XML, and maps drawable names to the test
     * app's own ids.
     */
    private static class PackResources extends Resources {
        private final String mAppFilter;

        PackResources(Resources app, String appFilter) {
            super(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration());
            mAppFilter = appFilter;
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // An xml lookup returns 1 for appfilter and 0 for anything else; getXml ignores the
            // id, so 1 only needs to be nonzero.
            if (type.equals("xml")) return name.equals("appfilter") ? 1 : 0;
            // Every extraN drawable resolves to ic_icon_1, so all 259 fillers share one image.
            if (name.startsWith("extra")) return R.drawable.ic_icon_1;
            // Other names, such as ic_icon_5, ic_icon_6 and ic_icon_7, are looked up in the test
            // app's own package.
            return super.getIdentifier(name, type, Launcher.context().getPackageName());
        }

        @Override
        public XmlResourceParser getXml(int id) {
            try {
                final org.xmlpull.v1.XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(mAppFilter));
                // A dynamic proxy lets a plain pull parser pass as an XmlResourceParser: each call
                // is forwarded by name and parameter types to the parser, except close, which
                // returns null.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{XmlResourceParser.class},
                        (proxy, m, args) -> m.getName().equals("close") ? null
                                : parser.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(parser, args));
            } catch (Exception e) {
                // Any failure while setting up the parser fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Linear search of the loaded apps by package; returns null when no app matches.
     */
    private static App app(String pkg) {
        for (App a : AppLoadingManager.getInstance().getAllApps()) {
            if (a.getPkg().equals(pkg)) return a;
        }
        return null;
    }

    /**
     * Dragging Alpha onto the button starts the given action for Alpha's package.
     */
    private static void assertDropStarts(MainActivity main, int buttonId, String action) {
        dragTo(main, "Alpha", buttonId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals("package:" + APP, intent.getDataString());
    }

    /**
     * Long-presses the labelled cell and then replays start, drop and end by hand; the drop x is
     * the button's horizontal centre within the bar and the drop y is the bar's top plus one
     * button height.
     */
    private static void dragTo(MainActivity main, String label, int buttonId) {
        cell(main, label).performLongClick();
        Launcher.settle(3000);
        View button = main.findViewById(buttonId);
        // The bar is the button's direct parent; its top offsets the drop y from the bar's
        // coordinates to the screen.
        View bar = (View) button.getParent();
        Launcher.drag(main, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        Launcher.drag(main, DragEvent.ACTION_DROP, button.getLeft() + button.getWidth() / 2f, bar.getTop() + button.getHeight());
        Launcher.drag(main, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        Launcher.settle(3000);
    }

    /**
     * The list cell (parent of a name TextView) showing label.
     */
    private static View cell(MainActivity main, String label) {
        return cell(main.getWindow().getDecorView(), label);
    }

    /**
     * Depth-first search of the view tree for a shown R.id.name view whose text equals label; it
     * returns that view's parent, the clickable cell, or null if none matches. Views that are not
     * shown are skipped, so cells on hidden pages never match.
     */
    private static View cell(View v, String label) {
        // The cast to TextView runs only once the id has matched, so every R.id.name view is
        // assumed to be a TextView.
        if (v.getId() == R.id.name && v.isShown() && label.equals(((TextView) v).getText().toString())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = cell(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

}

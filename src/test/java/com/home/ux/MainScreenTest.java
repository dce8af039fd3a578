/*
 * Tests the launcher's main screen as it starts from the home intent. Most tests start through
 * startWithWorkFolder, which installs 24 apps and serializes a "Work" folder before
 * Launcher.start, so the first load reads that folder and builds the rows of the DualViewPager.
 * Each start goes through Launcher.reset, so a test can start several times and still see a fresh
 * load. The file's own helpers do three jobs: app builds App values that match Launcher.install's
 * naming, drag feeds touch sequences, and renamePackage rewrites serialized class names into the
 * old package.
 */
package com.home.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.home.ux.activities.MainActivity;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.AppSortingManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.managers.LauncherPageManager;
import com.home.ux.managers.SerializeManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.objects.SerializeData;
import com.home.ux.pagertransitions.StackTransformer;
import com.home.ux.utils.C;
import com.home.ux.utils.GeneralUtils;
import com.seldafen.dualviewpager.DualViewPager;
import com.seldafen.dualviewpager.DualViewPagerStaticWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main screen from the home intent: loading, the folder x page grid, keys, package changes,
 * recreation, old saved data, paging, launching and transitions.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** 24 apps; "Work" (saved before the start) holds two of them. */
    private ActivityController<MainActivity> startWithWorkFolder() {
        // Package i gets the activity "com.example.app" + i + ".Main", labelled "App " + i; app(i)
        // builds the same component string, so saved folder entries match installed apps.
        for (int i = 0; i < 24; i++) {
            Launcher.install("com.example.app" + i, "App " + i);
        }
        // Writing the folder data before Launcher.start matters, because the start is what reads
        // the saved file.
        SerializeData data = new SerializeData();
        data.folders = new ArrayList<>(Arrays.asList(new Folder("Work", 0xFF3F51B5, 0xFFFF5722, 3, 0, true,
                new ArrayList<>(Arrays.asList(app(1), app(2))))));
        SerializeManager.serializeData(data, Launcher.context());
        return Launcher.start();
    }

    /**
     * The component string has the form "activity:package", here
     * "com.example.app1.Main:com.example.app1" for i = 1.
     */
    private static App app(int i) {
        return new App(new App.AppActivityInfo("com.example.app" + i + ".Main", "com.example.app" + i), "App " + i, null);
    }

    private static DualViewPager pager(MainActivity main) {
        return (DualViewPager) main.findViewById(R.id.dual_pager);
    }

    @Test
    public void startBuildsOneRowPerFolderWithPagesOfApps() {
        MainActivity main = startWithWorkFolder().get();
        DualViewPager pager = pager(main);
        // There are two rows: "Work" first, then the folder named "General" that holds the rest.
        assertEquals(2, pager.getCurrentRowCount());
        assertEquals("Work", FolderManager.getInstance().getAllFolders().get(0).getName());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, pager.getCurrentPageCount());
        // General leaves out the apps of other folders: 24 - 2 = 22 apps, 20 on a page.
        assertEquals(22, AppSortingManager.appArrayLists.get(1).size());
        // Work fills 1 page and General's 22 apps fill 2 pages at 20 a page, so 1 + 2 = 3.
        assertEquals(3, pager.getTotalPageCount());
        RecyclerView grid = (RecyclerView) pager.getPageAt(0, 0).getView().findViewById(R.id.applicationGrid);
        // Row 0, page 0 is Work's grid, holding only app1 and app2.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void expiryAndLicenceDialogsShowOnStart() {
        MainActivity main = Launcher.start().get();
        ArrayList<String> titles = new ArrayList<>();
        AlertDialog licence = null;
        // Every shown AlertDialog's title is collected, so that the assertion message below lists
        // them all if "App expired" is missing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
                if ("License check failed".equals(titles.get(titles.size() - 1))) {
                    licence = (AlertDialog) d;
                }
            }
        }
        assertTrue(titles.toString(), titles.contains("App expired"));
        // The licence dialog must not be dismissable without a choice; its positive button opens
        // the version URL and then finishes the activity.
        assertFalse(shadowOf(licence).isCancelable());
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        assertEquals(Uri.parse(main.getString(R.string.app_version_url)), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiryDialogLeadsToTheStoreOrHandsHomeOver() {
        MainActivity main = Launcher.start().get();
        AlertDialog expired = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "App expired".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                expired = (AlertDialog) d;
            }
        }
        // Positive opens the version URL. Negative then starts an intent with the home category,
        // which hands home to another launcher, and finishes.
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        assertEquals(Uri.parse(main.getString(R.string.app_version_url)), shadowOf(main).getNextStartedActivity().getData());
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.idle();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeMenuAndBackMoveThePanelAndTheGrid() {
        ActivityController<MainActivity> controller = startWithWorkFolder();
        MainActivity main = controller.get();
        DualViewPager pager = pager(main);
        // The menu key brings the panel pager to page 0.
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(0, main.mPanelPager.getCurrentItem());

        // Back on a later page goes one page left; from page 0 one row toward the default folder.
        pager.setCurrentItem(1, 1, false);
        Launcher.settle(2000);
        main.onBackPressed();
        Launcher.settle(2000);
        assertEquals(0, pager.getCurrentItemSet().currentPage);
        main.onBackPressed();
        Launcher.settle(2000);
        assertEquals(0, pager.getCurrentItem());

        // A resume with window focus is a Home press: default panel page, default folder row.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("defaultPanelINT", 2).apply();
        pager.setCurrentItem(1, false);
        // Pausing, gaining window focus and then resuming is the sequence that counts as a Home
        // press. Launcher.leave and back, by contrast, resume without focus.
        controller.pause();
        controller.windowFocusChanged(true);
        controller.resume();
        Launcher.settle(2000);
        // Panel page 2 comes from the defaultPanelINT preference written above.
        assertEquals(2, main.mPanelPager.getCurrentItem());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void packageChangesUpdateTheGrid() {
        MainActivity main = startWithWorkFolder().get();
        Launcher.install("com.example.added", "Added");
        // Only the broadcast makes the launcher reload; installing into the package manager alone
        // changes nothing on screen.
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        Launcher.idle();
        // General grows from 22 to 23 with the added app.
        assertEquals(23, AppSortingManager.appArrayLists.get(1).size());
        // An activity disabled while its package stays leaves the grid.
        main.getPackageManager().setComponentEnabledSetting(new ComponentName("com.example.added", "com.example.added.Main"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.added")));
        Launcher.idle();
        assertEquals(22, AppSortingManager.appArrayLists.get(1).size());

        // app1 belongs to Work, so its removal shrinks Work to 1 app. General keeps 22 apps on 2
        // pages, and the total stays 1 + 2 = 3.
        shadowOf(main.getPackageManager()).removePackage("com.example.app1");
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app1")));
        Launcher.idle();
        assertFalse(AppLoadingManager.getInstance().getAllApps().contains(app(1)));
        assertEquals(1, AppSortingManager.appArrayLists.get(0).size());
        assertEquals(3, pager(main).getTotalPageCount());
    }

    @Test
    public void recreatedActivityKeepsAppsAndFolders() {
        ActivityController<MainActivity> controller = startWithWorkFolder();
        int apps = AppLoadingManager.getInstance().getAllApps().size();
        // recreate skips Launcher.reset, so the manager singletons survive. The test also expects
        // the static mInstance to point at the new activity.
        controller.recreate();
        Launcher.idle();
        MainActivity main = controller.get();
        assertEquals(apps, AppLoadingManager.getInstance().getAllApps().size());
        assertEquals(2, FolderManager.getInstance().getFolderCnt());
        assertEquals(2, pager(main).getCurrentRowCount());
        assertEquals(main, MainActivity.mInstance);

        // A new process restores the rows' fragments before any adapter fills the row list.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        Launcher.reset();
        // Clearing the wrapper's static row list as well as the managers imitates a new process.
        // The restored bundle then has to rebuild both rows itself.
        DualViewPagerStaticWrapper.rowDatas = null;
        main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Launcher.idle();
        assertEquals(2, pager(main).getCurrentRowCount());
    }

    @Test
    public void oldSavedDataStillLoads() throws Exception {
        Launcher.install("com.example.app1", "App 1");
        SerializeData data = new SerializeData();
        // Old files kept colour indices: primary 4, accent offset 1.
        data.folders = new ArrayList<>(Arrays.asList(new Folder("Old", 4, 1, 3, 0, true,
                new ArrayList<>(Arrays.asList(app(1), app(7))))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        // The renamed bytes go straight into the file SerializeManager reads, bypassing
        // serializeData.
        try (FileOutputStream out = Launcher.context().openFileOutput(SerializeManager.FILENAME, 0)) {
            out.write(renamePackage(bytes.toByteArray()));
        }
        MainActivity main = Launcher.start().get();
        Folder old = FolderManager.getInstance().getAllFolders().get(0);
        assertEquals("Old", old.getName());
        assertEquals(Color.parseColor(C.Colors[4]), old.getPrimaryColorIndex());
        assertEquals(Color.parseColor(C.Colors[13]), old.getAccentColorIndexOffset());
        assertEquals(Arrays.asList(app(1)), old.getApps());
        // Two rows: "Old" plus General.
        assertEquals(2, pager(main).getCurrentRowCount());

        // A file cut short, here to nothing, counts as no saved folders.
        Launcher.context().openFileOutput(SerializeManager.FILENAME, 0).close();
        main = Launcher.start().get();
        assertEquals(1, pager(main).getCurrentRowCount());
    }

    @Test
    public void stackTransitionScalesALaterPageAboutItsOwnCentre() {
        View page = new View(Launcher.context());
        // The page is 1000 by 1600, placed at left 2000. The expected pivot 500, 800 is half the
        // width and half the height in the view's own coordinates, not 2500 from the parent's left
        // edge.
        page.layout(2000, 0, 3000, 1600);
        new StackTransformer().transformPage(page, -0.5f);
        assertEquals(500, page.getPivotX(), 0);
        assertEquals(800, page.getPivotY(), 0);
    }

    /** Writes each com.home.ux.objects class name as com.home.ux.folderstruct, as old files did. */
    private static byte[] renamePackage(byte[] in) {
        byte[] from = "com.home.ux.objects.".getBytes();
        byte[] to = "com.home.ux.folderstruct.".getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            // i >= 2 guarantees the two length bytes before the match exist.
            boolean match = i >= 2 && i + from.length <= in.length;
            for (int j = 0; match && j < from.length; j++) {
                match = in[i + j] == from[j];
            }
            // The two bytes before the match are read as the length prefix.
            int length = match ? ((in[i - 2] & 0xff) << 8) | (in[i - 1] & 0xff) : 0;
            // A match whose preceding bytes read as 200 or more is not taken as a class-name
            // prefix and is copied unchanged.
            if (match && length < 200) {
                byte[] written = out.toByteArray();
                out.reset();
                // The length bytes were already copied on earlier passes, so they are cut off the
                // output and rewritten with the new value.
                out.write(written, 0, written.length - 2);
                length += to.length - from.length;
                out.write(length >> 8);
                out.write(length & 0xff);
                out.write(to, 0, to.length);
                // Together with the loop's i++, this skips past the whole matched prefix; the rest
                // of the class name is then copied byte by byte.
                i += from.length - 1;
            } else {
                out.write(in[i]);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void swipingRowsAndPagesSelectsTheFolderAndMovesTheIndicator() {
        MainActivity main = startWithWorkFolder().get();
        DualViewPager pager = pager(main);
        // An upward vertical swipe moves one row down, to General, which the folder manager then
        // reports as selected.
        drag(pager, 150, 300, 150, 20);
        Launcher.settle(2000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, LauncherPageManager.folderPage);
        assertEquals("General", FolderManager.getInstance().getSelectedFolder().getName());
        // A leftward swipe moves to page 1 of General. With 2 pages, the indicator is expected at
        // half width and shifted right.
        drag(pager, 280, 150, 20, 150);
        Launcher.settle(2000);
        assertEquals(1, LauncherPageManager.appPage);
        assertEquals(0.5f, main.mIndicator.getScaleX(), 0.01f);
        assertTrue(main.mIndicator.getTranslationX() > 0);
        // Paging stops at the last page and row.
        pager.nextPage();
        pager.nextRow();
        Launcher.settle(2000);
        assertEquals(1, pager.getCurrentItemSet().currentPage);
        assertEquals(1, pager.getCurrentItem());
        try {
            // Only rows 0 and 1 exist.
            pager.getPageAt(2, 0);
            throw new AssertionError("row 2 does not exist");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    /**
     * Sends DOWN, then ten MOVE events 10 ms apart, then UP at 110 ms. Each MOVE lies on a
     * straight line, so for the upward swipe from y 300 to 20, step 5 sits at 300 − 280 × 5 / 10 =
     * 160.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void tappingAnAppRevealsAndStartsIt() {
        MainActivity main = startWithWorkFolder().get();
        RecyclerView grid = (RecyclerView) pager(main).getPageAt(0, 0).getView().findViewById(R.id.applicationGrid);
        // Position 0 of Work's grid is app1, the first app saved in the folder.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Launcher.settle(2000);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.app1", started.getComponent().getPackageName());

        // An app that is gone by then shows the deleted message.
        shadowOf(main.getApplication()).checkActivities(true);
        GeneralUtils.startAppWhenInstalled(main, "com.example.gone.Main:com.example.gone");
        assertEquals(main.getString(R.string.quick_action_deleted), ShadowToast.getTextOfLatestToast());
    }

}

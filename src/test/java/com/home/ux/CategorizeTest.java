/*
 * Robolectric tests for sorting installed apps into category folders, using categories fetched
 * over HTTP from a local stub store. startStore starts StoreServer on a free port, points the
 * AppCategoryFetcher KEY_STORE preference at its URL and installs four apps, and stopStore shuts
 * the server down after each test. One test runs the categorize row in SettingsActivity and checks
 * the folders it fills, keeps and reloads; the other calls the fetcher directly.
 */
package com.home.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.home.ux.activities.MainActivity;
import com.home.ux.activities.SettingsActivity;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.webinterfaces.AppCategoryFetcher;
import com.seldafen.dualviewpager.DualViewPager;
import com.storeserver.StoreServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategorizeTest {

    private HttpServer store;

    @Before
    public void startStore() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // to build the URL.
        store = StoreServer.start("stubs/com/storeserver/categories.properties", 0);
        PreferenceManager.getDefaultSharedPreferences(Launcher.context()).edit().putString(AppCategoryFetcher.KEY_STORE,
                "http://127.0.0.1:" + store.getAddress().getPort() + "/details?id=").commit();
        Launcher.install("com.example.chess", "Chess");
        Launcher.install("com.example.puzzle", "Puzzle");
        Launcher.install("com.example.runner", "Runner");
        Launcher.install("com.example.calc", "Calc");
    }

    @After
    public void stopStore() {
        store.stop(0);
    }

    /**
     * The labels are sorted so the comparison does not depend on the order of apps in the folder.
     */
    private static List<String> labels(Folder folder) {
        List<String> labels = new ArrayList<>();
        for (App app : folder.getApps()) {
            labels.add(app.getLabel());
        }
        Collections.sort(labels);
        return labels;
    }

    @Test
    public void settingsRowFillsCategoryFoldersKeepsTheUsersAndTheyStayAfterARestart() {
        Launcher.start();
        // Two user folders exist before categorizing: Games is expected to receive the game apps,
        // and Work must survive.
        FolderManager.getInstance().putFolder(new Folder("Games", 0, 0, 0, 0), false);
        FolderManager.getInstance().putFolder(new Folder("Work", 1, 0, 0, 1), false);
        // Starts again so that MainActivity is built with both folders in place.
        ActivityController<MainActivity> main = Launcher.start();

        // Page 0 of the panel pager holds the settings button.
        main.get().mPanelPager.setCurrentItem(0, false);
        main.get().findViewById(R.id.panelSettingsButton).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        Launcher.leave(main);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // Counting the shown dialogs before the click locates the progress dialog that the click
        // adds.
        int shown = ShadowDialog.getShownDialogs().size();
        Launcher.settingsRow(settings.get(), 1, 4).performClick();
        Launcher.idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(shown);
        // Progress at its maximum and the dialog closed mean every app was processed before the
        // checks below.
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(progress.isShowing());
        MainActivity m = Launcher.back(settings, main);

        // Games is filled rather than duplicated, and Calc, whose category is none, gets no folder
        // of its own.
        assertEquals(4, FolderManager.getInstance().getFolderCnt());
        assertEquals(Arrays.asList("Chess", "Puzzle"), labels(Launcher.folder("Games")));
        assertEquals(Arrays.asList("Runner"), labels(Launcher.folder("Health & Fitness")));
        assertNotNull(Launcher.folder("Work"));
        assertEquals(4, ((DualViewPager) m.findViewById(R.id.dual_pager)).getCurrentRowCount());

        Launcher.start();
        assertEquals(Arrays.asList("Chess", "Puzzle"), labels(Launcher.folder("Games")));
        assertEquals(Arrays.asList("Runner"), labels(Launcher.folder("Health & Fitness")));
    }

    @Test
    public void fetcherGivesNoneForUnknownPackagesAndUnreachableStore() throws Exception {
        Launcher.start();
        assertEquals("Health & Fitness", AppCategoryFetcher.getCategoryFromPackage("com.example.runner"));
        assertEquals("none", AppCategoryFetcher.getCategoryFromPackage("com.example.calc"));
        // With the store stopped, a package whose category was found before also comes back as
        // none.
        store.stop(0);
        assertEquals("none", AppCategoryFetcher.getCategoryFromPackage("com.example.runner"));
    }
}

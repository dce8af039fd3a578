/*
 * Robolectric tests of the settings screens and of how MainActivity applies what they store. The
 * helpers address a settings row by page and position through Launcher.settingsRow: value reads
 * the row's subtitle, pickNumber drives the number dialog a row opens, prefs gives the default
 * SharedPreferences the options are written to, and generalRow lists the labels of the first list
 * in AppSortingManager.appArrayLists. Most tests start MainActivity, leave it, change options in
 * SettingsActivity or HiddenAppsActivity, then return through Launcher.back and check both the
 * stored values and the main screen.
 */
package com.home.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.home.ux.activities.HiddenAppsActivity;
import com.home.ux.activities.MainActivity;
import com.home.ux.activities.SettingsActivity;
import com.home.ux.adapters.recyclerview.SettingsAdapter;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.AppSortingManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Option;
import com.home.ux.pagertransitions.DelayTransformer;
import com.seldafen.dualviewpager.DualViewPager;
import com.seldafen.dualviewpager.DualViewPagerStaticWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Launcher.context());
    }

    private static String value(SettingsActivity s, int page, int position) {
        return ((TextView) Launcher.settingsRow(s, page, position).findViewById(R.id.subtitle)).getText().toString();
    }

    /** Picks value in the NumberDialog the row opens and applies it. */
    private static void pickNumber(SettingsActivity s, int page, int position, int value) {
        Launcher.settingsRow(s, page, position).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = Launcher.find(d.getWindow().getDecorView(), NumberPicker.class);
        // NumberPicker.setValue does not call the picker's value-change listener, so the value
        // takes effect only if the dialog reads the picker when its positive button is pressed.
        picker.setValue(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
    }

    private static List<String> generalRow() {
        List<String> labels = new ArrayList<>();
        // Reads index 0 of appArrayLists, the list these tests check for shown and hidden apps.
        for (App app : AppSortingManager.appArrayLists.get(0)) labels.add(app.getLabel());
        return labels;
    }

    @Test
    public void settingsOptionsAreSavedAndTheMainScreenFollowsThem() {
        for (int i = 0; i < 24; i++) Launcher.install("com.example.app" + i, "App " + i);
        ActivityController<MainActivity> main = Launcher.start();
        // Before anything is stored the grid is 4 wide, with the 5 shown in row (1, 1), giving 20
        // apps a page. 24 apps therefore need two pages.
        assertEquals(2, ((DualViewPager) main.get().findViewById(R.id.dual_pager)).getCurrentPageCount());
        Launcher.leave(main);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity s = settings.get();

        // Each option shows the value the launcher uses while nothing is stored.
        assertEquals("Cube in", value(s, 0, 1));
        assertEquals("Clock", value(s, 0, 2));
        assertEquals("General", value(s, 0, 3));
        assertEquals("100 %", value(s, 0, 4));
        assertEquals("4", value(s, 1, 0));
        assertEquals("5", value(s, 1, 1));
        assertTrue(((Switch) Launcher.settingsRow(s, 1, 2).findViewById(R.id.prefSwitch)).isChecked());
        assertEquals("#FFFFFF", value(s, 2, 2));
        // Showing the switches stores nothing.
        assertFalse(prefs().contains("appAnim"));
        assertFalse(prefs().contains("showall"));

        // Row (0, 0) is the appAnim switch; the click turns it off, as the later read with default
        // true shows.
        Launcher.settingsRow(s, 0, 0).performClick();
        Launcher.settingsRow(s, 0, 1).performClick();
        // Item 5 of the transition list is stored as transformerINT 5, shown as "Delay" and later
        // applied as DelayTransformer on the main pager.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
        Launcher.settingsRow(s, 0, 2).performClick();
        // Item 2 is stored as defaultPanelINT 2, the page MainActivity's panel pager opens after
        // the simulated Home press at the end.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        // 40 on the picker is stored as the fraction 0.4, shown as "40 %" and applied as the panel
        // background's alpha.
        pickNumber(s, 0, 4, 40);
        pickNumber(s, 1, 0, 5);
        Launcher.settingsRow(s, 1, 2).performClick();
        Launcher.settingsRow(s, 2, 0).performClick();
        Launcher.settingsRow(s, 2, 2).performClick();
        AlertDialog color = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) color.findViewById(R.id.hexValue)).setText("#123456");
        // submitButton takes the typed hex into the color dialog, and the positive button then
        // stores it. The six-digit #123456 is saved with full alpha as 0xFF123456.
        color.findViewById(R.id.submitButton).performClick();
        color.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();

        // Each read passes a default that differs from the expected value, so a passing check
        // proves the value was stored rather than defaulted.
        assertFalse(prefs().getBoolean("appAnim", true));
        assertEquals(5, prefs().getInt("transformerINT", 3));
        assertEquals(2, prefs().getInt("defaultPanelINT", 1));
        assertEquals(0.4f, prefs().getFloat("panelTransparency", 1), 0.001f);
        assertEquals(5, prefs().getInt("appwidth", 4));
        assertFalse(prefs().getBoolean("showall", true));
        assertTrue(prefs().getBoolean("quick_action", false));
        assertEquals("Delay", value(s, 0, 1));
        assertEquals("40 %", value(s, 0, 4));
        assertEquals("5", value(s, 1, 0));
        assertEquals(0xFF123456, prefs().getInt("qa_bg", 0));
        assertEquals("#123456", value(s, 2, 2));

        MainActivity m = Launcher.back(settings, main);
        // 24 apps at 5 x 5 per page fit on one page.
        assertEquals(1, ((DualViewPager) m.findViewById(R.id.dual_pager)).getCurrentPageCount());
        assertEquals(0.4f, m.findViewById(R.id.panelBackground).getAlpha(), 0.001f);
        assertTrue(DualViewPagerStaticWrapper.pageTransformer instanceof DelayTransformer);
        assertEquals(View.VISIBLE, m.findViewById(R.id.quickActionShort).getVisibility());
        assertEquals(0xFF123456, ((android.graphics.drawable.ColorDrawable) m.findViewById(R.id.editionBar).getBackground()).getColor());
        // A Home press opens the chosen default panel.
        main.pause().windowFocusChanged(true).resume();
        // Index 2 matches the default panel chosen through row (0, 2) above.
        assertEquals(2, m.mPanelPager.getCurrentItem());
    }

    @Test
    public void aRowReusedForACaptionDropsTheOldRowsAction() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsAdapter adapter = Launcher.settingsPage(s, 0).adapter;
        adapter.addItem(Option.createCaption("Caption"));
        RecyclerView list = (RecyclerView) Launcher.settingsPage(s, 0).getView().findViewById(R.id.settingList);
        // One holder is created and bound twice: first to row 1, a row that opens a dialog, then
        // to the caption appended at the end, as when the list recycles a holder.
        SettingsAdapter.SettingsItemHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, adapter.getItemCount() - 1);
        Dialog before = ShadowDialog.getLatestDialog();
        holder.itemView.performClick();
        // The click must show no new dialog. The check also holds when no dialog had been shown
        // before, both sides then being null.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void choosingNoIconPackStoresItAndReloadsTheApps() {
        Launcher.install("com.example.alpha", "Alpha");
        // The stored pack names a package that is never installed, so the screen has to fall back
        // to none.
        prefs().edit().putString("iconPack", "com.example.gone").apply();
        ActivityController<MainActivity> main = Launcher.start();
        // The list object is kept so that assertNotSame below can tell the apps were loaded again
        // into a new list.
        List<App> before = AppLoadingManager.getInstance().getAllApps();
        Launcher.leave(main);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A pack that is no longer installed shows as none.
        assertEquals("None", value(s, 1, 3));

        Launcher.settingsRow(s, 1, 3).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView packs = (RecyclerView) d.findViewById(R.id.icons);
        Launcher.idle();
        // Position 0 is the no-pack entry; choosing it stores an empty string under iconPack and
        // closes the dialog.
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Launcher.idle();

        assertFalse(d.isShowing());
        assertEquals("", prefs().getString("iconPack", null));
        assertNotSame(before, AppLoadingManager.getInstance().getAllApps());
        assertEquals("Alpha", AppLoadingManager.getInstance().getAllApps().get(0).getLabel());
    }

    @Test
    public void tappingAnAppHidesItFromTheMainScreenAcrossRestartsAndTappingAgainShowsIt() {
        Launcher.install("com.example.a", "Alpha");
        Launcher.install("com.example.b", "Beta");
        Launcher.install("com.example.c", "Gamma");
        ActivityController<MainActivity> main = Launcher.start();
        Launcher.leave(main);
        ActivityController<HiddenAppsActivity> hidden = Robolectric.buildActivity(HiddenAppsActivity.class).setup();
        assertTrue(hidden.get().getActionBar() != null);
        RecyclerView list = (RecyclerView) hidden.get().findViewById(R.id.folder_list);
        // Tapping position 1 hides that app. The next check finds it, Beta, at the top, because
        // hidden apps are listed first.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Launcher.idle();
        // Hidden apps come first.
        assertEquals("Beta", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());

        Launcher.back(hidden, main);
        assertFalse(generalRow().contains("Beta"));
        assertTrue(generalRow().contains("Gamma"));

        // A fresh MainActivity stands for a restart: Beta stays hidden, so hiding outlives the
        // running activity.
        main = Launcher.start();
        assertFalse(generalRow().contains("Beta"));
        Launcher.leave(main);
        hidden = Robolectric.buildActivity(HiddenAppsActivity.class).setup();
        list = (RecyclerView) hidden.get().findViewById(R.id.folder_list);
        // Beta, hidden and so at position 0, is tapped again to show it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Launcher.idle();
        Launcher.back(hidden, main);
        assertTrue(generalRow().contains("Beta"));
    }

    @Test
    public void appChooserListsTheShownAppsAndSavesTheTappedOne() {
        Launcher.install("com.example.a", "Alpha");
        Launcher.install("com.example.b", "Beta");
        Launcher.start();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The option saves under key "pick" and, as the assertions below show, also under
        // "pick_combo"; the result callback does nothing here.
        Option option = Option.DialogOption.appChooser(s, "App", "pick", "", null, true, new Option.OnSettingsDialogResult() {
            @Override
            public void onResult(Object o) {
            }
        });
        // The option's click listener is called directly with the settings page and a null view,
        // instead of through a row.
        option.mListener.onItemClick(Launcher.settingsPage(s, 0), null);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView rows = Launcher.find(d.getWindow().getDecorView(), ListView.class);
        List<App> shown = AppLoadingManager.getInstance().getShownApps();
        assertEquals(shown.size(), rows.getAdapter().getCount());
        // indexOf compares by equals against a probe App that carries only Beta's activity and
        // package, with an empty label and a null icon. The row is therefore found wherever the
        // sorted list puts it.
        int beta = shown.indexOf(new App(new App.AppActivityInfo("com.example.b.Main", "com.example.b"), "", null));
        assertEquals("Beta", ((TextView) rows.getAdapter().getView(beta, null, rows)).getText().toString());
        rows.performItemClick(null, beta, beta);

        assertFalse(d.isShowing());
        assertEquals("Beta", prefs().getString("pick", null));
        // The combo value is the activity name, a colon, then the package name.
        assertEquals("com.example.b.Main:com.example.b", prefs().getString("pick_combo", null));
    }
}

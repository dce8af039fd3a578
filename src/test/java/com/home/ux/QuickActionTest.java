/*
 * Tests the quick-action bar, whose entries live in the "quick_actions" preferences as component
 * string → "slot:icon". Each test seeds that store, starts the launcher through Launcher.start,
 * and then drives the bar by clicks, long presses and drag events. Those drag events go to the
 * decor-view listener through Launcher.drag. Afterwards a test checks the store, the adapter's
 * items (read by reflection) and the dialogs and toasts that appear. Several tests start again to
 * show that the bar reloads what it saved.
 */
package com.home.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.home.ux.activities.MainActivity;
import com.home.ux.adapters.recyclerview.QuickActionAdapter;
import com.home.ux.customviews.dialogs.AppChooserDialog;
import com.home.ux.customviews.dialogs.BaseChooserDialog;
import com.home.ux.customviews.dialogs.IconChooserDialog;
import com.home.ux.objects.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {

    /**
     * Components use the "activity:package" form that Launcher.install produces.
     */
    private static final String A = "com.qa.a.Main:com.qa.a";
    private static final String B = "com.qa.b.Main:com.qa.b";
    private static final String C = "com.qa.c.Main:com.qa.c";

    @Before
    public void setUp() {
        Launcher.install("com.qa.a", "A");
        Launcher.install("com.qa.b", "B");
        Launcher.install("com.qa.c", "C");
        // commit writes the preference before the launcher starts, so the bar is enabled when it
        // first loads; setUp runs before every test.
        PreferenceManager.getDefaultSharedPreferences(Launcher.context()).edit().putBoolean("quick_action", true).commit();
    }

    private static SharedPreferences store() {
        return Launcher.context().getSharedPreferences("quick_actions", Context.MODE_PRIVATE);
    }

    /**
     * The value has the form "slot:icon", so seed(B, 0, 2) stores "0:2" under B's key.
     */
    private static void seed(String component, int slot, int icon) {
        store().edit().putString(component, slot + ":" + icon).commit();
    }

    private static void seedInOrder(String... components) {
        for (int i = 0; i < components.length; i++) {
            seed(components[i], i, 0);
        }
    }

    private static MainActivity start() {
        MainActivity main = Launcher.start().get();
        Launcher.idle();
        return main;
    }

    private static String[] shown(MainActivity main) {
        String[] names = new String[main.mQuickActionAdapter.getItemCount()];
        for (int i = 0; i < names.length; i++) {
            // The adapter's private items list is read by reflection, because only each item's
            // component string is compared.
            names[i] = ((QuickActionAdapter.QaItem) ReflectionHelpers.<java.util.List<?>>getField(main.mQuickActionAdapter, "items").get(i)).fullComponentName;
        }
        return names;
    }

    private static View icon(MainActivity main, int i) {
        return main.mQuickActionLine.getChildAt(i).findViewById(R.id.icon);
    }

    /**
     * Long-presses item i, then drops it at x, y.
     */
    private static void dropAt(MainActivity main, int i, int x, int y) {
        longPress(main, i);
        Launcher.drag(main, DragEvent.ACTION_DROP, x, y);
    }

    /**
     * Long-presses item i and lets the bar rebind, which puts its drag listener on the decor view.
     */
    private static void longPress(MainActivity main, int i) {
        // The settle of 100 ms lets the bar rebind, which installs the drag listener that
        // Launcher.drag looks up; a drag sent before then would find no listener.
        icon(main, i).performLongClick();
        Launcher.settle(100);
    }

    private static int barY(MainActivity main) {
        View bar = main.findViewById(R.id.editionBar);
        // Vertical centre of the edit bar within its parent, used as the y coordinate of drops
        // inside the bar.
        return bar.getTop() + bar.getHeight() / 2;
    }

    @Test
    public void tapLaunchesStoredAppOrToastsWhenGone() {
        seed(B, 0, 2);
        // Nothing is installed under com.qa.gone, so tapping slot 1 has to fall back to the
        // "deleted" toast.
        seed("com.qa.gone.Main:com.qa.gone", 1, 0);
        MainActivity main = start();
        icon(main, 0).performClick();
        Launcher.settle(1000);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.qa.b", started.getComponent().getPackageName());

        icon(main, 1).performClick();
        assertEquals(main.getString(R.string.quick_action_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingKeepsSlotOrderAcrossGaps() {
        // Slots 0, 2 and 4 leave gaps; the items are expected in slot order A, B, C, with the gaps
        // closed up.
        seed(C, 4, 0);
        seed(A, 0, 0);
        seed(B, 2, 0);
        MainActivity main = start();
        assertEquals("[" + A + ", " + B + ", " + C + "]", java.util.Arrays.toString(shown(main)));
        assertEquals(View.GONE, main.findViewById(R.id.qa_desc).getVisibility());
    }

    @Test
    public void dragInsideBarReordersAndSaves() {
        seedInOrder(A, B, C);
        MainActivity main = start();
        RecyclerView line = main.mQuickActionLine;
        View parent = (View) line.getParent();
        View third = line.getChildAt(2);
        longPress(main, 0);
        // The x value adds the offsets of the parent, the list and the third child, giving the
        // centre of the third icon in the coordinates the drag listener receives.
        Launcher.drag(main, DragEvent.ACTION_DRAG_LOCATION, parent.getLeft() + line.getLeft() + third.getLeft() + third.getWidth() / 2, barY(main));
        Launcher.drag(main, DragEvent.ACTION_DROP, parent.getLeft() + line.getLeft() + 1, barY(main));
        // The drop lands at the bar's left edge, yet A is expected in slot 2 and B in slot 0. That
        // is the position of the hover over the third icon, not of the drop.
        assertEquals("0:0", store().getString(B, null));
        assertEquals("2:0", store().getString(A, null));

        main = start();
        // A fresh start reads the saved slots, so A has to stay last.
        assertEquals(A, shown(main)[2]);
    }

    @Test
    public void dropOnEditButtonSavesChosenIcon() {
        seedInOrder(A, B);
        MainActivity main = start();
        View edit = main.findViewById(R.id.quickActionEditButton);
        dropAt(main, 1, edit.getLeft() + 1, barY(main));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_icon_chooser), shadowOf(dialog).getTitle().toString());
        RecyclerView icons = (RecyclerView) dialog.findViewById(R.id.icons);
        // The icon chosen is the fourth one (index 3). Its index is stored as B's icon while B
        // keeps slot 1, giving "1:3".
        icons.getChildAt(3).findViewById(R.id.icon).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1:3", store().getString(B, null));
        assertEquals("0:0", store().getString(A, null));
    }

    @Test
    public void dropOutsideAsksThenRemovesLeavingOtherSlots() {
        seedInOrder(A, B, C);
        MainActivity main = start();
        // Point 1, 1 lies outside the bar, so the drop asks for confirmation to delete.
        dropAt(main, 1, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.del_qa_item), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        assertFalse(store().contains(B));
        // After the removal, C still has slot 2; the remaining items are not renumbered yet.
        assertEquals("2:0", store().getString(C, null));
        assertEquals(2, main.mQuickActionAdapter.getItemCount());
        assertEquals("Shortcut removed!", ShadowToast.getTextOfLatestToast());
        // A later drop in the bar renumbers to slots 0 and 1; nothing stays behind in slot 2.
        dropAt(main, 0, main.mQuickActionLine.getLeft() + 1, barY(main));
        assertEquals("1:0", store().getString(C, null));

        main = start();
        assertEquals("[" + A + ", " + C + "]", java.util.Arrays.toString(shown(main)));
    }

    @Test
    public void barFollowsQuickActionAndColourSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Launcher.context());
        prefs.edit().putBoolean("quick_action", false).putInt("qa_bg", Color.BLUE).commit();
        MainActivity main = start();
        View bar = main.findViewById(R.id.editionBar);
        // With quick actions off, the bar is expected to shrink to 1/14 of its height and to take
        // its colour from qa_bg.
        assertEquals(1 / 14f, bar.getScaleY(), 0.001f);
        assertEquals(View.GONE, main.mQuickActionLine.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.qa_desc).getVisibility());
        assertEquals(Color.BLUE, ((ColorDrawable) bar.getBackground()).getColor());

        prefs.edit().putBoolean("quick_action", true).putBoolean("qa_to_folder", true).commit();
        main = start();
        assertEquals(1f, main.findViewById(R.id.editionBar).getScaleY(), 0.001f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.qa_desc).getVisibility());
        // qa_bg is still blue here, yet with qa_to_folder on the bar is expected to be
        // transparent.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) main.findViewById(R.id.editionBar).getBackground()).getColor());
    }

    @Test
    public void choosersShowTheirListsAndHandBackTheChoice() {
        MainActivity main = start();
        // A final array lets both anonymous listeners store their results for the assertions after
        // them.
        final Object[] chosen = new Object[2];
        // The dialog is not kept or shown explicitly; the test expects the constructor to show it,
        // and ShadowDialog then finds it as the latest dialog.
        new AppChooserDialog(main, R.string.dialog_icon_chooser, new BaseChooserDialog.ReturnActionListener<App>() {
            @Override
            public void returnValue(App app) {
                chosen[0] = app;
            }
        });
        Launcher.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.icons);
        View row = null;
        // Rows are matched by their label rather than their position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("B")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        assertEquals("com.qa.b", ((App) chosen[0]).getPkg());
        assertFalse(dialog.isShowing());

        new IconChooserDialog(main, R.string.dialog_icon_chooser, new BaseChooserDialog.ReturnActionListener<Integer>() {
            @Override
            public void returnValue(Integer index) {
                chosen[1] = index;
            }
        });
        Launcher.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.icons)).getChildAt(4).findViewById(R.id.icon).performClick();
        // The icon at child position 4 is expected to come back as index 4.
        assertEquals(4, chosen[1]);
        assertFalse(dialog.isShowing());
    }
}

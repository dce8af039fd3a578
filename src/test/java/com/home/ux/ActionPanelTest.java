/*
 * Robolectric tests of the main screen's action panel: its page buttons, the floating action
 * button on each page, folder taps that move the app grid and recolour the panel, folder drags
 * that edit, delete and reorder, widget picks, quick-action edit mode and the pull-down search.
 * Each test gets MainActivity from Launcher.start, acts on views or sends touch and drag events,
 * waits with Launcher.settle, then checks started intents, FolderManager's folders and view state.
 * Folder changes are checked again after a fresh start to see that they were stored.
 */
package com.home.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.ux.activities.FolderEditorActivity;
import com.home.ux.activities.HiddenAppsActivity;
import com.home.ux.activities.MainActivity;
import com.home.ux.activities.SearchActivity;
import com.home.ux.activities.SettingsActivity;
import com.home.ux.fragments.ActionPanelClockFragment;
import com.home.ux.fragments.ActionPanelFolderFragment;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.Folder;
import com.home.ux.utils.ValueUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionPanelTest {

    /**
     * Three apps, com.example.app0 to com.example.app2, are installed before every test; the
     * widget test names com.example.app0 as its provider.
     */
    @Before
    public void installApps() {
        for (int i = 0; i < 3; i++) {
            Launcher.install("com.example.app" + i, "App " + i);
        }
    }

    /**
     * Takes the next started intent off the activity's queue, so each check sees only what was
     * started since the last call; null means nothing was started.
     */
    private static String started(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * FolderManager's folders by name, in the order the tests treat as row order.
     */
    private static List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (Folder f : FolderManager.getInstance().getAllFolders()) {
            names.add(f.getName());
        }
        return names;
    }

    /**
     * Saves folders A and B, which share an icon, as a finished editor would, then starts the app
     * anew so it reads them.
     */
    private static MainActivity startWithFolders() {
        Launcher.start();
        // Going by the recolour test, the first colour is the folder's own and the second its
        // accent: A is yellow with a blue accent, and B has the two swapped.
        FolderManager.getInstance().putFolder(new Folder("A", 0xFFFFEB3B, 0xFF3F51B5, 2, 0), false);
        FolderManager.getInstance().putFolder(new Folder("B", 0xFF3F51B5, 0xFFFFEB3B, 2, 1), false);
        return Launcher.start().get();
    }

    @Test
    public void panelPagesOpenTheirScreensAndTheFabFollowsThePage() {
        MainActivity main = Launcher.start().get();
        // The panel opens on page 1; page 2 is the folder page used below.
        assertEquals(1, main.mPanelPager.getCurrentItem());
        // The settings and hidden-apps buttons start their activities at once, with no settle
        // between click and check.
        main.findViewById(R.id.panelSettingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), started(main));
        main.findViewById(R.id.panelHiddenAppsButton).performClick();
        assertEquals(HiddenAppsActivity.class.getName(), started(main));
        assertEquals(ValueUtils.getCurrentDate(), ((TextView) main.findViewById(R.id.clockDate)).getText().toString());

        // Swiping to the folder page turns the FAB into the plus button.
        main.mPanelPager.setCurrentItem(2, false);
        main.mFloatingActionButton.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FolderEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        // Request code 4025 without a folderIndex extra asks the editor for a new folder; editing
        // an existing one uses 4026 with the index, as the drag test checks.
        assertEquals(4025, editor.requestCode);
        assertFalse(editor.intent.hasExtra("folderIndex"));

        main.mPanelPager.setCurrentItem(1, false);
        main.mFloatingActionButton.performClick();
        // Search is checked only after a 2000 ms settle, so a start that comes after a delay still
        // counts.
        Launcher.settle(2000);
        assertEquals(SearchActivity.class.getName(), started(main));
    }

    @Test
    public void tappingAFolderMovesTheGridAndRecoloursThePanel() {
        MainActivity main = startWithFolders();
        main.mPanelPager.setCurrentItem(2, false);
        Launcher.settle(100);
        // General (red) was saved first, so it is row 0; the clock is white on it.
        assertEquals("[General, A, B]", rowNames().toString());
        assertEquals(0, main.mDualViewPager.getCurrentItem());
        TextView time = (TextView) main.findViewById(R.id.clockTime);
        assertEquals(0xFFFFFFFF, time.getCurrentTextColor());

        // Child 1 of the folder grid is A, the second row.
        ActionPanelFolderFragment.getInstance().folderGrid.getChildAt(1).performClick();
        Launcher.settle(2000);
        assertEquals(1, main.mDualViewPager.getCurrentItem());
        assertEquals("A", FolderManager.getInstance().getSelectedFolder().getName());
        // A is yellow: dark text, its accent on the FAB, its colour on the panel layer.
        assertEquals(0x8A000000, time.getCurrentTextColor());
        assertEquals(0xFF3F51B5, main.mFloatingActionButton.getBackgroundTintList().getDefaultColor());
        assertEquals(0xFFFFEB3B, ((ColorDrawable) main.mFolderColorLayer.getBackground()).getColor());
        // A's icon is full strength on its oval, B's dimmed, though both come from one drawable.
        RecyclerView grid = ActionPanelFolderFragment.getInstance().folderGrid;
        // The two alphas can differ only if the cells do not share the drawable's alpha; sharing
        // it would show the last alpha set in both.
        assertEquals(0xff, ((ImageView) grid.getChildAt(1).findViewById(R.id.icon)).getDrawable().getAlpha());
        assertEquals(0x8a, ((ImageView) grid.getChildAt(2).findViewById(R.id.icon)).getDrawable().getAlpha());
    }

    /**
     * Long-presses folder i of the folder page, then drops it on the given button.
     */
    private static void dropOn(MainActivity main, int i, int buttonId) {
        ActionPanelFolderFragment.getInstance().folderGrid.getChildAt(i).performLongClick();
        Launcher.settle(500);
        View button = main.findViewById(buttonId);
        View bar = (View) button.getParent();
        // The drop lands one pixel inside the button's left edge and one button height below the
        // bar's top; the ended event that follows closes the drag as the platform does after a
        // drop.
        Launcher.drag(main, DragEvent.ACTION_DROP, button.getLeft() + 1, bar.getTop() + button.getHeight());
        Launcher.drag(main, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        Launcher.settle(500);
    }

    @Test
    public void draggingAFolderEditsDeletesAndReordersIt() {
        MainActivity main = startWithFolders();
        main.mPanelPager.setCurrentItem(2, false);
        Launcher.settle(100);
        assertEquals(3, main.mDualViewPager.getCurrentRowCount());

        dropOn(main, 1, R.id.folderEditButton);
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        // 4026 is the edit request, and folderIndex 1 names A, the folder dropped on the edit
        // button.
        assertEquals(4026, edit.requestCode);
        assertEquals(1, edit.intent.getIntExtra("folderIndex", -1));

        // Reorder: General is held over the third cell (the lookup point sits one item height
        // above the finger).
        RecyclerView grid = ActionPanelFolderFragment.getInstance().folderGrid;
        grid.getChildAt(0).performLongClick();
        Launcher.settle(500);
        View third = grid.getChildAt(2);
        // The 24 dp added to the centre's y offsets that lift, so the lookup lands on the third
        // cell.
        Launcher.drag(main, DragEvent.ACTION_DRAG_LOCATION, (third.getLeft() + third.getRight()) / 2f,
                (third.getTop() + third.getBottom()) / 2f + ValueUtils.getPixels(24, main));
        Launcher.drag(main, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        Launcher.settle(500);
        // General moved from first to last, and A and B each moved up one.
        assertEquals("[A, B, General]", rowNames().toString());

        // Delete B after the question.
        dropOn(main, 1, R.id.appUninstallButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.del_folder_quest), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle(500);
        // The row goes at once: three rows become two before any restart.
        assertEquals(2, main.mDualViewPager.getCurrentRowCount());

        // A fresh start reads the saved folders, so this checks that both the deletion and the new
        // order were stored.
        main = Launcher.start().get();
        assertEquals("[A, General]", rowNames().toString());
        assertEquals(2, main.mDualViewPager.getCurrentRowCount());
    }

    @Test
    public void draggingAFolderAtTheListsBottomScrollsItAndMovesItToTheRowUnderTheFinger() {
        Launcher.start();
        // Thirty folders make the grid taller than its view, so it can scroll.
        for (int i = 0; i < 30; i++) {
            FolderManager.getInstance().putFolder(new Folder("F" + i, 0xFF3F51B5, 0xFFFFEB3B, 3, i), false);
        }
        MainActivity main = Launcher.start().get();
        main.mPanelPager.setCurrentItem(2, false);
        Launcher.settle(100);
        RecyclerView grid = ActionPanelFolderFragment.getInstance().folderGrid;
        grid.getChildAt(0).performLongClick();
        Launcher.settle(500);
        for (int i = 0; i < 20; i++) {
            // Twenty location events one pixel above the grid's bottom edge keep the drag at the
            // edge long enough for the list to scroll down.
            Launcher.drag(main, DragEvent.ACTION_DRAG_LOCATION, grid.getWidth() / 2f, grid.getMeasuredHeight() - 1);
        }
        Launcher.settle(500);
        assertTrue(grid.computeVerticalScrollOffset() > 0);

        // The middle child is on screen after the scroll; its adapter position is where General
        // should land.
        View target = grid.getChildAt(grid.getChildCount() / 2);
        int position = grid.getChildAdapterPosition(target);
        Launcher.drag(main, DragEvent.ACTION_DRAG_LOCATION, (target.getLeft() + target.getRight()) / 2f,
                (target.getTop() + target.getBottom()) / 2f + ValueUtils.getPixels(24, main));
        Launcher.drag(main, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        Launcher.settle(500);
        // General, taken from row 0, ends at the adapter position of the cell it was held over.
        assertEquals(position, rowNames().indexOf("General"));
    }

    @Test
    public void widgetPickedOnTheClockPageLandsThere() {
        MainActivity main = Launcher.start().get();
        ViewGroup clock = (ViewGroup) ActionPanelClockFragment.contentView;
        int children = clock.getChildCount();
        // A long press on the clock page asks the system to pick a widget, with request code 855.
        clock.performLongClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        assertEquals(855, pick.requestCode);

        // The widget id comes from the pick intent, and a provider is bound to that id before the
        // result is sent back, as the system would do after a pick.
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.app0", "com.example.app0.Widget");
        shadowOf(AppWidgetManager.getInstance(main)).addBoundWidget(id, info);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Handling the result adds exactly one child to the clock page.
        assertEquals(children + 1, clock.getChildCount());
    }

    @Test
    public void backLeavesQuickActionEditMode() {
        MainActivity main = Launcher.start().get();
        TextView date = (TextView) main.findViewById(R.id.clockDate);
        // Edit mode replaces the date line with the editing notice.
        ActionPanelClockFragment.QaEditor.activate();
        assertTrue(ActionPanelClockFragment.QaEditor.isEnabled());
        assertEquals(main.getString(R.string.panel_qa_editing), date.getText().toString());

        // Back leaves edit mode and puts the date back.
        main.onBackPressed();
        assertFalse(ActionPanelClockFragment.QaEditor.isEnabled());
        assertEquals(ValueUtils.getCurrentDate(), date.getText().toString());
    }

    /**
     * Drags a finger down the app pages from distance fromY to toY below their top, through the
     * window as a real touch arrives.
     */
    private static void pull(MainActivity main, float fromY, float toY) {
        // Events go to the decor view, so every parent on the way, including the pagers' intercept
        // checks, sees them as it would a real touch.
        View window = main.getWindow().getDecorView();
        int[] at = new int[2];
        main.mDualViewPager.getLocationInWindow(at);
        // Positions are in window coordinates: the pager's window offset is added to x, taken at
        // its centre, and to each y.
        float x = at[0] + main.mDualViewPager.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + fromY, 0));
        // The finger moves in 20 px steps, and each event's time is t plus its y, so it travels 1
        // px per millisecond.
        for (float y = fromY; y <= toY; y += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + (long) y, MotionEvent.ACTION_MOVE, x, at[1] + y, 0));
        }
        // The up comes at t + 1000 and at toY, even when the 20 px steps stop short of it.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, at[1] + toY, 0));
        Launcher.settle(2000);
    }

    @Test
    public void pullingDownOnTheFirstRowOpensSearchOnce() {
        MainActivity main = Launcher.start().get();
        // Too short: no search. The next pull is measured from its own start.
        pull(main, 10, ValueUtils.getPixels(200, main));
        assertNull(started(main));
        pull(main, 10, ValueUtils.getPixels(300, main));
        assertEquals(SearchActivity.class.getName(), started(main));
        // A tap after a finished pull does not open search again.
        pull(main, 10, 10);
        // Null here also rules out a second search start from the previous pull, since any queued
        // intent would be returned.
        assertNull(started(main));
    }
}

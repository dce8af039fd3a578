/*
 * Robolectric tests for the folder editing screens: FolderEditorActivity, its app picker
 * FolderEditorAddActivity, the icon and colour dialogs, and the FolderEditor dialog. startApp
 * installs six apps and starts MainActivity before each test. openEditor makes MainActivity start
 * the editor, keeps that start intent in request and builds the editor from it, so a test can feed
 * the editor's result back to main through receiveResult. The helpers click, clickRow and press
 * each follow their click with Launcher.idle. Checks read the folders through Launcher.folder and
 * FolderManager, and a second Launcher.start confirms that saved folders persist.
 */
package com.home.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.home.ux.activities.FolderEditorActivity;
import com.home.ux.activities.FolderEditorAddActivity;
import com.home.ux.activities.MainActivity;
import com.home.ux.customviews.dialogs.FolderEditor;
import com.home.ux.fragments.ActionPanelFolderFragment;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.Folder;
import com.seldafen.dualviewpager.DualViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class FolderEditorTest {

    private MainActivity main;

    @Before
    public void startApp() {
        for (int i = 0; i < 6; i++) {
            Launcher.install("com.example.app" + i, "App " + i);
        }
        main = Launcher.start().get();
    }

    /**
     * The intent captured by the last openEditor; tests deliver the editor's result to main under
     * it.
     */
    private Intent request;

    /** Starts the editor from MainActivity as the folder panel does (FAB: -1, folder drag: index). */
    private FolderEditorActivity openEditor(int folderIndex) {
        // An index of -1 means a new folder, opened through the FAB on page 2 of the panel pager.
        if (folderIndex == -1) {
            // The FAB on the folder page of the action panel.
            main.mPanelPager.setCurrentItem(2, false);
            main.mFloatingActionButton.performClick();
        } else {
            // An existing folder is edited by passing its index as the folderIndex extra with the
            // REQUEST_EDIT_FOLDER request code.
            main.startActivityForResult(new Intent(main, FolderEditorActivity.class).putExtra("folderIndex", folderIndex),
                    FolderEditorActivity.REQUEST_EDIT_FOLDER);
        }
        request = shadowOf(main).getNextStartedActivity();
        FolderEditorActivity editor = Robolectric.buildActivity(FolderEditorActivity.class, request).setup().get();
        Launcher.idle();
        return editor;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Launcher.idle();
    }

    private static void clickRow(RecyclerView list, int position) {
        // The list is scrolled, then measured and laid out by hand at 1080 wide and at most 1920
        // tall, so that findViewHolderForAdapterPosition has a bound holder whose row can be
        // clicked.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Launcher.idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Launcher.idle();
    }

    /**
     * Only sets the text; unlike the other helpers, it does not idle afterwards.
     */
    private static void setName(Activity editor, String name) {
        ((EditText) editor.findViewById(R.id.folderName)).setText(name);
    }

    /** E1, E2, K1 and ColorDialog: a new folder from the FAB's request reaches the main screen. */
    @Test
    public void newFolderIsSavedAndShownOnTheMainScreen() {
        FolderEditorActivity editor = openEditor(-1);
        setName(editor, "Work");

        click(editor, R.id.chooseFolderIcon);
        AlertDialog icons = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = Launcher.find(icons.getWindow().getDecorView(), GridView.class);
        // Grid item 7 becomes the folder's icon index 7, checked after saving.
        grid.performItemClick(grid, 7, 7);

        click(editor, R.id.primarySelector);
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        // Preset row 5 gives the primary colour 0xff2196F3 asserted below.
        clickRow((RecyclerView) colors.findViewById(R.id.presets), 5);
        press(colors, AlertDialog.BUTTON_POSITIVE);

        click(editor, R.id.appActionButton);
        // The picker was started for result; its result code and intent are passed back to the
        // editor by hand.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        FolderEditorAddActivity add = Robolectric.buildActivity(FolderEditorAddActivity.class, pick).setup().get();
        RecyclerView appGrid = (RecyclerView) add.findViewById(R.id.appGrid);
        // Rows 1 and 3 are picked, so the saved folder holds 2 apps.
        clickRow(appGrid, 1);
        clickRow(appGrid, 3);
        click(add, R.id.save);
        assertTrue(add.isFinishing());
        shadowOf(editor).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        click(editor, R.id.save);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Folder saved = Launcher.folder("Work");
        assertEquals(0xff2196F3, saved.getPrimaryColorIndex());
        // The accent was never changed and keeps its default 0xffff5722.
        assertEquals(0xffff5722, saved.getAccentColorIndexOffset());
        assertEquals(7, saved.getIconIndex());
        assertEquals(2, saved.getApps().size());

        // Main gets the editor's result under the original request, after which the pager shows 2
        // rows.
        shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Launcher.idle();
        assertEquals(2, ((DualViewPager) main.findViewById(R.id.dual_pager)).getCurrentRowCount());

        // A new process reads the folder back from the cache file.
        main = Launcher.start().get();
        Folder reloaded = Launcher.folder("Work");
        assertEquals(0xff2196F3, reloaded.getPrimaryColorIndex());
        assertEquals(2, reloaded.getApps().size());
        assertEquals(2, ((DualViewPager) main.findViewById(R.id.dual_pager)).getCurrentRowCount());
    }

    /** E1: an existing folder (request 4026) is renamed in place, not added twice. */
    @Test
    public void editedFolderReplacesTheStoredOne() {
        // Games is stored with its own colours and icon index 4; clicking the switch below leaves
        // it not sorted alphabetically.
        FolderManager.getInstance().putFolder(new Folder("Games", 0xff3F51B5, 0xffFFC107, 4, 1), false);
        int index = FolderManager.getInstance().getAllFolders().indexOf(Launcher.folder("Games"));
        int count = FolderManager.getInstance().getFolderCnt();
        FolderEditorActivity editor = openEditor(index);
        assertEquals("Games", ((EditText) editor.findViewById(R.id.folderName)).getText().toString());

        setName(editor, "Play");
        click(editor, R.id.alphabeticalSwitch);
        click(editor, R.id.save);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The folder count is unchanged, so the edit replaced Games instead of adding a second
        // folder.
        assertEquals(count, FolderManager.getInstance().getFolderCnt());
        assertNull(Launcher.folder("Games"));
        assertFalse(Launcher.folder("Play").isAlphabeticalSorted());
        assertEquals(0xff3F51B5, Launcher.folder("Play").getPrimaryColorIndex());
        assertEquals(4, Launcher.folder("Play").getIconIndex());
        // Even a result with null data lets the panel's folder adapter pick up the renamed folder.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(ActionPanelFolderFragment.getInstance().mFolderIconAdapter.folderCollection.contains(Launcher.folder("Play")));
        main = Launcher.start().get();
        assertNull(Launcher.folder("Games"));
        assertFalse(Launcher.folder("Play").isAlphabeticalSorted());
    }

    /** Save refuses an empty name and a taken one; the General folder cannot be renamed or filled. */
    @Test
    public void saveRefusesEmptyAndExistingNames() {
        FolderEditorActivity editor = openEditor(-1);
        View name = editor.findViewById(R.id.folderName);
        click(editor, R.id.save);
        // A refused save turns the name field's background to 0xffef9a9a and keeps the editor
        // open.
        assertEquals(0xffef9a9a, ((ColorDrawable) name.getBackground()).getColor());
        assertFalse(editor.isFinishing());
        assertTrue(snackbarShows(editor, "Cannot create a folder without a name."));

        // The General folder's name is always taken, so it tests the duplicate check.
        setName(editor, main.getString(R.string.folder_general));
        // Typing clears the error colour back to 0.
        assertEquals(0, ((ColorDrawable) name.getBackground()).getColor());
        click(editor, R.id.save);
        assertEquals(0xffef9a9a, ((ColorDrawable) name.getBackground()).getColor());
        assertFalse(editor.isFinishing());
        assertTrue(snackbarShows(editor, "Cannot create a folder with a name that already exists."));

        // The editor opened on General disables its name and hides the app and sorting controls.
        int general = FolderManager.getInstance().getAllFolders().indexOf(Launcher.folder(main.getString(R.string.folder_general)));
        FolderEditorActivity generalEditor = openEditor(general);
        assertFalse(generalEditor.findViewById(R.id.folderName).isEnabled());
        assertEquals(View.GONE, generalEditor.findViewById(R.id.appActionButton).getVisibility());
        assertEquals(View.GONE, generalEditor.findViewById(R.id.iconSortingLayout).getVisibility());
    }

    /**
     * After a 300 ms settle, each child of contentLayout is searched for a TextView whose text
     * equals the given text.
     */
    private static boolean snackbarShows(Activity a, String text) {
        Launcher.settle(300);
        ViewGroup content = (ViewGroup) a.findViewById(R.id.contentLayout);
        for (int i = 0; i < content.getChildCount(); i++) {
            android.widget.TextView t = Launcher.find(content.getChildAt(i), android.widget.TextView.class);
            if (t != null && text.equals(t.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** E3: Back leaves at once without changes and asks once something changed. */
    @Test
    public void backAsksBeforeDiscardingChanges() {
        // An editor with no changes finishes at once on Back.
        FolderEditorActivity untouched = openEditor(-1);
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        FolderEditorActivity editor = openEditor(-1);
        setName(editor, "Draft");
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        // The positive button discards the changes, so no "Draft" folder is saved.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertNull(Launcher.folder("Draft"));

        click(editor, R.id.appActionButton);
        FolderEditorAddActivity add = Robolectric.buildActivity(FolderEditorAddActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        clickRow((RecyclerView) add.findViewById(R.id.appGrid), 0);
        add.onBackPressed();
        assertFalse(add.isFinishing());
        // The negative button keeps the picker open with its selection.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(add.isFinishing());
    }

    /** ColorDialog starts at the folder's colour; Cancel keeps it. */
    @Test
    public void colorDialogCancelKeepsTheColor() {
        FolderEditorActivity editor = openEditor(-1);
        click(editor, R.id.accentSelector);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText hex = (EditText) dialog.findViewById(R.id.hexValue);
        // The accent picker opens on the folder's current accent, #FF5722.
        assertEquals("#FF5722", hex.getText().toString());
        hex.setText("#ABCDEF");
        dialog.findViewById(R.id.submitButton).performClick();
        // The hex value was submitted, but Cancel drops it, so the saved accent stays 0xffff5722.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        setName(editor, "Blue");
        click(editor, R.id.save);
        assertEquals(0xffff5722, Launcher.folder("Blue").getAccentColorIndexOffset());
    }

    /** The public call FolderEditor.create(...).show(): the color page's preset and OK submit. */
    @Test
    public void folderEditorDialogSubmitsItsFolder() {
        // A one-element array lets the anonymous listener hand back the submitted folder.
        final Folder[] submitted = new Folder[1];
        FolderEditor editor = FolderEditor.create(main, new FolderEditor.FolderDialogListener() {
            @Override
            public void submit(Folder folder) {
                submitted[0] = folder;
            }
        });
        editor.show();
        Launcher.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New Folder", ((android.widget.TextView) dialog.findViewById(R.id.folderName)).getText().toString());

        dialog.findViewById(R.id.buttonColor).performClick();
        Launcher.settle(2000);
        // Text with commas is no colour and is left alone.
        ((android.widget.EditText) dialog.findViewById(R.id.hexValue)).setText("#12,456");
        dialog.findViewById(R.id.submitButton).performClick();
        // A preset tapped as back fades the chooser out: its 500 ms slider animation ends after
        // the chooser is gone.
        dialog.findViewById(R.id.buttonBack).performClick();
        // Preset row 8 gives the primary colour 0xff009688 asserted after OK.
        clickRow((RecyclerView) dialog.findViewById(R.id.presets), 8);
        Launcher.settle(2000);
        // After the settle, the colour chooser's layout is no longer in the dialog.
        assertNull(dialog.findViewById(R.id.colorLayout));

        // OK hands the folder to the listener and dismisses the dialog.
        dialog.findViewById(R.id.buttonOk).performClick();
        assertEquals(0xff009688, submitted[0].getPrimaryColorIndex());
        assertEquals("New Folder", submitted[0].getName());
        assertFalse(editor.isShowing());
    }
}

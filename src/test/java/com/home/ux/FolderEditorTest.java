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
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.home.ux.activities.FolderEditorActivity;
import com.home.ux.activities.FolderEditorAddActivity;
import com.home.ux.activities.MainActivity;
import com.home.ux.customviews.dialogs.FolderEditor;
import com.home.ux.managers.FolderManager;
import com.home.ux.managers.SerializeManager;
import com.home.ux.objects.Folder;
import com.seldafen.dualviewpager.DualViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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

    private Intent request;

    /** Starts the editor from MainActivity the way the folder panel does (FAB: -1, drag: index). */
    private FolderEditorActivity openEditor(int folderIndex) {
        Intent intent = new Intent(main, FolderEditorActivity.class);
        if (folderIndex != -1) {
            intent.putExtra("folderIndex", folderIndex);
        }
        main.startActivityForResult(intent, folderIndex == -1 ? FolderEditorActivity.REQUEST_ADD_FOLDER : FolderEditorActivity.REQUEST_EDIT_FOLDER);
        request = shadowOf(main).getNextStartedActivity();
        FolderEditorActivity editor = Robolectric.buildActivity(FolderEditorActivity.class, request).setup().get();
        Launcher.idle();
        return editor;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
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

    private static Folder folderNamed(String name) {
        for (Folder f : FolderManager.getInstance().getAllFolders()) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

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
        GridView grid = find(icons.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid, 7, 7);

        click(editor, R.id.primarySelector);
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        clickRow((RecyclerView) colors.findViewById(R.id.presets), 5);
        colors.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        click(editor, R.id.appActionButton);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        FolderEditorAddActivity add = Robolectric.buildActivity(FolderEditorAddActivity.class, pick).setup().get();
        RecyclerView appGrid = (RecyclerView) add.findViewById(R.id.appGrid);
        clickRow(appGrid, 1);
        clickRow(appGrid, 3);
        click(add, R.id.save);
        assertTrue(add.isFinishing());
        shadowOf(editor).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        click(editor, R.id.save);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Folder saved = folderNamed("Work");
        assertEquals(0xff2196F3, saved.getPrimaryColorIndex());
        assertEquals(0xffff5722, saved.getAccentColorIndexOffset());
        assertEquals(7, saved.getIconIndex());
        assertEquals(2, saved.getApps().size());

        shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Launcher.idle();
        assertEquals(2, ((DualViewPager) main.findViewById(R.id.dual_pager)).getCurrentRowCount());

        // A new process reads the folder back from the cache file.
        main = Launcher.start().get();
        Folder reloaded = folderNamed("Work");
        assertEquals(0xff2196F3, reloaded.getPrimaryColorIndex());
        assertEquals(2, reloaded.getApps().size());
        assertEquals(2, ((DualViewPager) main.findViewById(R.id.dual_pager)).getCurrentRowCount());
    }
}

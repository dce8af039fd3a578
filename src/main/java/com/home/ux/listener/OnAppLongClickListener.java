package com.home.ux.listener;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.home.ux.R;
import com.home.ux.activities.MainActivity;
import com.home.ux.adapters.recyclerview.QuickActionAdapter;
import com.home.ux.customviews.dialogs.BaseChooserDialog;
import com.home.ux.customviews.dialogs.FolderChooserDialog;
import com.home.ux.customviews.dialogs.IconEditor;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.managers.SerializeManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.objects.LJDragShadowBuilder;
import com.home.ux.objects.SerializeData;
import com.home.ux.utils.GeneralUtils;

import java.util.ArrayList;

/**
 * Long-press on an app icon: shows the app controls and drags the app. The drop is found by
 * position, like the folder drag does: uninstall, app info, add to a folder, edit name and icon,
 * or add to the quick action bar. Anywhere else does nothing. The controls hide at the drop or when
 * the drag ends.
 */
public class OnAppLongClickListener implements View.OnLongClickListener {
    private App mApp;
    private MainActivity mMainActivity;
    private boolean mControlsShown;

    public OnAppLongClickListener(MainActivity mainActivity, App app) {
        mApp = app;
        mMainActivity = mainActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        mControlsShown = true;
        mMainActivity.toggleAppControls(true);
        // The drag runs on the decor view, as the quick action and folder drags do, so drop
        // coordinates are window-relative. This listener replaces theirs until they bind again.
        View decorView = mMainActivity.getWindow().getDecorView();
        decorView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    hideControls();
                    onDrop((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    hideControls();
                }
                return true;
            }
        });
        decorView.startDrag(ClipData.newPlainText("", ""), new LJDragShadowBuilder(mApp.getIcon(mMainActivity), mMainActivity), v, 0);
        return true;
    }

    /**
     * Hidden at the drop already: a drop on quickActionShort rebinds the quick action bar, whose
     * drag listener then takes the drag's end event.
     */
    private void hideControls() {
        if (mControlsShown) {
            mControlsShown = false;
            mMainActivity.toggleAppControls(false);
        }
    }

    private void onDrop(int x, int y) {
        if (buttonContains(R.id.appUninstallButton, x, y)) {
            uninstall();
        } else if (buttonContains(R.id.appInfoButton, x, y)) {
            mMainActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mApp.getPkg())));
        } else if (buttonContains(R.id.appFolderButton, x, y)) {
            chooseFolder();
        } else if (buttonContains(R.id.appEditButton, x, y)) {
            editApp();
        } else if (mMainActivity.findViewById(R.id.quickActionShort).getVisibility() == View.VISIBLE
                && buttonContains(R.id.quickActionShort, x, y)) {
            // Appended as the last slot; the bar takes at most five.
            QuickActionAdapter adapter = mMainActivity.mQuickActionAdapter;
            int pos = adapter.getItemCount();
            adapter.addItem(pos, new QuickActionAdapter.QaItem(mMainActivity, mApp.getName() + ":" + mApp.getPkg(), 0, pos));
        }
    }

    /**
     * The rectangle of MainActivity.folderDeleteContains: the button's width by its parent's full
     * height, with y first moved up by half the button's height.
     */
    private boolean buttonContains(int id, int x, int y) {
        View v = mMainActivity.findViewById(id);
        Rect rect = new Rect(v.getLeft(), ((ViewGroup) v.getParent()).getTop(), v.getRight(), ((ViewGroup) v.getParent()).getBottom());
        return rect.contains(x, (int) (y - v.getMeasuredHeight() / 2.0F));
    }

    /**
     * Asks the system to uninstall the package. A system app can't be uninstalled, which a toast
     * says instead.
     */
    private void uninstall() {
        if (GeneralUtils.isSystemApp(mMainActivity, mApp.getPkg())) {
            Toast.makeText(mMainActivity, R.string.app_controls_system_app, Toast.LENGTH_SHORT).show();
        } else {
            mMainActivity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mApp.getPkg())));
        }
    }

    /**
     * The chosen folder gets the app and is saved, then the main screen is rebuilt as after
     * loading, which shows the app in that folder's row. The General folder already holds every
     * app.
     */
    private void chooseFolder() {
        new FolderChooserDialog(mMainActivity, R.string.app_controls_choose_folder, new BaseChooserDialog.ReturnActionListener<Folder>() {
            @Override
            public void returnValue(Folder folder) {
                if (folder.equals(FolderManager.getInstance().emptyFolder(mMainActivity))) return;
                folder.addApp(mApp);
                FolderManager.getInstance().saveFolders();
                mMainActivity.mAppLoadingListener.onFinishLoading();
            }
        });
    }

    /**
     * IconEditor sets the label and caches or removes the icon. The app is then kept in qaApps,
     * which gives it its label at every load, and refreshed everywhere.
     */
    private void editApp() {
        IconEditor.create(mMainActivity, mApp, new IconEditor.IconDialogListener() {
            @Override
            public void submit(App app) {
                SerializeData data = FolderManager.getInstance().getData();
                if (data.qaApps == null) data.qaApps = new ArrayList<>();
                data.qaApps.remove(app);
                data.qaApps.add(app);
                // Saved before updateThisApp, whose reload reads the saved data back.
                SerializeManager.serializeData(data, mMainActivity);
                AppLoadingManager.getInstance().updateThisApp(app);
            }
        }).show();
    }
}

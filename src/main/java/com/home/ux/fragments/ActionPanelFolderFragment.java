package com.home.ux.fragments;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.home.ux.R;
import com.home.ux.activities.FolderEditorActivity;
import com.home.ux.activities.MainActivity;
import com.home.ux.adapters.recyclerview.FolderAdapter;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.Folder;
import com.home.ux.utils.AnimationUtils;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.GeneralUtils;

/**
 * Page 2 of the action panel: a grid of the folders. A tap selects the folder's row on the main
 * screen; a long-press starts FolderAdapter's drag to edit, delete or reorder folders.
 */
public class ActionPanelFolderFragment extends Fragment {
    private static ActionPanelFolderFragment mInstance;
    public FolderAdapter mFolderIconAdapter;
    public RecyclerView folderGrid;

    public static ActionPanelFolderFragment newInstance() {
        return new ActionPanelFolderFragment();
    }

    public static ActionPanelFolderFragment getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivity main = (MainActivity) getActivity();
        folderGrid = (RecyclerView) inflater.inflate(R.layout.panel_folders, container, false);
        folderGrid.setLayoutManager(new GridLayoutManager(main, getResources().getInteger(R.integer.panel_folder_columns)));
        mFolderIconAdapter = new FolderAdapter(main, folderGrid, new FolderAdapter.OnItemClickListener() {
            @Override
            public void onClick(String name, int position) {
                if (main.mDualViewPager.getCurrentItem() != position) {
                    // The pager's row listener then selects the folder and reveals its colour.
                    main.mDualViewPager.scrollToRow(position);
                } else {
                    GeneralUtils.revealFolderColor(main, position);
                }
            }
        });
        mFolderIconAdapter.setSelected();
        folderGrid.setAdapter(mFolderIconAdapter);
        mInstance = this;
        return folderGrid;
    }

    @Override
    public void onDestroyView() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroyView();
    }

    /**
     * Fades the FAB to the selected folder's accent colour and the settings page icons to the
     * foreground the folder icons use (dark on a bright panel unless it is fully transparent).
     * A duration of 0 sets the colours at once.
     */
    public static void fadeToColor(int duration, MainActivity main) {
        Folder folder = FolderManager.getInstance().getSelectedFolder();
        final ImageView fab = main.mFloatingActionButton;
        int accent = folder.getAccentColorIndexOffset();
        int foreground = ColorUtils.isBrightColor(folder.getPrimaryColorIndex()) && main.getActionPanelAlpha() != 0 ? 0x8A000000 : Color.WHITE;
        ValueAnimator fabFade = ValueAnimator.ofArgb(fab.getBackgroundTintList() == null ? accent : fab.getBackgroundTintList().getDefaultColor(), accent);
        fabFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fab.setBackgroundTintList(ColorStateList.valueOf((Integer) animation.getAnimatedValue()));
            }
        });
        fabFade.setDuration(duration).start();
        for (int id : new int[]{R.id.panelSettingsButton, R.id.panelHiddenAppsButton}) {
            ImageView icon = (ImageView) main.findViewById(id);
            if (icon != null) {
                AnimationUtils.fadeImageTint(icon, icon.getImageTintList() == null ? foreground : icon.getImageTintList().getDefaultColor(), foreground).setDuration(duration).start();
            }
        }
    }

    /**
     * The FAB's listener on this page: opens the folder editor for a new folder. Its result
     * (REQUEST_ADD_FOLDER) is handled in MainActivity.onActivityResult.
     */
    public static View.OnClickListener getOnPlusClickListener(final MainActivity main) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.startActivityForResult(new Intent(main, FolderEditorActivity.class), FolderEditorActivity.REQUEST_ADD_FOLDER);
            }
        };
    }
}

/*
 * Shows a grid of icon packs in a chooser dialog; tapping one passes that pack to the
 * ReturnActionListener and dismisses the dialog.
 */
package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.IconPackAdapter;
import com.home.ux.objects.App;

import java.util.List;

public class IconPackChooserDialog extends BaseChooserDialog<App> {

    private RecyclerView iconGrid;

    AlertDialog dialog;

    public IconPackChooserDialog(Context c, int titleRes, List<App> iconPacks, ReturnActionListener<App> returnActionListener) {
        super(c, titleRes, returnActionListener);
        // putIconPack uses iconGrid, so initializeContentView must already have set it when the
        // constructor gets here.
        putIconPack(iconPacks);
    }

    @Override
    public void initializeContentView(View contentView) {
        iconGrid = (RecyclerView) contentView.findViewById(R.id.icons);
        // The column count comes from the list_width integer resource.
        iconGrid.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.list_width)));
    }

    private void putIconPack(List<App> iconPacks) {
        iconGrid.setAdapter(new IconPackAdapter(iconPacks, new IconPackAdapter.OnAppSelectedInterface() {
            @Override
            public void onAppSelected(App app) {
                // dialog is the one stored by setActions, so that call must happen before any pack
                // is tapped.
                getReturnActionListener().returnValue(app);
                dialog.dismiss();
            }
        }));
    }

    @Override
    public void setActions(AlertDialog d) {
        dialog = d;
    }
}

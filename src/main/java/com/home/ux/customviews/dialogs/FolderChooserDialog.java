/*
 * Shows a grid dialog of folders, returns the tapped folder to the caller's listener, then
 * dismisses. It follows the base class order. The grid gets its layout manager in
 * initializeContentView during construction. The adapter, built with this builder's context, is
 * attached in setActions after the dialog is shown.
 */
package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.SettingsFolderAdapter;
import com.home.ux.objects.Folder;

public class FolderChooserDialog extends BaseChooserDialog<Folder> {
    private RecyclerView iconGrid;

    public FolderChooserDialog(Context context, int titleRes, ReturnActionListener<Folder> returnActionListener) {
        super(context, titleRes, returnActionListener);

    }


    @Override
    public void initializeContentView(View contentView) {
        iconGrid = (RecyclerView) contentView.findViewById(R.id.icons);
        iconGrid.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.list_width)));
    }


    @Override
    public void setActions(final AlertDialog d) {
        // The dismissal uses the dialog passed in by the base constructor, not a new one built
        // from this builder.
        iconGrid.setAdapter(new SettingsFolderAdapter(getContext(), new SettingsFolderAdapter.OnAppSelectedInterface() {
            @Override
            public void onAppSelected(Folder folder) {
                getReturnActionListener().returnValue(folder);
                d.dismiss();
            }
        }));
    }

}

/*
 * Shows a grid dialog of apps and hands the tapped app to the caller's listener. The base
 * constructor inflates the layout, calls initializeContentView to give the grid its layout
 * manager, shows the dialog, then calls setActions. That order means the grid exists before the
 * adapter is attached. Picking an app returns it and closes the dialog.
 */
package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.SettingsAppAdapter;
import com.home.ux.objects.App;

public class AppChooserDialog extends BaseChooserDialog<App> {
    private RecyclerView iconGrid;

    public AppChooserDialog(Context c, int titleRes,  ReturnActionListener<App> listener) {
        super(c, titleRes, listener);
    }



    @Override
    public void initializeContentView(View contentView) {
        iconGrid = (RecyclerView) contentView.findViewById(R.id.icons);
       // The column count is read from the list_width integer resource.
       iconGrid.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.list_width)));
    }


    @Override
    public void setActions(final AlertDialog d) {
        iconGrid.setAdapter(new SettingsAppAdapter(new SettingsAppAdapter.OnAppSelectedInterface() {
            @Override
            public void onAppSelected(App app) {
                getReturnActionListener().returnValue(app);
                d.dismiss();
            }
        }));
    }
}

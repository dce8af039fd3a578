/*
 * Shows the hidden apps in a grid, tinted with the selected folder's primary color. onCreate
 * resets the select-mode state before the adapter is attached, colors the toolbar and title, and
 * darkens the same color for the status bar. Each pause re-initializes the sorting manager.
 */
package com.home.ux.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toolbar;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.HiddenAppAdapter;
import com.home.ux.legacy.MainAppSelectMode;
import com.home.ux.managers.AppSortingManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.GeneralUtils;

public class HiddenAppsActivity extends CircularRevealActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiddenapps);
        MainAppSelectMode.reset();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // define the list of apps
        RecyclerView appList = (RecyclerView) findViewById(R.id.folder_list);
        // The number of grid columns is read from an integer resource rather than fixed in code.
        appList.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.list_width)));
        appList.setAdapter(new HiddenAppAdapter());

        // The folder's primary color value is used directly as the toolbar color; the title turns
        // a translucent dark on bright colors and white otherwise.
        toolbar.setBackgroundColor(FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex());
        ((TextView) toolbar.findViewById(R.id.title)).setTextColor(ColorUtils.isBrightColor(
                FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex()) ?
                0x8A000000 : Color.WHITE);

        // darken the folder color by 20%. This is the statusbar color

        int c = FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex();

        float[] hsv = new float[3];

        Color.RGBToHSV(Color.red(c), Color.green(c), Color.blue(c), hsv);

        // Only the HSV value channel is scaled, so hue and saturation stay the same; for example,
        // a value of 0.5 becomes 0.4.
        hsv[2] *= 0.8f;

        int statusBarColor = Color.HSVToColor(hsv);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (GeneralUtils.isLollipopOrHigher())
        {
            getWindow().setStatusBarColor(statusBarColor);
        }

        // use the toolbar as the action bar
        setActionBar(toolbar);
    }

    @Override
    protected void onPause()
    {
        // re-initialize the sorting manager
        AppSortingManager.initAppSortingManager(this);

        // call the super stuff
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // No item is handled here; every selection goes to the default handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

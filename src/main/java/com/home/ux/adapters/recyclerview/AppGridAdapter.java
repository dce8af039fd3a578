/*
 * Binds a list of App objects to grid cells; fillPage gives a page's applicationGrid a
 * GridLayoutManager with the given column count and a new adapter over the caller's list, which is
 * kept without copying. Each bind sets fresh click and long-click listeners that capture that
 * cell's app, so a recycled cell never acts on the app it showed before.
 */
package com.home.ux.adapters.recyclerview;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.activities.MainActivity;
import com.home.ux.listener.OnAppClickListener;
import com.home.ux.listener.OnAppLongClickListener;
import com.home.ux.objects.App;
import com.home.ux.utils.ValueUtils;

import java.util.List;

/**
 * One page of app icons on the main screen: a tap starts the app with the reveal from the icon's
 * centre, a long-press starts the app controls. Used by the DualViewPager pages and AppFragment.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppViewHolder> {
    private final MainActivity mMainActivity;
    private final List<App> mApps;

    public AppGridAdapter(MainActivity mainActivity, List<App> apps) {
        mMainActivity = mainActivity;
        mApps = apps;
    }

    /**
     * Fills the page's applicationGrid with the given apps, appwidth columns wide.
     */
    public static void fillPage(View page, MainActivity mainActivity, List<App> apps, int columns) {
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.applicationGrid);
        grid.setLayoutManager(new GridLayoutManager(page.getContext(), columns));
        grid.setAdapter(new AppGridAdapter(mainActivity, apps));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(View.inflate(parent.getContext(), R.layout.folder_app_list_item, null));
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final App app = mApps.get(position);
        holder.icon.setImageBitmap(app.getIcon(holder.itemView.getContext()));
        holder.name.setText(app.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                // The reveal origin is the icon's centre in window coordinates: an icon at x 100,
                // y 300 that is 48 px square gives 124, 324.
                holder.icon.getLocationInWindow(location);
                new OnAppClickListener(mMainActivity, app, location[0] + holder.icon.getWidth() / 2f,
                        location[1] + holder.icon.getHeight() / 2f).onClick(v);
            }
        });
        holder.itemView.setOnLongClickListener(new OnAppLongClickListener(mMainActivity, app));
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so a caller that changes the list must notify
        // the adapter.
        return mApps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.appSelector);
            name = (TextView) v.findViewById(R.id.name);
            name.setTextColor(Color.WHITE);
            // Labels are white with a black shadow of 2 dp radius and no offset, set once per
            // holder since they do not depend on the app.
            name.setShadowLayer(ValueUtils.getPixels(2, v.getContext()), 0, 0, Color.BLACK);
        }
    }
}

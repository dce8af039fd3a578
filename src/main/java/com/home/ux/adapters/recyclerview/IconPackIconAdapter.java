package com.home.ux.adapters.recyclerview;

import android.view.View;

import com.home.ux.objects.App;

import java.util.List;

/**
 * The icons of one icon pack page: IconPackAdapter's cells without labels. The list may end with
 * the "notend" marker (no icon), which only tells that more pages follow and is not shown.
 */
public class IconPackIconAdapter extends IconPackAdapter {
    public interface OnAppSelectedInterface extends IconPackAdapter.OnAppSelectedInterface {
    }

    public IconPackIconAdapter(List<App> icons, OnAppSelectedInterface listener) {
        super(icons, listener);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.label.setVisibility(View.GONE);
    }

    /**
     * The "notend" marker is always last, so it is left out by counting one less.
     */
    @Override
    public int getItemCount() {
        if (!iconPacks.isEmpty() && iconPacks.get(iconPacks.size() - 1).getPkg().equals("notend")) {
            return iconPacks.size() - 1;
        }
        return iconPacks.size();
    }
}

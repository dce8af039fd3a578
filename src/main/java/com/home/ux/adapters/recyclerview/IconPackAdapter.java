/*
 * Shows a supplied list of apps as labelled icon rows, reusing the folder_app_list_item layout,
 * and hands the tapped App to an OnAppSelectedInterface callback. The list is held by reference
 * and is only read.
 */
package com.home.ux.adapters.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.objects.App;

import java.util.List;

public class IconPackAdapter extends RecyclerView.Adapter<IconPackAdapter.AppViewHolder> {

    public interface OnAppSelectedInterface {
        public void onAppSelected(App app);
    }

    OnAppSelectedInterface onAppSelectedInterface;
    /**
     * Apps to display, in order; the count and each row's contents come straight from it.
     */
    List<App> iconPacks;

    public IconPackAdapter(List<App> iconPacks, OnAppSelectedInterface onAppSelectedInterface) {
        this.onAppSelectedInterface = onAppSelectedInterface;
        this.iconPacks = iconPacks;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        holder.label.setText(iconPacks.get(position).getLabel());
        holder.icon.setImageBitmap(iconPacks.get(position).getIcon(holder.icon.getContext()));
        // Clears any tint a recycled row view may carry, so the app bitmap shows in its own
        // colours.
        holder.icon.setImageTintList(null);
        ((ViewGroup) holder.icon.getParent()).setBackground(holder.icon.getContext().getResources().getDrawable(R.drawable.ripple_colored_white_darkripple));
        ((ViewGroup) holder.icon.getParent()).setElevation(0);
        // Elevation is zeroed on both the icon container and the row, so the rows lie flat with no
        // shadow.
        holder.itemView.setElevation(0);
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The App is looked up by the position captured when the row was bound.
                onAppSelectedInterface.onAppSelected(iconPacks.get(position));
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_app_list_item, null));
    }

    @Override
    public int getItemCount() {
        return iconPacks.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        public AppViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.appSelector);
            label = (TextView) v.findViewById(R.id.name);
        }

        /**
         * The listener is attached to the icon's parent container, so taps anywhere in it select
         * the app.
         */
        public void setClickListener(View.OnClickListener c) {
            ((ViewGroup) icon.getParent()).setOnClickListener(c);
        }

    }
}

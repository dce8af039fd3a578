/*
 * Shows every folder from FolderManager as an icon-and-label tile and passes a tapped folder to
 * OnAppSelectedInterface. It reuses the app-list row layout and holder shape. The count, each bind
 * and each click read getAllFolders() from the singleton when they run, so the adapter holds no
 * copy of the data.
 */
package com.home.ux.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.Folder;

public class SettingsFolderAdapter extends
        RecyclerView.Adapter<SettingsFolderAdapter.AppViewHolder> {

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public AppViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.appSelector);
            label = (TextView) v.findViewById(R.id.name);
        }

        /**
         * Puts the listener on the icon's parent container rather than on the itemView.
         */
        public void setClickListener(View.OnClickListener c) {
            ((ViewGroup)icon.getParent()).setOnClickListener(c);
        }

        ImageView icon;
        TextView label;
    }

    OnAppSelectedInterface onAppSelectedInterface;
    private Context c;

    public SettingsFolderAdapter(Context c, OnAppSelectedInterface onAppSelectedInterface) {
        this.c = c;
        this.onAppSelectedInterface = onAppSelectedInterface;
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {

        holder.label.setText(FolderManager.getInstance().getAllFolders().get(position).getName());
        // Sets a new drawable built from the folder icon's constant state, so the ImageView does
        // not hold the folder's own Drawable object.
        holder.icon.setImageDrawable(FolderManager.getInstance().getAllFolders().get(position).getIconDrawable().getConstantState().newDrawable());
        ((ViewGroup) holder.icon.getParent()).setBackground(holder.icon.getContext().getResources().getDrawable(R.drawable.ripple_transparent));
        // Sets elevation to zero on both the row and the icon container so the tiles draw flat.
        holder.itemView.setElevation(0);
        ((ViewGroup) holder.icon.getParent()).setElevation(0);
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, but the folder is looked up in the
                // current list when the tap happens.
                onAppSelectedInterface.onAppSelected(FolderManager.getInstance().getAllFolders().get(position));
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mainInflater = LayoutInflater.from(viewGroup.getContext());
        // With no root, the row keeps none of the layout params from its XML.
        View v = mainInflater.inflate(R.layout.folder_app_list_item, null);
        AppViewHolder holder = new AppViewHolder(v);
        return holder;
    }


    public interface OnAppSelectedInterface {
        void onAppSelected(Folder folder);
    }

    @Override
    public int getItemCount() {
        return FolderManager.getInstance().getAllFolders().size();
    }
}

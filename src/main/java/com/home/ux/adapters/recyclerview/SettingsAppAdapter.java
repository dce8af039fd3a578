/*
 * Shows the apps from AppLoadingManager's shown-apps list as icon-and-label tiles and passes a
 * tapped app to OnAppSelectedInterface. The adapter keeps no list of its own: the count, each bind
 * and each click read getShownApps() from the singleton when they run.
 */
package com.home.ux.adapters.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.objects.App;

public class SettingsAppAdapter extends
        RecyclerView.Adapter<SettingsAppAdapter.AppViewHolder> {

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

    public SettingsAppAdapter(OnAppSelectedInterface onAppSelectedInterface) {
        this.onAppSelectedInterface = onAppSelectedInterface;
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {

        holder.label.setText(AppLoadingManager.getInstance().getShownApps().get(position).getLabel());
        holder.icon.setImageBitmap(AppLoadingManager.getInstance().getShownApps().get(position).getIcon(holder.icon.getContext()));
        // Clears any tint so the app bitmap is drawn in its own colours.
        holder.icon.setImageTintList(null);
        ((ViewGroup)holder.icon.getParent()).setBackground(holder.icon.getContext().getResources().getDrawable(R.drawable.ripple_transparent));
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, but the app is looked up in the current
                // list when the tap happens.
                onAppSelectedInterface.onAppSelected(AppLoadingManager.getInstance().getShownApps().get(position));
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
        void onAppSelected(App app);
    }

    @Override
    public int getItemCount() {
        return AppLoadingManager.getInstance().getShownApps().size();
    }
}

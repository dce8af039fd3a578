/*
 * Lists apps so the user can toggle whether each one is hidden. Each row binds from the
 * hidden-on-top list of AppLoadingManager and shows either a grey hide glyph or the app's own
 * icon, depending on whether the hidden app manager contains that app. Tapping a row flips that
 * membership, saves and reloads the hidden set, and animates the row from its old index to its new
 * one. A full refresh follows 100 ms later. The tempApps field keeps the list as last bound, so
 * the click handler can find where the app used to sit.
 */
package com.home.ux.adapters.recyclerview;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.objects.App;

import java.util.List;

public class HiddenAppAdapter extends RecyclerView.Adapter<HiddenAppAdapter.FolderViewHolder> {

    /**
     * Snapshot of the hidden-on-top list taken at the latest bind; the click handler reads the
     * app's old row index from it before swapping in the fresh list.
     */
    private List<App> tempApps;

    public void setTempApps(List<App> tempApps) {
        this.tempApps = tempApps;
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {
        // Refreshed on every bind, so tempApps always matches the order currently on screen when a
        // later click computes the removal index.
        setTempApps(AppLoadingManager.getInstance().getHiddenAppsOnTop());
        final App app = AppLoadingManager.getInstance().getHiddenAppsOnTop().get(position);
        holder.name.setText(app.getLabel());
        holder.app = app;
        // Hidden apps get a grey-tinted hide glyph on a grey ripple; visible apps get their own
        // bitmap on a white ripple.
        final boolean selected = AppLoadingManager.getInstance().getHiddenAppManager().contains(app);
        if (selected) {
            holder.icon.setImageDrawable(holder.icon.getContext().getResources().getDrawable(R.drawable.ic_hide));
            holder.icon.setImageTintList(ColorStateList.valueOf(holder.icon.getContext().getResources().getColor(android.R.color.darker_gray)));
            ((ViewGroup) holder.icon.getParent()).setBackground(holder.icon.getContext().getResources().getDrawable(R.drawable.ripple_colored_grey));
        }
        else {
            holder.icon.setImageBitmap(app.getIcon(holder.icon.getContext()));
            // The tint is cleared because a recycled holder may still carry the grey tint from a
            // hidden row.
            holder.icon.setImageTintList(null);
            ((ViewGroup) holder.icon.getParent()).setBackground(holder.icon.getContext().getResources().getDrawable(R.drawable.ripple_colored_white));
        }
        holder.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is read again at click time rather than taken from the bind-time
                // flag, because the row may have been toggled since it was bound.
                boolean selected = AppLoadingManager.getInstance().getHiddenAppManager().contains(app);
                if (!selected) {
                    AppLoadingManager.getInstance().getHiddenAppManager().addHiddenApp(app, holder.icon.getContext());
                }
                else {
                    AppLoadingManager.getInstance().getHiddenAppManager().removeHiddenApp(app, holder.icon.getContext());
                }
                // Saving and then reloading makes getHiddenAppsOnTop reflect the toggle before the
                // new index is looked up.
                AppLoadingManager.getInstance().getHiddenAppManager().saveHiddenApps(holder.icon.getContext());
                AppLoadingManager.getInstance().getHiddenAppManager().loadHiddenApps();
                List<App> newTempApps = AppLoadingManager.getInstance().getHiddenAppsOnTop();
                // The old index comes from the previous snapshot and the new index from the fresh
                // list. For example, if the app sat at 7 and now sits at 2, row 7 is removed and
                // row 2 is inserted.
                notifyItemRemoved(tempApps.indexOf(app));
                notifyItemInserted(newTempApps.indexOf(app));
                setTempApps(newTempApps);
                // After the move animation has had 100 ms, every row is rebound, so shifted rows
                // pick up correct icons and backgrounds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                },100);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the size of the full app list, while rows are bound from the hidden-on-top
        // list.
        return AppLoadingManager.getInstance().getAllApps().size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the inflater does not apply the root element's layout_ attributes
        // from a parent.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_app_list_item, null);
        FolderViewHolder fvh = new FolderViewHolder(v);
        return fvh;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView icon;

        App app;

        public FolderViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.appSelector);
        }

        /**
         * The listener goes on the name's parent container, so a tap anywhere in that container
         * toggles the app.
         */
        public void setEditClickListener(View.OnClickListener listener) {
            ((ViewGroup) name.getParent()).setOnClickListener(listener);
        }
    }
}

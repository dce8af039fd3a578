/*
 * Lists every loaded app as a row for one folder, shows whether the folder already holds it, and
 * adds or removes it on tap. Rows index straight into AppLoadingManager.getAllApps(), so row count
 * and order follow that list, while membership is read from and written to the Folder given to the
 * constructor. Each tap rebinds only the tapped row, which redraws its state and its tap action.
 */
package com.home.ux.adapters.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.GeneralUtils;

public class FolderEditAppsAdapter extends RecyclerView.Adapter<FolderEditAppsAdapter.AppViewHolder>
{
    /**
     * Edited in place by row taps; the caller sees the changes through its own reference.
     */
    Folder folder;

    public static class AppViewHolder extends RecyclerView.ViewHolder
    {
        ImageView appSelector;
        TextView name;

        public AppViewHolder(View viewItem)
        {
            super(viewItem);

            appSelector = (ImageView) viewItem.findViewById(R.id.appSelector);
            name = (TextView) viewItem.findViewById(R.id.name);
        }
    }

    public FolderEditAppsAdapter(Folder folder)
    {
        this.folder = folder;
    }

    @Override
    public int getItemCount() {
        return AppLoadingManager.getInstance().getAllApps().size();
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position)
    {
        Context c = holder.itemView.getContext();

        // Copied into inFolder below, so the tap action is fixed at bind time and refreshed by the
        // rebind after each tap.
        boolean containsApp = false;

        if (GeneralUtils.isLollipopOrHigher())
        {
            // On Lollipop and later a member row shows a selector tinted a darker shade of the
            // folder's primary colour with a gray label; other rows show the app icon on a ripple
            // background.
            if (folder.getApps().contains(AppLoadingManager.getInstance().getAllApps().get(position)))
            {
                holder.appSelector.setImageTintList(null);
                holder.appSelector.setImageDrawable(GeneralUtils.getColouredSelector(c, ColorUtils.getDarkerColor(folder.getPrimaryColorIndex())));
                holder.name.setTextColor(c.getResources().getColor(android.R.color.darker_gray));
                containsApp = true;
            }
            else
            {
                holder.itemView.setBackground(c.getDrawable(R.drawable.ripple_colored_white));
                holder.appSelector.setImageBitmap(AppLoadingManager.getInstance().getAllApps().get(position).getIcon(c));
                holder.appSelector.setImageTintList(null);
                holder.name.setTextColor(c.getResources().getColor(android.R.color.secondary_text_light));
            }
        }
        else
        {
            // Before Lollipop a member row gets a gray background and the ic_okay image tinted
            // gray, while other rows get white and the untinted app icon.
            if (folder.getApps().contains(AppLoadingManager.getInstance().getAllApps().get(position)))
            {
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(android.R.color.darker_gray));
                holder.appSelector.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_okay));
                DrawableCompat.setTintList(holder.appSelector.getDrawable(), ColorStateList.valueOf(c.getResources().getColor(android.R.color.darker_gray)));

                containsApp = true;
            }
            else
            {
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.appSelector.setImageBitmap(AppLoadingManager.getInstance().getAllApps().get(position).getIcon(c));
                DrawableCompat.setTintList(holder.appSelector.getDrawable(), null);
            }
        }

        final boolean inFolder = containsApp;

        // Adds or removes the app at this position, then rebinds just this row so its colours and
        // inFolder match the new membership.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inFolder)
                {
                    folder.removeApp(AppLoadingManager.getInstance().getAllApps().get(position));
                }
                else
                {
                    folder.addApp(AppLoadingManager.getInstance().getAllApps().get(position));
                }

                notifyItemChanged(position);
            }
        });

        holder.name.setText(AppLoadingManager.getInstance().getAllApps().get(position).getLabel());
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(View.inflate(parent.getContext(), R.layout.folder_app_list_item, null));
    }
}

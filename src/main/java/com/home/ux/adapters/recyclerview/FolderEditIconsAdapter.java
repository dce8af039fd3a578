/*
 * Shows one item per entry of C.IconIDs for a folder, marks the entry whose position equals the
 * folder's icon index, and stores the tapped position as the new icon index. Each tap rebinds the
 * whole list so the old mark is cleared and the new one drawn.
 */
package com.home.ux.adapters.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.home.ux.R;
import com.home.ux.objects.Folder;
import com.home.ux.utils.C;

public class FolderEditIconsAdapter extends RecyclerView.Adapter<FolderEditIconsAdapter.FolderEditorIconViewHolder>
{
    private Folder mFolder;
    private Context context;

    public FolderEditIconsAdapter(Context ctx, Folder fd)
    {
        context = ctx;
        mFolder = fd;
    }


    public interface FolderSelector {
        void onSelected(int index);
    }

    @Override
    public int getItemCount() {
        // The position doubles as the icon index saved in the folder, so items follow the order of
        // C.IconIDs.
        return C.IconIDs.length;
    }

    @Override
    public FolderEditorIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderEditorIconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_icon, null));
    }

    @Override
    public void onBindViewHolder(FolderEditorIconViewHolder holder, final int position)
    {
        holder.icon.setImageDrawable(context.getResources().getDrawable(C.IconIDs[position]).getConstantState().newDrawable());

        // The chosen icon is tinted white over an oval filled with the folder's primary colour.
        if(mFolder.getIconIndex() == position)
        {
            holder.icon.setImageTintList(ColorStateList.valueOf(Color.WHITE));

            // The shape layer of padding_oval is looked up by id, coloured and set back before the
            // layered drawable becomes the background.
            LayerDrawable ld = (LayerDrawable) context.getResources().getDrawable(R.drawable.padding_oval);
            GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.shape);

            gd.setColor(mFolder.getPrimaryColorIndex());
            ld.setDrawableByLayerId(R.id.shape, gd);

            holder.icon.setBackground(ld);
        }
        else
        {
            // Other icons are tinted dark gray on a ripple background.
            holder.icon.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_gray)));
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.ripple_colored_white_darkripple));
        }

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is rebound, since both the newly chosen and the previously chosen
                // icon must be redrawn.
                mFolder.setIconIndex(position);
                notifyDataSetChanged();
            }
        });
    }

    public static class FolderEditorIconViewHolder extends RecyclerView.ViewHolder
    {
        ImageButton icon;

        public FolderEditorIconViewHolder(View v)
        {
            super(v);
            icon = (ImageButton) v.findViewById(R.id.icon);
        }
    }

}

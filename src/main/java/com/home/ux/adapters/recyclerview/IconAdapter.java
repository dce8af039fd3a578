/*
 * Shows every drawable listed in C.IconIDs as a tappable button and reports the tapped position to
 * the FolderSelector passed in at construction.
 */
package com.home.ux.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.home.ux.R;
import com.home.ux.utils.C;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.FolderIconHolder> {

    private Context context;
    private FolderSelector mFolderSelector;

    /**
     * Receives the tapped item's index into C.IconIDs.
     */
    public interface FolderSelector {

        public void onSelected(int iconIndex);

    }

    public IconAdapter(Context c, FolderSelector folderSelector) {
        context = c;
        mFolderSelector = folderSelector;
    }

    @Override
    public int getItemCount() {
        return C.IconIDs.length;
    }

    @Override
    public FolderIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderIconHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_icon, null));
    }

    @Override
    public void onBindViewHolder(FolderIconHolder holder, final int position) {
        // Creating a new drawable from the constant state gives each button its own instance, so
        // changes to one button's drawable do not show on the others.
        holder.icon.setImageDrawable(context.getResources().getDrawable(C.IconIDs[position]).getConstantState().newDrawable());
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and equals the index into C.IconIDs.
                mFolderSelector.onSelected(position);
            }
        });
    }

    public static class FolderIconHolder extends RecyclerView.ViewHolder {

        ImageButton icon;

        public FolderIconHolder(View v) {
            super(v);
            icon = (ImageButton) v.findViewById(R.id.icon);
        }

    }
}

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

/**
 * The icons of one icon pack page, without labels. Tapping an icon hands its App to the listener.
 * The list may end with the "notend" marker (no icon), which only tells that more pages follow and
 * is not shown.
 */
public class IconPackIconAdapter extends RecyclerView.Adapter<IconPackIconAdapter.ViewHolder> {
    public interface OnAppSelectedInterface {
        void onAppSelected(App app);
    }

    private List<App> mIcons;
    private OnAppSelectedInterface mListener;

    public IconPackIconAdapter(List<App> icons, OnAppSelectedInterface listener) {
        mIcons = icons;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_app_list_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final App app = mIcons.get(position);
        holder.icon.setImageBitmap(app.getBaseIcon());
        holder.label.setVisibility(View.GONE);
        holder.itemView.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.ripple_colored_white_darkripple));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAppSelected(app);
            }
        });
    }

    /**
     * The "notend" marker is always last, so it is left out by counting one less.
     */
    @Override
    public int getItemCount() {
        if (!mIcons.isEmpty() && mIcons.get(mIcons.size() - 1).getPkg().equals("notend")) {
            return mIcons.size() - 1;
        }
        return mIcons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.appSelector);
            label = (TextView) v.findViewById(R.id.name);
        }
    }
}

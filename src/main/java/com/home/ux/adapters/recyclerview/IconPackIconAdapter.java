package com.home.ux.adapters.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.home.ux.objects.App;

import java.util.List;

// TODO(skeleton)
public class IconPackIconAdapter extends RecyclerView.Adapter<IconPackIconAdapter.ViewHolder> {
    public interface OnAppSelectedInterface {
        void onAppSelected(App app);
    }

    public IconPackIconAdapter(List<App> icons, OnAppSelectedInterface listener) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }
}

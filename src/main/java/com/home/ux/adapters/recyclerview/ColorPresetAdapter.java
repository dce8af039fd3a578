package com.home.ux.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// TODO(skeleton)
public class ColorPresetAdapter extends RecyclerView.Adapter<ColorPresetAdapter.ViewHolder> {
    public interface ColorListener {
        void onSelected(int color);
    }

    public ColorPresetAdapter(Context context, ColorListener listener) {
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

package com.home.ux.adapters.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.ux.utils.C;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.ValueUtils;

/**
 * Lists the preset colors of C.Colors, one row each, filled with the color and labelled with its
 * hex code. A tap reports the opaque ARGB color to the ColorListener.
 */
public class ColorPresetAdapter extends RecyclerView.Adapter<ColorPresetAdapter.ViewHolder> {

    private Context mContext;
    private ColorListener mListener;

    public interface ColorListener {
        void onSelected(int color);
    }

    public ColorPresetAdapter(Context context, ColorListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(mContext);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ValueUtils.getPixels(40, mContext)));
        row.setGravity(Gravity.CENTER);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int color = Color.parseColor(C.Colors[position]);
        holder.row.setText(C.Colors[position]);
        holder.row.setBackgroundColor(color);
        // Same rule as the rest of the editor: translucent black on bright colors, else white.
        holder.row.setTextColor(ColorUtils.isBrightColor(color) ? 0x8a000000 : 0xffffffff);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelected(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return C.Colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView row;

        ViewHolder(View v) {
            super(v);
            row = (TextView) v;
        }
    }
}

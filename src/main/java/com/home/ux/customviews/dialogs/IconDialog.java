/*
 * Builds a reusable icon-picker dialog around a GridView. An inner adapter asks an ItemModifier
 * for each cell's count, icon, size and tint. Callers chain doOnSubmit for the column count and
 * the click callback, and setItemModifier for the content, then call show. The same builder and
 * grid can be shown again. With no modifier the grid is empty. A click reports the cell position
 * and dismisses the most recently shown dialog.
 */
package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.home.ux.R;

public class IconDialog {

    private Context mContext;

    private IconAdapter mIconAdapter;
    private GridView mGridView;
    private AlertDialog.Builder mDialogBuilder;
    private ItemModifier mItemModifier;
    /**
     * Holds the last dialog returned by show. It stays null until show runs, which is why the
     * click handler checks it.
     */
    private AlertDialog mDialog;

    public IconDialog(Context context, int themeResID) {
        mContext = context;

        mDialogBuilder = new AlertDialog.Builder(context, themeResID);
        mDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //User chose cancel
                dialog.dismiss();
            }
        });

        // The adapter reads mItemModifier on each call, so the modifier may be set after the grid
        // is built.
        mIconAdapter = new IconAdapter();
        mGridView = new GridView(context);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGridView.setAdapter(mIconAdapter);


        mDialogBuilder.setView(mGridView);

    }

    /**
     * Replaces any earlier click listener. The listener gets the grid index, which matches the
     * modifier's position numbering.
     */
    public IconDialog doOnSubmit(final OnDialogSubmitListener listener, int numColumns) {

        mGridView.setNumColumns(numColumns);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSubmit(position);
                if (mDialog != null)
                    mDialog.dismiss();
            }
        });

        return this;
    }

    public IconDialog setItemModifier(ItemModifier itemModifier) {

        mItemModifier = itemModifier;
        // Notifying makes the grid read the count again and redraw with the new modifier.
        mIconAdapter.notifyDataSetChanged();

        return this;
    }

    public void show() {
        // The grid is shared by every dialog this builder shows, so it leaves the last one first.
        if (mGridView.getParent() != null) ((ViewGroup) mGridView.getParent()).removeView(mGridView);
        mDialog = mDialogBuilder.show();

    }

    private class IconAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            // Items and ids are unused; clicks pass only the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return mItemModifier == null ? 0 : mItemModifier.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(mContext, R.layout.item, null);
            }
            ImageView icon = (ImageView) view.findViewById(R.id.icon1);

            Drawable d = null;

            if (mItemModifier != null) {
                // Copying through the constant state lets the bounds and tint below change the
                // copy and not the modifier's drawable.
                Drawable source = mItemModifier.getIcon(position);
                if (source != null)
                    d = source.getConstantState().newDrawable();
            }

            if (d != null) {
                // getIconSize gives width then height in dp, each turned into pixels. For example,
                // 48 dp at density 2.0 becomes 96 px. The default int[2] gives zero-size bounds.
                d.setBounds(0, 0, getPixels(mItemModifier.getIconSize(position)[0], mContext), getPixels(mItemModifier.getIconSize(position)[1], mContext));

                // A null tint list from the default getTint leaves the icon untinted.
                d.setTintList(mItemModifier.getTint(position));
            }
            // A null drawable clears what a recycled cell showed before.
            icon.setImageDrawable(d);

            return view;
        }
    }

    /**
     * Converts dp to pixels and truncates toward zero: 24 dp at density 1.5 gives 36 px, and 11 dp
     * at 1.5 gives 16.5, which becomes 16.
     */
    public static int getPixels(float dipValue, Context c) {
        Resources r = c.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    public interface OnDialogSubmitListener {
        void onSubmit(int position);
    }

    /**
     * Subclasses override only what they need. The defaults give no items, no icon, zero size and
     * no tint.
     */
    public static abstract class ItemModifier {
        public Drawable getIcon(int position) {
            return null;
        }

        public int[] getIconSize(int position) {
            return new int[2];
        }

        public ColorStateList getTint(int position) {
            return null;
        }

        public int getCount() {
            return 0;
        }
    }

}

/*
 * Built in steps: the constructor attaches a RowAdapter to a bare ListView inside the dialog
 * builder, setItemModifier supplies the rows, doOnSubmit installs the tap handler and show creates
 * and shows the dialog. RowAdapter holds no data and asks the modifier for each row's text, icon
 * and size when the row is bound. Both setters return this for chaining; Cancel only closes the
 * dialog.
 */
package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List dialog of icon and text rows taken from an ItemModifier, the list sibling of IconDialog.
 * A tap hands the row's position to the submit listener and closes the dialog.
 */
public class IconTextListDialog {
    public interface OnDialogSubmitListener {
        void onSubmit(int position);
    }

    public interface ItemModifier {
        String getText(int position);

        Drawable getIcon(int position);

        /**
         * [width, height] in dp.
         */
        int[] getIconSize(int position);

        int getCount();
    }

    private Context mContext;
    private AlertDialog.Builder mDialogBuilder;
    private ListView mListView;
    /**
     * Created with the field so the constructor can attach it before any modifier exists.
     */
    private RowAdapter mRowAdapter = new RowAdapter();
    private ItemModifier mItemModifier;
    private AlertDialog mDialog;

    public IconTextListDialog(Context context, int theme) {
        mContext = context;
        mListView = new ListView(context);
        mListView.setAdapter(mRowAdapter);
        mDialogBuilder = new AlertDialog.Builder(context, theme)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(mListView);
    }

    public IconTextListDialog doOnSubmit(final OnDialogSubmitListener listener) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSubmit(position);
                // mDialog stays null until show() is called.
                if (mDialog != null)
                    mDialog.dismiss();
            }
        });
        return this;
    }

    public IconTextListDialog setItemModifier(ItemModifier modifier) {
        mItemModifier = modifier;
        // Lets a list that is already showing rebind with the new modifier's rows.
        mRowAdapter.notifyDataSetChanged();
        return this;
    }

    public void show() {
        mDialog = mDialogBuilder.show();
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no modifier the list is empty, so getView never reads a null modifier.
            return mItemModifier == null ? 0 : mItemModifier.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every property below is set again on each
            // bind.
            TextView row = convertView != null ? (TextView) convertView : new TextView(mContext);
            int padding = IconDialog.getPixels(16, mContext);
            // Rows get 16 dp at the sides and half that above and below; the same value spaces the
            // icon from the text.
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablePadding(padding);
            row.setText(mItemModifier.getText(position));
            Drawable icon = mItemModifier.getIcon(position);
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set
            // from the modifier's dp size first; a null icon clears any icon left on a recycled
            // row.
            if (icon != null) {
                int[] size = mItemModifier.getIconSize(position);
                icon.setBounds(0, 0, IconDialog.getPixels(size[0], mContext), IconDialog.getPixels(size[1], mContext));
            }
            row.setCompoundDrawablesRelative(icon, null, null, null);
            return row;
        }
    }
}

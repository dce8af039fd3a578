/*
 * Shows a grid of icons and returns the tapped icon's adapter position, boxed as an Integer, to
 * the caller's listener, then dismisses the dialog. Its grid width comes from the icon_grid_width
 * resource rather than the list_width used by the app and folder pickers.
 */
package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.IconAdapter;

public class IconChooserDialog extends BaseChooserDialog<Integer> {
    private RecyclerView iconGrid;

    public IconChooserDialog(Context c, int titleRes, ReturnActionListener<Integer> returnActionListener) {
        super(c, titleRes, returnActionListener);
    }



    @Override
    public void initializeContentView(View contentView) {
        iconGrid = (RecyclerView) contentView.findViewById(R.id.icons);
        iconGrid.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.icon_grid_width)));
    }


    @Override
    public void setActions(final AlertDialog d) {
        iconGrid.setAdapter(new IconAdapter(getContext(), new IconAdapter.FolderSelector() {
            @Override
            public void onSelected(int pos) {
                getReturnActionListener().returnValue(pos);
                d.dismiss();
            }
        }));
    }

}

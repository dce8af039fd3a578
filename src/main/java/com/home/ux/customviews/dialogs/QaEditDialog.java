/*
 * Builds a dialog that lists icons in a grid and shows it at once. Tapping an icon passes the
 * context and the icon's position to the OnSubmitListener and closes the dialog. init does all the
 * work and returns the builder.
 */
package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.IconAdapter;

public class QaEditDialog extends AlertDialog.Builder {

    public QaEditDialog(Context c){
        super(c, R.style.DialogTheme);
    }

    public QaEditDialog init(final OnSubmitListener listener){
        // The handler does nothing else; AlertDialog buttons dismiss the dialog by default.
        setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Nothing
            }
        });
        setTitle(getContext().getResources().getString(R.string.dialog_icon_chooser));
        setCancelable(true);
        // The dialog is created early so its window's dim can be lowered to 0.2; the content view
        // is set on this created dialog just before it is shown.
        final AlertDialog dialog = create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        Log.w("Test", "esidjas");
        View contentView = View.inflate(getContext(), R.layout.icon_picker, null);
        RecyclerView iconGrid = (RecyclerView) contentView.findViewById(R.id.icons);
        iconGrid.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.icon_grid_width)));
        // The layout's own cancel control is hidden, leaving the negative button as the way to
        // cancel.
        contentView.findViewById(R.id.cancel_dialog).setVisibility(View.GONE);
        iconGrid.setAdapter(new IconAdapter(getContext(), new IconAdapter.FolderSelector() {
            @Override
            public void onSelected(int pos) {
                // pos is the adapter position of the tapped icon.
                listener.onSubmit(QaEditDialog.this.getContext(), pos);
                dialog.dismiss();
            }
        }));
        dialog.setView(contentView);
        dialog.show();
        return this;
    }

    /**
     * Delegates to AlertDialog.Builder.show, which creates a dialog from this builder's settings
     * and shows it.
     */
    @Override
    public @NonNull
    AlertDialog show() {
        return super.show();
    }

    /**
     * Receives the context and the tapped icon's position.
     */
    public interface OnSubmitListener{
        void onSubmit(Context context, int iconIndex);
    }
}

/*
 * Base for picker dialogs that show a grid and return one chosen value of type T. Constructing a
 * subclass shows the dialog at once. init builds the view and runs the initializeContentView hook,
 * show creates the dialog, and then setActions receives the live dialog so that selection handlers
 * can dismiss it.
 */
package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.home.ux.R;

public abstract class BaseChooserDialog<T> extends AlertDialog.Builder {

    private ReturnActionListener<T> returnActionListener;

    BaseChooserDialog(Context c, int titleRes, ReturnActionListener<T> returnActionListener) {
        super(c, R.style.DialogTheme);
        this.returnActionListener = returnActionListener;
        init(titleRes);
        // The hooks run inside this constructor, before the subclass constructor body. A subclass
        // field set in a hook must have no initializer, or Java would reset it once this
        // constructor returns.
        final AlertDialog d = show();
       setActions(d);
    }


    ReturnActionListener<T> getReturnActionListener(){
        return returnActionListener;
    }

    public interface ReturnActionListener<T>{
        void returnValue(T value);
    }

    private void init(int titleRes) {
        setCancelable(true);
        View contentView = View.inflate(getContext(), R.layout.icon_picker, null);
        // The cancel button needs no code, because AlertDialog dismisses itself when a button is
        // pressed.
        setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //User chose cancel

            }
        });
        setView(contentView);
        setTitle(titleRes);
        initializeContentView(contentView);

        setTitle(titleRes);
    }

    /**
     * The default hooks do nothing, so a subclass that overrides neither shows an empty picker.
     */
    void initializeContentView(View contentView) {

    }

    void setActions(AlertDialog d) {

    }
}

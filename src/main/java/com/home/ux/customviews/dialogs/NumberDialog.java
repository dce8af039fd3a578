package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.home.ux.R;

/**
 * Dialog with a number picker; OK hands the picked whole number to the listener.
 */
public class NumberDialog {
    public interface OnApplyValueListener {
        void onApplyValue(int value);
    }

    /**
     * The picker runs from min to max and starts on current (the picker keeps it within range).
     * The dialog is returned unshown.
     */
    public static AlertDialog getNumberDialog(int min, int max, int current, Context context, final OnApplyValueListener listener) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(current);
        picker.setWrapSelectorWheel(false);
        return new AlertDialog.Builder(context, R.style.DialogTheme)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends an edit typed into the picker so its value is the one applied.
                        picker.clearFocus();
                        listener.onApplyValue(picker.getValue());
                    }
                })
                .create();
    }
}

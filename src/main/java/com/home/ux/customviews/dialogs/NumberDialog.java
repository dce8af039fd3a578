package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;

// TODO(skeleton)
public class NumberDialog {
    public interface OnApplyValueListener {
        void onApplyValue(int value);
    }

    public static AlertDialog getNumberDialog(int min, int max, int current, Context context, OnApplyValueListener listener) {
        return null;
    }
}

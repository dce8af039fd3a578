package com.home.ux.customviews.dialogs;

import android.content.Context;

// TODO(skeleton)
public class ColorDialog {
    public ColorDialog(Context context, String title, int color, ColorWatcher watcher) {
    }

    public void show() {
    }
}

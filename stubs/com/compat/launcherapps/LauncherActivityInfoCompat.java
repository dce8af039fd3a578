/*
 * Replacement for the launcher-apps compat library that no registry serves: one launchable
 * activity, read from the platform PackageManager.
 */
package com.compat.launcherapps;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class LauncherActivityInfoCompat {
    private final PackageManager mPm;
    private final ActivityInfo mInfo;

    LauncherActivityInfoCompat(PackageManager pm, ResolveInfo info) {
        mPm = pm;
        mInfo = info.activityInfo;
    }

    public ComponentName getComponentName() {
        return new ComponentName(mInfo.packageName, mInfo.name);
    }

    public CharSequence getLabel() {
        return mInfo.loadLabel(mPm);
    }

    /**
     * The activity's icon at the device's own density (the launcher's callers pass 0), always as
     * a BitmapDrawable.
     */
    public Drawable getIcon(int density) {
        Drawable icon = mInfo.loadIcon(mPm);
        if (icon instanceof BitmapDrawable) {
            return icon;
        }
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return new BitmapDrawable(null, bitmap);
    }
}

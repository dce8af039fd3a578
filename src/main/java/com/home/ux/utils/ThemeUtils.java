package com.home.ux.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.home.ux.objects.App;

import java.util.ArrayList;
import java.util.List;

// TODO(skeleton)
public class ThemeUtils {
    public static List<App> getAllThemes(PackageManager pm) {
        return new ArrayList<>();
    }

    public static List<App> getAllIconsFromPack(Context context, String packageName, int start) {
        return new ArrayList<>();
    }

    public static String[] getIconBackAndMaskResourceName(Resources res, String packageName) {
        return new String[3];
    }

    public static float getScaleFactor(Resources res, String packageName) {
        return 1f;
    }

    public static String getResourceName(Resources res, String packageName, String componentInfo) {
        return null;
    }
}

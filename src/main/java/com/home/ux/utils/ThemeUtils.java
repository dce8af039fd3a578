package com.home.ux.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;
import android.util.Xml;

import com.home.ux.objects.App;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Icon packs: finds the installed ones and reads a pack's appfilter (res/xml/appfilter or
 * assets/appfilter.xml), which maps components to drawable names and names the back, mask and
 * front images and the scale factor used to theme icons the pack has no drawable for.
 */
public class ThemeUtils {

    /**
     * The intent action icon packs answer to.
     */
    private static final String PACK_ACTION = "org.adw.launcher.THEMES";

    /**
     * Icons per page of getAllIconsFromPack.
     */
    public static final int ICONS_PER_PAGE = 250;

    /**
     * What one appfilter holds. iconBackMaskUpon is {iconback, iconmask, iconupon}, each null when
     * the pack has none.
     */
    private static class AppFilter {
        String[] iconBackMaskUpon = new String[3];
        float scaleFactor = 1f;
        Map<String, String> components = new HashMap<>();
        LinkedHashSet<String> drawables = new LinkedHashSet<>();
    }

    /**
     * The last appfilter read, kept for the Resources it came from, because themeApps asks once per
     * app with the same Resources.
     */
    private static Resources filterRes;
    private static String filterPkg;
    private static AppFilter filter;

    /**
     * One entry per installed icon pack (package, label, icon), in a new list the caller may add
     * to.
     */
    public static List<App> getAllThemes(PackageManager pm) {
        List<ResolveInfo> found = pm.queryIntentActivities(new Intent(PACK_ACTION), PackageManager.GET_META_DATA);
        List<App> themes = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : found) {
            String pkg = info.activityInfo.packageName;
            // A pack with several such activities is listed once.
            if (packages.contains(pkg)) continue;
            packages.add(pkg);
            themes.add(new App(new App.AppActivityInfo(info.activityInfo.name, pkg),
                    info.activityInfo.applicationInfo.loadLabel(pm).toString(),
                    BitmapUtils.drawableToBitmap(info.activityInfo.applicationInfo.loadIcon(pm))));
        }
        return themes;
    }

    /**
     * Up to 250 of the pack's drawables from start on, in appfilter order. Each is an App whose
     * class name is the drawable name, so pkg + "/" + name identifies it. If more follow, the list
     * ends with the App "notend". Call it off the UI thread.
     */
    public static List<App> getAllIconsFromPack(Context context, String packageName, int start) {
        List<App> icons = new ArrayList<>();
        Resources res;
        try {
            res = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return icons;
        }
        List<String> names = new ArrayList<>(loadAppFilter(res, packageName).drawables);
        int end = Math.min(names.size(), start + ICONS_PER_PAGE);
        for (int i = start; i < end; i++) {
            int id = res.getIdentifier(names.get(i), "drawable", packageName);
            if (id == 0) continue;
            try {
                icons.add(new App(new App.AppActivityInfo(names.get(i), packageName), names.get(i),
                        BitmapUtils.drawableToBitmap(res.getDrawable(id))));
            } catch (Resources.NotFoundException e) {
                Log.w("ThemeUtils", "Icon " + names.get(i) + " could not be loaded");
            }
        }
        if (end < names.size()) {
            icons.add(new App(new App.AppActivityInfo("notend", "notend"), "notend", null));
        }
        return icons;
    }

    /**
     * {iconback, iconmask, iconupon} drawable names from the pack's appfilter; an entry is null
     * when the pack has none.
     */
    public static String[] getIconBackAndMaskResourceName(Resources res, String packageName) {
        return loadAppFilter(res, packageName).iconBackMaskUpon.clone();
    }

    /**
     * The size of the original icon on the pack's back image, 1 when the pack gives none or there
     * is no pack (res null).
     */
    public static float getScaleFactor(Resources res, String packageName) {
        if (res == null) return 1f;
        return loadAppFilter(res, packageName).scaleFactor;
    }

    /**
     * The pack's drawable name for componentInfo ("ComponentInfo{pkg/cls}"), or null.
     */
    public static String getResourceName(Resources res, String packageName, String componentInfo) {
        return loadAppFilter(res, packageName).components.get(componentInfo);
    }

    private static AppFilter loadAppFilter(Resources res, String packageName) {
        if (res == filterRes && packageName.equals(filterPkg)) return filter;
        AppFilter read = new AppFilter();
        try {
            XmlPullParser parser = openAppFilter(res, packageName);
            if (parser != null) {
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    String tag = parser.getName();
                    if (tag.equals("iconback")) {
                        read.iconBackMaskUpon[0] = parser.getAttributeValue(null, "img1");
                    } else if (tag.equals("iconmask")) {
                        read.iconBackMaskUpon[1] = parser.getAttributeValue(null, "img1");
                    } else if (tag.equals("iconupon")) {
                        read.iconBackMaskUpon[2] = parser.getAttributeValue(null, "img1");
                    } else if (tag.equals("scale")) {
                        read.scaleFactor = Float.parseFloat(parser.getAttributeValue(null, "factor"));
                    } else if (tag.equals("item")) {
                        String component = parser.getAttributeValue(null, "component");
                        String drawable = parser.getAttributeValue(null, "drawable");
                        if (component != null && drawable != null) {
                            read.components.put(component, drawable);
                            read.drawables.add(drawable);
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            Log.w("ThemeUtils", "Bad appfilter in " + packageName, e);
        }
        filterRes = res;
        filterPkg = packageName;
        filter = read;
        return read;
    }

    /**
     * res/xml/appfilter if the pack has it, else assets/appfilter.xml, else null.
     */
    private static XmlPullParser openAppFilter(Resources res, String packageName) throws XmlPullParserException {
        int id = res.getIdentifier("appfilter", "xml", packageName);
        if (id != 0) return res.getXml(id);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(res.getAssets().open("appfilter.xml"), "utf-8");
            return parser;
        } catch (IOException e) {
            return null;
        }
    }
}

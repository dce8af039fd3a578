package com.home.ux.managers;

import com.seldafen.dualviewpager.DualViewPager;

/**
 * Where the main screen stands: the folder row, the app page, and the position saved on pause
 * (null until the first pause).
 */
public class LauncherPageManager {
    public static int folderPage;
    public static int appPage;
    public static DualViewPager.CurrentItem currentItem;
}

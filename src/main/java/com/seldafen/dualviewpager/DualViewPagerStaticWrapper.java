/*
 * Holds static state shared by the vertical adapter, every row fragment and every page fragment.
 */
package com.seldafen.dualviewpager;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class DualViewPagerStaticWrapper {
    public static OnDualPagerScrollListener onDualPagerScrollListener = null;
    public static ViewPager.PageTransformer pageTransformer = null;

    public static ArrayList<SinglePageAdapter.RowData> rowDatas;
}

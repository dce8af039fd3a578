/*
 * Callback contract for the two-level pager: row events come from the vertical pager, page events
 * from whichever row's horizontal pager fires them.
 */
package com.seldafen.dualviewpager;

/**
 * Listener which reports all events happening on this pager.
 */
public interface OnDualPagerScrollListener {
    void onRowSelected(int row);

    void onPageSelected(int page);

    void onPageScrolledVertically(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrolledHorizontally(int position, float positionOffset, int positionOffsetPixels);

    void onRowScrollStateChanged(int state);

    void onPageScrollStateChanged(int state);
}

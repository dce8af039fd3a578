package com.seldafen.dualviewpager;

import android.os.Bundle;
import android.view.View;

/**
 * Fills the pages of a DualViewPager. One instance serves every row; each page calls it with its
 * own row and position.
 */
public interface DualPagerAdapter {
    void onCreate(Bundle savedInstanceState);

    void onViewCreated(View page, Bundle savedInstanceState, int row, int rowLength, int position);

    void onSaveInstanceState(Bundle outState);
}

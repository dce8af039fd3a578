package com.home.ux;

import static org.junit.Assert.assertEquals;

import com.home.ux.activities.MainActivity;
import com.seldafen.dualviewpager.DualViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startLoadsAppsIntoOneRowPerFolder() {
        for (int i = 0; i < 25; i++) {
            Launcher.install("com.example.app" + i, "App " + i);
        }
        MainActivity main = Launcher.start().get();
        DualViewPager pager = (DualViewPager) main.findViewById(R.id.dual_pager);
        assertEquals(1, pager.getCurrentRowCount());
        assertEquals(2, pager.getCurrentPageCount());
    }
}

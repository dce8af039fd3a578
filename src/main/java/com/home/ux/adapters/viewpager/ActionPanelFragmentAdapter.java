/*
 * Builds the action panel's three pages: settings at position 0, clock at 1 and folder at 2, each
 * created fresh through the fragment's newInstance factory whenever the pager asks for it.
 */
package com.home.ux.adapters.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.home.ux.fragments.ActionPanelClockFragment;
import com.home.ux.fragments.ActionPanelFolderFragment;
import com.home.ux.fragments.ActionPanelSettingsFragment;

public class ActionPanelFragmentAdapter extends FragmentPagerAdapter {

    private static final int count = 3;

    public ActionPanelFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag;
        switch (position){
            case 0:
                frag = ActionPanelSettingsFragment.newInstance();
                break;

            case 1:
                frag = ActionPanelClockFragment.newInstance();
                break;



            case 2:
                frag = ActionPanelFolderFragment.newInstance();
                break;

            // Any position outside 0 to 2 falls back to a new clock page, so getItem never returns
            // null.
            default:
                frag =   ActionPanelClockFragment.newInstance();

        }
        return frag;
    }

    @Override
    public int getCount() {
        return count;
    }
}

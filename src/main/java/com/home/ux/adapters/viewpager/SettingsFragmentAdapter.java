/*
 * Backs the settings pager with a growing list of SettingsFragment pages, shown in the order they
 * were added. Each tab title is the fragment's own caption. addFragment appends and notifies the
 * pager straight away, so pages may be added after the adapter is attached.
 */
package com.home.ux.adapters.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.home.ux.R;
import com.home.ux.activities.SettingsActivity;
import com.home.ux.fragments.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragmentAdapter extends FragmentPagerAdapter{

    List<SettingsFragment> fragments = new ArrayList<>();
    public SettingsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(SettingsFragment frag){
        fragments.add(frag);
        notifyDataSetChanged();
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SettingsActivity.getInstance().getResources().getStringArray(R.array.settings_sections);
        // The title comes from the fragment's getCaption; a position past the list makes List.get
        // throw.
        return fragments.get(position).getCaption();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

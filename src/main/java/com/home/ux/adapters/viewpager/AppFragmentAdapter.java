/*
 * Pages a SlowViewPager through the apps of one folder, one page per entry in the supplied
 * fragment list. The list only fixes the page count; getItem rebuilds each page through
 * AppFragment.recreate from the context, pager, folder page and position. Until setFragmentList is
 * called the count comes from an empty list, so the pager shows no pages.
 */
package com.home.ux.adapters.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.home.ux.customviews.SlowViewPager;
import com.home.ux.fragments.AppFragment;

import java.util.ArrayList;
import java.util.List;

public class AppFragmentAdapter extends FragmentStatePagerAdapter {

    private List<AppFragment> fragmentList = new ArrayList<>();
    SlowViewPager viewPager;
    private int mFolderPage;
    Context mContext;

    public AppFragmentAdapter(Context context, SlowViewPager viewPager, FragmentManager fm, int folderPage) {
        super(fm);
        this.viewPager = viewPager;
        mFolderPage = folderPage;
        mContext = context;
    }

    public void setFragmentList(List<AppFragment> fragmentList) {

        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // The stored list's fragments are never returned here; each page is rebuilt from its
        // position alone.
        return AppFragment.recreate(mContext, viewPager, mFolderPage, position);
    }

    /**
     * POSITION_NONE for every object makes notifyDataSetChanged drop and rebuild all pages, so a
     * replaced list shows up at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}

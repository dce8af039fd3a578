/*
 * Supplies the vertical pager with one fragment per row, and each row fragment hosts its own
 * horizontal pager. The constructor rebuilds the static rowDatas list from the row lengths, so it
 * must run before any row or page fragment is created. Fragments find their row by indexing into
 * that list rather than carrying the data in their arguments. Each row fragment inflates the
 * horizontal pager layout, routes its transformer and scroll events to whatever static transformer
 * and listener are set when the event fires, and gives the pager a page adapter for its row. The
 * remaining methods reach into that inflated view to read or change the row's page.
 */
package com.seldafen.dualviewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DualViewPagerVerticalAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    /**
     * Source of the row count returned by getCount and of the row lengths copied into rowDatas.
     */
    private DualViewPager.DualViewPagerData mPagerData;
    private DualPagerAdapter mPagerAdapter;

    public DualViewPagerVerticalAdapter(Context context, FragmentManager fragmentManager,
                                        DualViewPager.DualViewPagerData pagerData, DualPagerAdapter pagerAdapter) {
        super(fragmentManager);

        mContext = context;
        mPagerData = pagerData;
        mPagerAdapter = pagerAdapter;

        // The shared list is replaced, not appended to, so fragments created after this point look
        // up rows in the newest data.
        DualViewPagerStaticWrapper.rowDatas = new ArrayList<>();

        // Entry i describes row i, so the list index equals the row position later stored in
        // fragment arguments; rowLengths [3, 5] yields entries (row 0, length 3) and (row 1,
        // length 5).
        for (int i = 0; i < mPagerData.rowLengths.size(); i++) {
            DualViewPagerStaticWrapper.rowDatas.add(
                    new SinglePageAdapter.RowData(
                            i, mPagerData.rowLengths.get(i), mPagerData.pageLayoutRes, mPagerAdapter
                    )
            );
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position goes into the arguments; the row data is fetched from the static list
        // in onCreate.
        return HorizontalPagerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return mPagerData.rowLengths.size();
    }

    public static class HorizontalPagerFragment extends Fragment {

        private SinglePageAdapter.RowData mRowData;
        private int mPosition;

        public HorizontalPagerFragment() {
            super();
        }

        public static HorizontalPagerFragment newInstance(int position) {
            HorizontalPagerFragment hFragment = new HorizontalPagerFragment();

            Bundle args = new Bundle();
            // The position lives in the arguments bundle, so it survives fragment recreation,
            // while mRowData is looked up again each time.
            args.putInt("position", position);

            hFragment.setArguments(args);

            return hFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mPosition = getArguments().getInt("position");

            // Fails if rowDatas has not been filled by the adapter constructor or has no entry at
            // this position.
            mRowData = DualViewPagerStaticWrapper.rowDatas.get(mPosition);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with no parent, so the root's layout params are not resolved against the
            // container.
            return inflater.inflate(R.layout.h_viewpager, null);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            HorizontalViewPager horizontalViewPager = (HorizontalViewPager) view.findViewById(R.id.hPager);

            // The wrapper reads the static transformer on every call, so a transformer set later
            // still applies to rows that already exist.
            horizontalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    if (DualViewPagerStaticWrapper.pageTransformer != null) {
                        DualViewPagerStaticWrapper.pageTransformer
                                .transformPage(page, position);
                    }
                }
            });

            // Each callback forwards to the listener current at event time; while it is null,
            // events are dropped.
            horizontalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int
                        positionOffsetPixels) {
                    if (DualViewPagerStaticWrapper.onDualPagerScrollListener != null)
                        DualViewPagerStaticWrapper.onDualPagerScrollListener
                                .onPageScrolledHorizontally(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    if (DualViewPagerStaticWrapper.onDualPagerScrollListener != null) {
                        DualViewPagerStaticWrapper.onDualPagerScrollListener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (DualViewPagerStaticWrapper.onDualPagerScrollListener != null) {
                        DualViewPagerStaticWrapper.onDualPagerScrollListener.onPageScrollStateChanged(state);
                    }
                }
            });

            // The child fragment manager keeps this row's page fragments scoped to this row
            // fragment.
            horizontalViewPager.setAdapter(new SinglePageAdapter(getActivity().getApplicationContext(),
                    getChildFragmentManager(), mRowData, mPosition)
            );
        }

        /**
         * Retrieve the fragment on a specific page of this row.
         *
         * @param page The index of the page on the specific row. The first
         *                              Fragment has index 0. You cannot retrieve pages that are out
         *                              of bounds.
         * @return The Fragment at the specific page of the specific row or <code>null</code> if it
         * couldn't be found.
         */
        public Fragment getFragmentAt(int page) {
            Fragment fragment;

            if (getView() != null) {
                HorizontalViewPager hPager = (HorizontalViewPager) getView().findViewById(R.id.hPager);

                // FragmentStatePagerAdapter returns the page fragment it already holds at that
                // position, or creates one through getItem.
                fragment = (Fragment) hPager.getAdapter().instantiateItem(hPager, page);
            } else fragment = null;

            return fragment;
        }

        /**
         * Change the page of this {@link HorizontalPagerFragment}.
         *
         * @param page The page the row should display after this command was executed.
         * @param smoothScroll Whether to show an animation transitioning from the current page to the new page.
         */
        public void setToPage(int page, boolean smoothScroll) {
            // Does nothing while this fragment has no view, before creation or after destruction.
            if (getView() != null) {
                ((HorizontalViewPager) getView().findViewById(R.id.hPager)).setCurrentItem(page, smoothScroll);
            }
        }

        public int getCurrentPage() {
            // A result of -1 means no view and lies outside every valid page index.
            if (getView() != null) {
                return ((HorizontalViewPager) getView().findViewById(R.id.hPager)).getCurrentItem();
            } else return -1;
        }
    }


}

/*
 * Supplies each row's horizontal pager with one fragment per page and lets a user-supplied
 * DualPagerAdapter fill each page's view. Page fragments store only their row number and position
 * in arguments, then fetch the row's RowData from the shared static list in onCreate. The fragment
 * lifecycle forwards onCreate, onViewCreated and onSaveInstanceState to that adapter, passing row
 * number, row length and position so one adapter can serve every page.
 */
package com.seldafen.dualviewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public class SinglePageAdapter extends FragmentStatePagerAdapter {

    private RowData mRowData;
    private Context mContext;
    private int mRowNumber;

    public SinglePageAdapter(Context context, FragmentManager fragmentManager, RowData rowData, final int rowNumber) {
        super(fragmentManager);

        mContext = context;
        mRowData = rowData;
        mRowNumber = rowNumber;
    }

    @Override
    public int getCount() {
        // Page count equals this row's length; a row length of 4 gives pages 0 to 3.
        return mRowData.rowLength;
    }

    @Override
    public Fragment getItem(int position) {
        return SinglePageFragment.newInstance(mRowNumber, position);
    }

    /**
     * Per-row settings built by the vertical adapter; rowNumber matches this entry's index in the
     * shared list.
     */
    public static class RowData implements Serializable {
        int rowNumber;
        int rowLength;
        int pageLayoutRes;
        DualPagerAdapter pagerAdapter;

        public RowData(Integer rowNumber, Integer rowLength, @LayoutRes int pageLayoutRes, DualPagerAdapter
                pagerAdapter) {
            this.rowNumber = rowNumber;
            this.rowLength = rowLength;
            this.pageLayoutRes = pageLayoutRes;
            this.pagerAdapter = pagerAdapter;
        }
    }

    public static class SinglePageFragment extends Fragment {

        int mPosition;
        RowData mRowData;

        public SinglePageFragment() {
            super();
        }

        public static SinglePageFragment newInstance(int rowNumber, int position) {
            SinglePageFragment singlePageFragment = new SinglePageFragment();

            Bundle args = new Bundle();

            args.putInt("position", position);
            // Both values are kept in the arguments so a recreated fragment can locate its row
            // again.
            args.putInt("rowNumber", rowNumber);

            singlePageFragment.setArguments(args);

            return singlePageFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // Read the row and page this fragment belongs to from its arguments
            Bundle bundle = getArguments();

            if (bundle == null)
                throw new IllegalArgumentException("Can't create a SinglePageFragment without appropriate arguments!");

            mPosition = bundle.getInt("position");

            // The RowData instance is shared with the row's adapter and with every page of that
            // row.
            mRowData = DualViewPagerStaticWrapper.rowDatas.get(bundle.getInt("rowNumber"));
            // call the custom adapter's onCreate
            mRowData.pagerAdapter.onCreate(savedInstanceState);

            // The custom hook runs before the superclass onCreate.
            super.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Every page of every row inflates the same layout resource.
            return View.inflate(getActivity().getApplicationContext(), mRowData.pageLayoutRes, null);
        }

        @Override
        public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
            // call the custom adapter's onViewCreated method
            mRowData.pagerAdapter.onViewCreated(v, savedInstanceState, mRowData.rowNumber, mRowData.rowLength, mPosition);

            // The custom hook sees the view before the superclass handles it.
            super.onViewCreated(v, savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle bundle) {
            // call the custom adapter's onSaveInstanceState method
            mRowData.pagerAdapter.onSaveInstanceState(bundle);
            // The custom adapter writes into the bundle before the superclass saves its own state.
            super.onSaveInstanceState(bundle);
        }
    }

}

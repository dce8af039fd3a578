package com.seldafen.dualviewpager;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A vertical pager in which each row is a HorizontalPagerFragment holding its own horizontal
 * pager. The scroll listener and page transformer live in static fields of
 * DualViewPagerStaticWrapper, so every DualViewPager instance shares them.
 */
public class DualViewPager extends VerticalViewPager {

    /**
     * Entry i of rowLengths is the number of pages in row i. The same pageLayoutRes is inflated
     * for every page in every row.
     */
    public static class DualViewPagerData {
        ArrayList<Integer> rowLengths = new ArrayList<>();
        int pageLayoutRes;

        public DualViewPagerData(ArrayList<Integer> rowLengths, @LayoutRes int pageLayoutRes) {
            this.rowLengths = rowLengths;
            this.pageLayoutRes = pageLayoutRes;
        }
    }

    public DualViewPager (Context context) {
        super (context);
    }

    public DualViewPager (Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    private DualViewPagerData mPagerData;

    public void setOnDualViewPageChangeListener(OnDualPagerScrollListener listener) {
        // Stored statically, so this replaces the listener for all DualViewPagers. Passing null
        // silences every event, because each callback checks for null first.
        DualViewPagerStaticWrapper.onDualPagerScrollListener = listener;
    }

    /**
     * Sets the required data for this pager.
     *
     * @param rowLengths An ArrayList containing an integer value for every row telling how many pages are needed.
     * @param pageLayoutRes A LayoutRes which should be shown on each page.
     */
    void setData(ArrayList<Integer> rowLengths, @LayoutRes int pageLayoutRes) {
        setData(new DualViewPagerData(rowLengths, pageLayoutRes));
    }

    /**
     * Sets the required data for this pager.
     *
     * @param data The data wrapped into a container-class. Regarded @null is not acceptable.
     */
    void setData(DualViewPagerData data) {
        // Only the container and the list are checked for null. The entries of the list are not
        // validated.
        if (data == null) throw new NullPointerException("The data given to this DualViewPager shouldn't be null.");
        if (data.rowLengths == null)
            throw new NullPointerException("The data given to this DualViewPager does not contain enough information about its rows. " +
                    "(rowLengths=null)");

        mPagerData = data;
    }

    /**
     * Fully update the data and adapter in this {@link DualViewPager}.
     *
     * @param pagerData A wrapper containing the data for the Pagers.
     * @param fragmentManager A fragment manager to populate the vertical {@link ViewPager} of this Component
     * @param pagerAdapter A customized adapter for the horizontal pagers.
     */
    public void updatePagers(
            DualViewPagerData pagerData, FragmentManager fragmentManager, DualPagerAdapter pagerAdapter
    ) {

        // The listener is read from the static field on each event, so a listener set after this
        // call still receives vertical events.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
                if (DualViewPagerStaticWrapper.onDualPagerScrollListener != null)
                    DualViewPagerStaticWrapper.onDualPagerScrollListener
                            .onPageScrolledVertically(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (DualViewPagerStaticWrapper.onDualPagerScrollListener != null)
                    DualViewPagerStaticWrapper.onDualPagerScrollListener.onRowSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (DualViewPagerStaticWrapper.onDualPagerScrollListener != null) {
                    DualViewPagerStaticWrapper.onDualPagerScrollListener.onRowScrollStateChanged
                            (state);
                }
            }
        });

        // This must run before the adapter is built, because the adapter constructor reads
        // mPagerData.rowLengths. A null pagerData throws here, after the page change listener has
        // already been replaced.
        setData(pagerData);

        setAdapter(new DualViewPagerVerticalAdapter(
                getContext(), fragmentManager, mPagerData, pagerAdapter
        ));
    }

    public void updatePagers() {
        // The adapter exists only after updatePagers(DualViewPagerData, FragmentManager,
        // DualPagerAdapter) has run.
        if (getAdapter() == null) throw new NullPointerException("DualViewPager cannot be updated, it has" +
                " no adapter set! Please call DualViewPager.updatePagers(FragmentManager, DualPagerAdapter) " +
                "first.");
        // The row count is read from the same DualViewPagerData object on each call, so changes to
        // that row list show up here.
        getAdapter().notifyDataSetChanged();
    }

    public void setRowTransformer(ViewPager.PageTransformer transformer) {
        // This applies to the vertical pager only. Passing false keeps the normal child drawing
        // order.
        super.setPageTransformer(false, transformer);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        // This transformer is used by every row's horizontal pager. It is read on each transform
        // call, so existing rows pick it up without being rebuilt.
        DualViewPagerStaticWrapper.pageTransformer = transformer;
    }

    /**
     * Set the maximum settle duration of a smooth scroll for both the vertical and the horizontal pagers.
     * A negative value falls back to 800 milliseconds.
     *
     * @param millis The maximum time in milliseconds a smooth scroll should last.
     */
    public void setPagerSmoothScrollDuration(int millis) {
        // Zero is passed through unchanged. Only negative values become 800.
        if (millis < 0) millis = 800;

        // Both setters are static, so the duration applies to all vertical and horizontal pagers.
        VerticalViewPager.setMaxSettleDuration(millis);
        HorizontalViewPager.setMaxSettleDuration(millis);
    }

    /**
     * Retrieve the fragment on a specific page of this {@link DualViewPager}.
     *
     * @param row The index of the row at which to get the page. Row numbers start from 0 at the top. You cannot
     *            retrieve pages for rows that are out of bounds.
     * @param page The index of the page on the specific row. The first Fragment has index 0. You cannot retrieve
     *             pages that are out of bounds.
     * @return The Fragment at the specific page of the specific row or <code>null</code> if it couldn't be found.
     * @throws IndexOutOfBoundsException If the page or row you tried to retrieve couldn't exist due to bounds.
     */
    public Fragment getPageAt(int row, int page) throws IndexOutOfBoundsException {
        // setData must have run before this, otherwise mPagerData is null.
        if (row > mPagerData.rowLengths.size() - 1 || row < 0) {
            throw new IndexOutOfBoundsException("You just tried to access a page that can't exist: Row number "
                    + row + " it outside of row bounds 0 to " + (mPagerData.rowLengths.size() - 1)
            );
        }

        if (page > mPagerData.rowLengths.get(row) - 1 || page < 0) {
            throw new IndexOutOfBoundsException("You just tried to access a page that can't exist: Page number "
                    + page + " it outside of page bounds 0 to " + (mPagerData.rowLengths.get(row) - 1)
            );
        }

        // instantiateItem returns the existing row fragment, or creates one. If that fragment has
        // no view yet, getFragmentAt returns null.
        DualViewPagerVerticalAdapter.HorizontalPagerFragment horizontalPagerFragment = getRow(row);

        return horizontalPagerFragment.getFragmentAt(page);
    }

    /**
     * Change the displayed page of this {@link DualViewPager}.
     *
     * @param row The row at which you would like to display the new page.
     * @param page The page the row should display after this command was executed.
     * @param smoothScroll Whether to show an animation transitioning from the current page to the new page.
     */
    public void setCurrentItem(int row, int page, boolean smoothScroll) {
        // The vertical pager moves first. If the target row has no view yet, setToPage does
        // nothing and only the row changes.
        setCurrentItem(row, smoothScroll);

        DualViewPagerVerticalAdapter.HorizontalPagerFragment horizontalPagerFragment = getRow(row);

        horizontalPagerFragment.setToPage(page, smoothScroll);
    }

    /**
     * Scroll to another row.
     *
     * @param row Which row should be scrolled to.
     */
    public void scrollToRow(int row) {
        // Moving to a row always resets that row to its first page.
        setCurrentItem(row, 0, true);

    }

    /**
     * Scroll to another page.
     *
     * @param page Which page should be scrolled to.
     */
    public void scrollToPage(int page) {
        setCurrentItem(getCurrentItemSet().currentRow, page, true);
    }

    public void nextPage() {
        // curPage is -1 when the row has no view. In that case this scrolls to page 0.
        int curPage = getCurrentItemSet().currentPage;

        if (curPage < mPagerData.rowLengths.get(getCurrentItem()) - 1)
            scrollToPage(curPage + 1);
    }

    public void previousPage() {
        int curPage = getCurrentItemSet().currentPage;

        if (curPage > 0)
            scrollToPage(curPage - 1);
    }

    public void nextRow() {
        int curRow = getCurrentItem();

        // Row navigation stops at the last row and does not wrap around.
        if (curRow < mPagerData.rowLengths.size() - 1)
            scrollToRow(curRow + 1);
    }

    public void previousRow() {
        int curRow = getCurrentItem();

        if (curRow > 0)
            scrollToRow(curRow - 1);
    }

    DualViewPagerVerticalAdapter.HorizontalPagerFragment getRow(int row) {
        // The cast holds because getItem only ever creates HorizontalPagerFragment instances.
        return ((DualViewPagerVerticalAdapter.HorizontalPagerFragment) getAdapter().instantiateItem(this, row));
    }

    public CurrentItem getCurrentItemSet() {
        int row = getCurrentItem();
        // This is -1 when the row fragment has no view.
        int page = getRow(row).getCurrentPage();

        return new CurrentItem(row, page);
    }

    /**
     * Returns the current total amount of rows on this {@link DualViewPager}.
     *
     * @return The amount of rows if anything returned smoothly or else -1.
     */
    public int getCurrentRowCount() {
        // Returns -1 until setData has run.
        if (mPagerData != null && mPagerData.rowLengths != null) {
            return mPagerData.rowLengths.size();
        } else return -1;
    }

    /**
     * Returns the amount of pages that the current row consists of.
     *
     * @return The amount of pages per row if anything returned smoothly or else -1.
     */
    public int getCurrentPageCount() {
        if (mPagerData != null && mPagerData.rowLengths != null) {
            // Returns -1 when the current row index is past the end of rowLengths.
            if (getCurrentRowCount() - 1 >= getCurrentItem()) {
                return mPagerData.rowLengths.get(getCurrentItem());
            } else return -1;
        } else return -1;
    }

    /**
     * Returns the amount of pages in this entire {@link DualViewPager}.
     *
     * @return the total amount of pages if anything returned smoothly or else -1.
     */
    public int getTotalPageCount() {
        // Adds up every row, for example [3, 1, 4] gives 8. An empty list gives 0.
        if (mPagerData != null && mPagerData.rowLengths != null) {
            int totalPageCount = 0;

            for (int i = 0; i < mPagerData.rowLengths.size(); i++) {
                totalPageCount += mPagerData.rowLengths.get(i);
            }

            return totalPageCount;
        } else return -1;
    }

    /**
     * Snapshot of the position. currentPage can be -1, as returned by getCurrentPage.
     */
    public static class CurrentItem {
        public int currentRow, currentPage;

        public CurrentItem(int row, int page) {
            currentPage = page;
            currentRow = row;
        }
    }
}

/*
 * Runs a launcher home screen: a two-axis pager of folders (rows) and their app pages, a side
 * panel pager, a quick-action strip, a floating action button and hosted app widgets. onCreate
 * builds widgets, preferences and the quick-action list, then either colours the status bar and
 * refreshes folders when apps are already loaded or asks AppLoadingManager to reload them.
 * mAppLoadingListener then rebuilds the dual pager once loading finishes. onPause saves the pager
 * position into the static LauncherPageManager.currentItem, and onResumeActivity rebuilds the
 * pager and restores that position. Folder, app and page state lives in the shared manager
 * singletons, not in this activity.
 */
package com.home.ux.activities;

import android.animation.Animator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.seldafen.dualviewpager.DualViewPager;
import com.seldafen.dualviewpager.DualViewPagerVerticalAdapter;
import com.seldafen.dualviewpager.VerticalViewPager;
import com.home.ux.R;
import com.home.ux.adapters.recyclerview.QuickActionAdapter;
import com.home.ux.customviews.SlowViewPager;
import com.home.ux.fragments.ActionPanelClockFragment;
import com.home.ux.fragments.ActionPanelFolderFragment;
import com.home.ux.legacy.MainAppSelectMode;
import com.home.ux.listener.AppLoadingListener;
import com.home.ux.managers.AppFragmentManager;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.AppSortingManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.managers.LauncherInitManager;
import com.home.ux.managers.LauncherPageManager;
import com.home.ux.managers.PageTransitionManager;
import com.home.ux.managers.QuickActionManager;
import com.home.ux.managers.WidgetManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.pagertransitions.DefaultTransformer;
import com.home.ux.utils.AnimationUtils;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.GeneralUtils;
import com.home.ux.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMainActivity {

    public static Activity mInstance;
    public VerticalViewPager mFolderPager;
    public View mQuickActionBar;
    public RecyclerView mQuickActionLine;
    public QuickActionAdapter mQuickActionAdapter;
    public DualViewPager mDualViewPager;
    SlowViewPager mCurrentAppPager;
    public ImageButton mFloatingActionButton;
    /**
     * Spins the button, slides it to the horizontal centre of the panel pager near its top edge,
     * and reveals search from the button's centre. After 1.2 seconds it puts the button back and
     * strips the content root of every child after the first, which is the view setContentView
     * added.
     */
    public View.OnClickListener mActionButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final float oldX = mFloatingActionButton.getX();
            final float oldy = mFloatingActionButton.getY();
            // rotation(360) animates to an absolute angle, so the end action resets it to 0;
            // without the reset the next click would already be at 360 and would not spin.
            mFloatingActionButton.animate().setInterpolator(new AccelerateInterpolator()).rotation(360f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mFloatingActionButton.setRotation(0);
                }
            });
            AnimationUtils.moveTo(mFloatingActionButton,
                    mPanelPager.getWidth() / 2 - (mFloatingActionButton.getWidth() / 2),
                    mPanelPager.getTop() + (mFloatingActionButton.getWidth() / 2),
                    new Runnable() {
                        @Override
                        public void run() {
                            // The reveal is centred on the button's current centre, for example x
                            // 500 and width 112 give 556, with a radius of half the button width.
                            GeneralUtils.revealSearch(MainActivity.this, (int) (mFloatingActionButton.getX() + mFloatingActionButton.getMeasuredWidth() / 2), (int) (mFloatingActionButton.getY() + mFloatingActionButton.getMeasuredHeight() / 2), mFloatingActionButton.getMeasuredWidth() / 2);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mFloatingActionButton.setY(oldy);
                                    mFloatingActionButton.setX(oldX);
                                    ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
                                    if (root.getChildCount() >= 2) {
                                        // Child 0 is the layout from setContentView; everything
                                        // added above it after that point is removed here.
                                        root.removeViewsInLayout(1, root.getChildCount() - 1);
                                    }
                                }
                            }, 1200);
                        }
                    });
        }
    };
    /**
     * Bridges AppLoadingManager's loading events to this activity: the dual pager is hidden while
     * apps load and faded back in once everything has been rebuilt.
     */
    public AppLoadingListener mAppLoadingListener = AppLoadingListener.makeListener(this, new AppLoadingManager.LoadingListener() {

        @Override
        public void onBeginLoading() {
            ((DualViewPager) findViewById(R.id.dual_pager)).setAlpha(0f);
        }

        @Override
        public void doWhenLoaded() {

        }

        @Override
        public void onFinishLoading() {
            // Folders are reloaded first so the app fragments and sorting below see the fresh
            // folder contents.
            refreshFolders(true);
            AppFragmentManager.refreshApps(MainActivity.this);
            AppSortingManager.initAppSortingManager(MainActivity.this);
            if (ActionPanelFolderFragment.getInstance() != null) {
                ActionPanelFolderFragment.getInstance().mFolderIconAdapter.setSelected();
            }
            try {
                DualViewPager dp = LauncherInitManager.getInstance(MainActivity.this).setupDualPager();
                // The folder row is clamped into the existing rows. For example, folderPage 5 with
                // 3 rows gives min(5, 2) = 2, and 0 rows gives max(0, -1) = 0, so the pager never
                // gets a negative row.
                dp.setCurrentItem(Math.max(0, Math.min(LauncherPageManager.folderPage, dp.getCurrentRowCount() - 1)), Math.max(0, LauncherPageManager.appPage), false);
                dp.scrollToPage(Math.max(0, LauncherPageManager.appPage));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            ((DualViewPager) findViewById(R.id.dual_pager)).animate().alpha(1f).setDuration(500);
        }
    });
    public SlowViewPager mPanelPager;
    public View mIndicator;
    public View mFolderColorLayer;
    public SharedPreferences mDefaultSharedPreferences;
    public DualViewPagerVerticalAdapter mFolderFragmentAdapter;
    public WidgetManager mWidgetManager;
    private boolean mFolderEditingIsDeleteShown;

    /**
     * The widget host only receives widget updates between onStart and onStop, matching the
     * activity's visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();

        mWidgetManager.getAppWidgetHost().startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mWidgetManager.getAppWidgetHost().stopListening();
    }

    /**
     * Handles the results of widget picking and configuration and of the folder editor; a
     * cancelled widget flow with data frees the reserved widget id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == WidgetManager.REQUEST_PICK_APPWIDGET) {
                // A picked widget may still need its configuration step; a created one is added
                // straight into the clock panel's content view.
                mWidgetManager.configureWidget(data, (ViewGroup) ActionPanelClockFragment.contentView);
            } else if (requestCode == WidgetManager.REQUEST_CREATE_APPWIDGET) {
                mWidgetManager.createWidget(data, (ViewGroup) ActionPanelClockFragment.contentView);
            } else if (requestCode == FolderEditorActivity.REQUEST_EDIT_FOLDER || requestCode == FolderEditorActivity.REQUEST_ADD_FOLDER) {
                // After a folder edit, folders, app fragments and sorting are rebuilt before the
                // pager, so the pager's rows match the new folder list.
                FolderManager.getInstance().reloadFolders(true);
                ActionPanelFolderFragment.getInstance().mFolderIconAdapter.folderCollection = FolderManager.getInstance().getAllFolders();
                AppFragmentManager.refreshApps(this);
                AppSortingManager.initAppSortingManager(this);
                DualViewPager dualPager = (DualViewPager) findViewById(R.id.dual_pager);
                LauncherPageManager.appPage = dualPager.getCurrentItemSet().currentPage;
                // indexOf gives -1 when the selected folder is not in the list; the next line
                // clamps that to 0, and also to 0 when there are no folders (min(-1, -1) then max
                // 0).
                LauncherPageManager.folderPage = FolderManager.getInstance().getAllFolders().indexOf(FolderManager.getInstance().getSelectedFolder());
                LauncherPageManager.folderPage = Math.max(0, Math.min(LauncherPageManager.folderPage, FolderManager.getInstance().getFolderCnt() - 1));
                LauncherInitManager.getInstance(this).setupDualPager();
                dualPager.setCurrentItem(LauncherPageManager.folderPage, LauncherPageManager.appPage, false);
                GeneralUtils.revealFolderColor(this, LauncherPageManager.folderPage);
                ActionPanelClockFragment.getInstance().refresh();
                ActionPanelFolderFragment.getInstance().mFolderIconAdapter.setSelected();
                // The icon adapter is refreshed again half a second later, after the pager rebuild
                // and colour reveal have started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActionPanelFolderFragment.getInstance().mFolderIconAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        } else if (resultCode == RESULT_CANCELED && data != null) {
            // Release the widget id reserved for a cancelled widget setup
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            // -1 is the default passed to getIntExtra, meaning the result carried no widget id.
            if (appWidgetId != -1) {
                mWidgetManager.getAppWidgetHost().deleteAppWidgetId(appWidgetId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pagers' adapters build their fragments again, so neither the fragments nor the dual
        // pager (saveEnabled is off in layout_main) are restored. Restored row fragments would look
        // up row data that no adapter has filled yet in a new process.
        if (savedInstanceState != null) savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_main);

        // Lay out behind the navigation bar
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        mWidgetManager = new WidgetManager(this);
        mDefaultSharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        mIndicator= findViewById(R.id.appIndicator);
        mDualViewPager = (DualViewPager) findViewById(R.id.dual_pager);
        // Read here as well as in onResumeStart because updateQAColor can run through
        // refreshFolders before the first resume.
        mUsesFolderColor = mDefaultSharedPreferences.getBoolean("qa_to_folder", false);
        LauncherInitManager.getInstance(this).onCreate(savedInstanceState);
        // Starts on the default folder row; onResumeActivity uses this only when no position was
        // saved in LauncherPageManager.currentItem.
        LauncherPageManager.folderPage = GeneralUtils.getDefaultFolderIndex(this);
        initQuickActions();

        // Apps already held by AppLoadingManager survive in its singleton, so a recreated activity
        // can draw right away instead of reloading.
        if (AppLoadingManager.getInstance().getAllApps() != null && AppLoadingManager.getInstance().getAllApps().size() != 0) {
            int color = FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex();
            float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
            // Darkens the folder colour for the status bar by cutting its HSV value by a fifth,
            // for example a value of 1.0 becomes 0.8 with hue and saturation unchanged.
            hsv[2] *= 0.8f;
            int newColor = Color.HSVToColor(hsv);
            // setStatusBarColor exists only from Lollipop on.
            if (GeneralUtils.isLollipopOrHigher()) {
                getWindow().setStatusBarColor(newColor);
            }
            refreshFolders(true);
        } else {
            reloadApps();
        }
    }

    /**
     * Loads the stored quick actions and feeds them one by one into a single-column grid adapter
     * on the quick-action line.
     */
    public void initQuickActions() {
        mQuickActionLine = (RecyclerView) findViewById(R.id.qa_line);
        QuickActionManager.loadQa();
        mQuickActionAdapter = new QuickActionAdapter(mQuickActionLine, null, this);
        mQuickActionLine.setLayoutManager(new GridLayoutManager(this, 1));
        mQuickActionLine.setItemAnimator(new DefaultItemAnimator());
        for (int i = 0; i < QuickActionManager.getQaItems().size(); i++) {
            mQuickActionAdapter.addItem(QuickActionManager.getQaItems().get(i));
        }
        mQuickActionLine.setAdapter(mQuickActionAdapter);
    }

    public void setCurrentAppPager(SlowViewPager mCurrentAppPager) {
        this.mCurrentAppPager = mCurrentAppPager;
    }

    /**
     * Moves and scales the page indicator so it covers the current page's share of its parent's
     * width. The work is posted so it runs after pending layout, when the parent's measured width
     * and the pager's page count are up to date.
     */
    public void refreshAppIndicator() {
        // A left pivot makes scaleX shrink the bar towards its left edge, so translationX alone
        // decides where the bar starts.
        mIndicator.setPivotX(0);
        final View indicatorParent = (View) mIndicator.getParent();
        final DualViewPager dualViewPager = (DualViewPager) findViewById(R.id.dual_pager);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int currentPage = dualViewPager.getCurrentItemSet().currentPage;
                    int pageCnt = dualViewPager.getCurrentPageCount();
                    Log.d("LauncherInitManager", currentPage + " ");
                    // With no pages the count becomes 1, so the divisions below do not yield
                    // Infinity or NaN.
                    if (pageCnt == 0) {
                        pageCnt = 1;
                    }
                    float fullSize = indicatorParent.getMeasuredWidth();
                    mIndicator.setBackgroundColor(ColorUtils.isBrightColor(FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex()) ? ColorUtils.getDarkerColor(FolderManager.getInstance().getSelectedFolder().getAccentColorIndexOffset()) : FolderManager.getInstance().getSelectedFolder().getAccentColorIndexOffset());
                    mIndicator
                            .animate()
                            .setInterpolator(new OvershootInterpolator())
                            .setDuration(400)
                            .translationX((float) currentPage / pageCnt * fullSize)
                            .scaleX(1f / pageCnt);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Reloads folders, then swaps each app entry in every folder for the equal instance held in
     * the loaded app list, so folders and the app list share objects. It then recolours the
     * floating button and the quick-action bar for the selected folder.
     */
    public void refreshFolders(boolean reloadIcons) {
        FolderManager.getInstance().reloadFolders(reloadIcons);
        List<Folder> foldData = FolderManager.getInstance().getAllFolders();
        for (int i = 0; i < foldData.size(); i++) {
            for (int n = 0; n < foldData.get(i).getApps().size(); n++) {
                try {
                    // An app missing from the loaded list makes indexOf return -1, and get(-1)
                    // throws; the catch keeps the folder's own entry in that case.
                    App a = AppLoadingManager.getInstance().getAllApps().get(AppLoadingManager.getInstance().getAllApps().indexOf(foldData.get(i).getApps().get(n)));
                    foldData.get(i).getApps().set(n, a);
                } catch (IndexOutOfBoundsException ignored) {
                }
            }
        }
        // A bright accent gets a dark translucent icon tint and a dark accent gets white, keeping
        // the icon readable on the button.
        if (ColorUtils.isBrightColor(FolderManager.getInstance().getSelectedFolder().getAccentColorIndexOffset())) {
            mFloatingActionButton.setImageTintList(ColorStateList.valueOf(0x8A000000));
        } else {
            mFloatingActionButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
        updateQAColor();
    }

    public void reloadApps() {
        AppLoadingManager.getInstance().reloadApps();
    }

    @Override
    protected void onPause() {
        DualViewPager dualViewPager = (DualViewPager) findViewById(R.id.dual_pager);
        // Saved in the static page manager so onResumeActivity can return to the same row and
        // page.
        LauncherPageManager.currentItem = dualViewPager.getCurrentItemSet();
        super.onPause();
    }

    public float getActionPanelAlpha() {
        return mDefaultSharedPreferences.getFloat("panelTransparency", 1);
    }

    /**
     * Rebuilds everything on resume: loading listener, folders, indicator, sorting and the dual
     * pager at its saved position. It then lays out the quick-action area according to the
     * quick_action preference.
     */
    @Override
    protected void onResumeActivity() {
        AppLoadingManager.init(this, mAppLoadingListener);
        refreshFolders(true);
        refreshAppIndicator();
        if (AppLoadingManager.getInstance().getAllApps() != null && AppLoadingManager.getInstance().getAllApps().size() != 0) {
            AppSortingManager.initAppSortingManager(this);
        }
        // Without a saved position it starts at the default folder's first page.
        final DualViewPager.CurrentItem oldItem = LauncherPageManager.currentItem != null ? LauncherPageManager.currentItem : new DualViewPager.CurrentItem(GeneralUtils.getDefaultFolderIndex(this), 0);
        final DualViewPager pager;
        try {
            pager = LauncherInitManager.getInstance(this).setupDualPager();
            // A plain transformer is set while the position is restored, and the preferred one
            // (default 3) is only applied in the posted runnable afterwards.
            pager.setPageTransformer(new DefaultTransformer());
            // Saved positions are capped to the rebuilt pager, for example a saved row 4 with 3
            // rows gives row 2.
            pager.setCurrentItem(Math.min(oldItem.currentRow, pager.getCurrentRowCount() - 1), Math.min(oldItem.currentPage, pager.getCurrentPageCount() - 1), false);
            // The row fragment is fetched from the adapter and moved to the page too, because the
            // row's own horizontal pager keeps its own position.
            DualViewPagerVerticalAdapter.HorizontalPagerFragment frag = (DualViewPagerVerticalAdapter.HorizontalPagerFragment) pager.getAdapter().instantiateItem(pager, Math.min(oldItem.currentRow, pager.getCurrentRowCount() - 1));
            frag.setToPage(Math.min(oldItem.currentPage, pager.getCurrentPageCount() - 1), false);
            // Repeats the jump after the pending layout pass, when the pager's rows and pages
            // exist.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(Math.min(oldItem.currentRow, pager.getCurrentRowCount() - 1), Math.min(oldItem.currentPage, pager.getCurrentPageCount() - 1), false);
                    pager.setPageTransformer(PageTransitionManager.getTransformer(mDefaultSharedPreferences.getInt("transformerINT", 3)));
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            // A failed pager setup ends the resume here, so panel alpha, colours and the
            // quick-action layout are left as they were.
            return;
        }
        if (ActionPanelClockFragment.getInstance() != null) {
            ActionPanelClockFragment.getInstance().refresh();
        }
        float actionAlpha = getActionPanelAlpha();
        findViewById(R.id.panelBackground).setAlpha(actionAlpha);
        ActionPanelFolderFragment.fadeToColor(0, this);
        if (mFolderColorLayer != null) {
            mFolderColorLayer.setBackgroundColor(FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex());
        }
        // With quick actions off, the bar is squashed to 1/14 of its height and the indicator
        // stretched 14 times, the same values that showBar(false) animates to. The pager's top
        // margin drops to 136 from 168, and both reveal views get a 54 bottom margin.
        if (!mDefaultSharedPreferences.getBoolean("quick_action", false)) {
            View indic = findViewById(R.id.appIndicator);
            mQuickActionBar.setScaleY(1 / 14f);
            mQuickActionLine.setVisibility(View.GONE);
            indic.setScaleY(14);
            indic.setTranslationY(-ValueUtils.getPixels(52, this));
            mQuickActionBar.setTranslationY(-ValueUtils.getPixels(28, this));
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
            marginLayoutParams.setMargins(0, ValueUtils.getPixels(136, this), 0, 0);
            pager.setLayoutParams(marginLayoutParams);
            findViewById(R.id.quickActionShort).setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.revealLayer1).getLayoutParams();
            params.setMargins(0, 0, 0, ValueUtils.getPixels(54, this));
            findViewById(R.id.revealLayer1).setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(R.id.revealContainer).getLayoutParams();
            params1.setMargins(0, 0, 0, ValueUtils.getPixels(54, this));
            findViewById(R.id.revealContainer).setLayoutParams(params1);
        } else {
            View indic = findViewById(R.id.appIndicator);
            mQuickActionBar.setScaleY(1f);
            indic.setScaleY(1f);
            mQuickActionLine.setVisibility(View.VISIBLE);
            indic.setTranslationY(0);
            mQuickActionBar.setTranslationY(0);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
            marginLayoutParams.setMargins(0, ValueUtils.getPixels(168, this), 0, 0);
            pager.setLayoutParams(marginLayoutParams);
            findViewById(R.id.quickActionShort).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.revealLayer1).getLayoutParams();
            params.setMargins(0, 0, 0, ValueUtils.getPixels(0, this));
            findViewById(R.id.revealLayer1).setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(R.id.revealContainer).getLayoutParams();
            params1.setMargins(0, 0, 0, ValueUtils.getPixels(0, this));
            findViewById(R.id.revealContainer).setLayoutParams(params1);
        }
    }

    /**
     * Picks icon colours for controls drawn on the quick-action bar: the background checked is the
     * selected folder's primary colour when qa_to_folder is set, else the qa_bg colour (white by
     * default). Bright backgrounds get black, partly transparent icons; dark ones get white, fully
     * opaque icons.
     */
    public IconPropertySet getIconColorForQuickActions() {
        int checkColor;
        boolean usesFolderColor = mDefaultSharedPreferences.getBoolean("qa_to_folder", false);
        int qaColor = mDefaultSharedPreferences.getInt("qa_bg", Color.WHITE);
        if (usesFolderColor) {
            checkColor = FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex();
        } else {
            checkColor = qaColor;
        }
        if (ColorUtils.isBrightColor(checkColor)) {
            return new IconPropertySet(Color.BLACK, 0xFFE53935, 0.54117647f);
        } else {
            return new IconPropertySet(Color.WHITE, 0xFFF44336,1f);
        }
    }

    /**
     * Icon colour last applied to the quick-action list; starting at white means the first
     * dark-background update does not redraw the list.
     */
    int mOldQuickActionColor = Color.WHITE;
    /**
     * Cached copy of the qa_to_folder preference, refreshed in onCreate and onResumeStart.
     */
    boolean mUsesFolderColor = false;
    /**
     * When the bar follows the folder colour, its own background is cleared and the list is
     * redrawn each time, returning early. Otherwise the qa_bg colour is applied, and the list is
     * redrawn only when the icon colour from getIconColorForQuickActions has changed.
     */
    public void updateQAColor() {
        View bar = findViewById(R.id.editionBar);
        if(mUsesFolderColor) {
            if(((RecyclerView) findViewById(R.id.qa_line)).getAdapter()!=null) {
                ((RecyclerView) findViewById(R.id.qa_line)).getAdapter().notifyDataSetChanged();
            }
            bar.setBackgroundColor(Color.TRANSPARENT);
            return;
        }else{
            int bgColor = mDefaultSharedPreferences.getInt("qa_bg", Color.WHITE);
            if(mUsesFolderColor) {
                if (mDefaultSharedPreferences.getBoolean("quick_action", false)) {
                    bgColor = Color.TRANSPARENT;
                } else {
                    bgColor = FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex();
                }
            }
            bar.setBackgroundColor(bgColor);
        }
        IconPropertySet set = getIconColorForQuickActions();
        if(mOldQuickActionColor!=set.color){
            if(((RecyclerView) findViewById(R.id.qa_line)).getAdapter()!=null) {
                ((RecyclerView) findViewById(R.id.qa_line)).getAdapter().notifyDataSetChanged();
            }
        }
        // Updated only on the non-folder path, since the folder path returns before this point.
        mOldQuickActionColor=set.color;
    }

    @Override
    protected void onResumeStart() {
        // Read before super so the resume callbacks that follow see the current preference.
        mUsesFolderColor = mDefaultSharedPreferences.getBoolean("qa_to_folder", false);
        super.onResumeStart();
    }

    @Override
    protected void onResumeFinish() {
        // The hint is shown only when quick actions are enabled but the list is empty.
        findViewById(R.id.qa_desc).setVisibility(mQuickActionAdapter.getItemCount() == 0 && isQuickActionOn(this) ? View.VISIBLE : View.GONE);
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        // Same cleanup as the search reveal: anything stacked on the content root above the main
        // layout is dropped on resume.
        if (root.getChildCount() >= 2) {
            root.removeViewsInLayout(1, root.getChildCount() - 1);
        }
        updateFloatingActionButton();
        updateQAColor();
    }

    /**
     * Unwinds one level per press: leaves select mode, drops a fifth child added to the action
     * panel, slides a shifted dual pager back, then steps back a page. On the first page it leaves
     * select mode or moves one row towards the default folder.
     */
    @Override
    public void onBackPressed() {
        MainAppSelectMode.reset();
        if (((ViewGroup) findViewById(R.id.actionPanel)).getChildCount() > 4) {
            ((ViewGroup) findViewById(R.id.actionPanel)).removeViewAt(4);
        }
        if (mDualViewPager.getTranslationY() != 0) {
            mPanelPager.animate().setDuration(300).setInterpolator(new AccelerateInterpolator()).alpha(1);
            mDualViewPager.animate().setDuration(300).setInterpolator(new AccelerateInterpolator()).translationY(0);
        } else {
            try {
                if (mDualViewPager.getCurrentItemSet().currentPage > 0) {
                    mDualViewPager.previousPage();
                } else {
                    if (MainAppSelectMode.isInSelectMode()) {
                        MainAppSelectMode.reset();
                    } else {
                        // Rows above the default move back and rows below move forward, so
                        // repeated presses converge on the default folder; at the default row
                        // nothing moves.
                        if (mDualViewPager.getCurrentItemSet().currentRow > GeneralUtils.getDefaultFolderIndex(this)) {
                            mDualViewPager.previousRow();
                        } else if (mDualViewPager.getCurrentItemSet().currentRow < GeneralUtils.getDefaultFolderIndex(this)) {
                            mDualViewPager.nextRow();
                        }
                    }

                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        ActionPanelClockFragment.getInstance().onBackPressed();
    }

    @Override
    protected void onMenuPressed() {
        mPanelPager.setCurrentItem(0);
        super.onMenuPressed();
    }

    @Override
    protected void onHomePressed() {
        // defaultPanelINT chooses the side panel page for home, 1 when unset.
        int defActionPanelPage = PreferenceManager.getDefaultSharedPreferences(this).getInt("defaultPanelINT", 1);
        int defaultIndex = GeneralUtils.getDefaultFolderIndex(this);
        DualViewPager dualViewPager = (DualViewPager) findViewById(R.id.dual_pager);
        mPanelPager.setCurrentItem(defActionPanelPage);
        try {
            dualViewPager.scrollToRow(defaultIndex);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel page 2 turns the button into an add-folder button using the folder panel's listener;
     * every other page makes it the search button handled by mActionButtonListener.
     */
    public void updateFloatingActionButton() {
        final boolean folderMode = mPanelPager.getCurrentItem() == 2;
        mFloatingActionButton.setVisibility(View.VISIBLE);
        if (ColorUtils.isBrightColor(FolderManager.getInstance().getSelectedFolder().getAccentColorIndexOffset())) {
            mFloatingActionButton.setImageTintList(ColorStateList.valueOf(0x8A000000));
        } else {
            mFloatingActionButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
        if (folderMode) {
            mFloatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_simple_plus));
            mFloatingActionButton.setOnClickListener(ActionPanelFolderFragment.getOnPlusClickListener(this));
        } else {
            mFloatingActionButton.setOnClickListener(mActionButtonListener);
            mFloatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_search_api_mtrl_alpha));
            mFloatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the scale animation with visibility changes: a shown button becomes visible as it
     * starts growing, and a hidden one becomes invisible only after it has shrunk, so the whole
     * animation stays on screen. canShowBelowLollipop is passed on as the third argument.
     */
    public void animateFabToHide(final boolean hide, boolean canShowBelowLollipop) {
        animateFabToHide(hide, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                if (!hide) {
                    mFloatingActionButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hide) {
                    mFloatingActionButton.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }, canShowBelowLollipop);
    }

    /**
     * Static so fragments and adapters can check the quick_action preference without holding this
     * activity.
     */
    public static boolean isQuickActionOn(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("quick_action", false);
    }

    /**
     * true expands the bar and indicator to full size; false collapses them to the squashed state
     * only when quick actions are off, since with them on the bar stays full height.
     */
    public void showBar(boolean value) {
        View indic = findViewById(R.id.appIndicator);
        if (value) {
            mQuickActionBar.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleY(1).translationY(0);
            indic.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleY(1).translationY(0);
        } else {
            if (!mDefaultSharedPreferences.getBoolean("quick_action", false)) {
                mQuickActionBar.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleY(1 / 14f).translationY(-ValueUtils.getPixels(28, this))
                        .setStartDelay(40);
                indic.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleY(14f).translationY(-ValueUtils.getPixels(52, this)).setStartDelay(40);
            }
        }
    }

    /**
     * Tints the edit button like the other bar icons, then slides it to its resting place or 64 to
     * the right, off its slot.
     */
    public void toggleQuickActionEditButton(boolean visible) {
        View button = findViewById(R.id.quickActionEditButton);
        IconPropertySet set = getIconColorForQuickActions();
        ((ImageButton) button).setImageTintList(ColorStateList.valueOf(set.color));
        button.setAlpha(set.alpha);
        if (visible) {
            button.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationX(0);
        } else {
            button.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(64, this));
        }
    }

    /**
     * Shows (animate true) or hides the folder-editing controls on the quick-action bar.
     * animateDelete adds the delete and folder-edit buttons and records that in
     * mFolderEditingIsDeleteShown, which the hit tests below read. Showing hides the floating
     * button and shrinks the quick-action line from its left edge; hiding reverses both.
     */
    public void toggleFolderButtons(boolean animate, boolean animateDelete) {
        if (animateDelete) {
            mFolderEditingIsDeleteShown = true;
            View button = findViewById(R.id.appUninstallButton);
            View buttonInfo = findViewById(R.id.folderEditButton);
            View buttonInfoSec = findViewById(R.id.quickActionEditButton);
            IconPropertySet set = getIconColorForQuickActions();
            ((ImageButton) button).setImageTintList(ColorStateList.valueOf(set.redColor));
            ((ImageButton) buttonInfo).setImageTintList(ColorStateList.valueOf(set.color));
            buttonInfo.setAlpha(set.alpha);
            ((ImageButton) buttonInfoSec).setImageTintList(ColorStateList.valueOf(set.color));
            buttonInfoSec.setAlpha(set.alpha);
            mQuickActionLine.setPivotX(0);
            showBar(animate);
            if (animate) {
                animateFabToHide(true, false);
                button.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationX(0).setStartDelay(50);
                buttonInfo.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationX(0);
                // The line scales from its left edge to zero width while fading, starting 100ms
                // after the buttons.
                mQuickActionLine.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleX(0).alpha(0).setStartDelay(100);
                findViewById(R.id.qa_desc).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).alpha(0);
            } else {
                animateFabToHide(false, false);
                button.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(120, this)).setStartDelay(0);
                buttonInfo.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(120, this)).setStartDelay(50);
                buttonInfoSec.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(120, this));
                mQuickActionLine.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleX(1).alpha(1).setStartDelay(100);
                findViewById(R.id.qa_desc).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).alpha(1);
            }
        } else {
            mFolderEditingIsDeleteShown = false;
            View buttonInfo = findViewById(R.id.quickActionEditButton);
            IconPropertySet set = getIconColorForQuickActions();
            ((ImageButton) buttonInfo).setImageTintList(ColorStateList.valueOf(set.color));
            buttonInfo.setAlpha(set.alpha);
            mQuickActionLine.setPivotX(0);
            showBar(animate);
            if (animate) {
                animateFabToHide(true, false);
                buttonInfo.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationX(0);
                mQuickActionLine.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleX(0).alpha(0).setStartDelay(100);
                findViewById(R.id.qa_desc).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).alpha(0);
            } else {
                animateFabToHide(false, false);
                buttonInfo.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(120, this));
                mQuickActionLine.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleX(1).alpha(1).setStartDelay(100);
                findViewById(R.id.qa_desc).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).alpha(1);
            }
        }

    }

    /**
     * Hit test for dragging onto the delete button: the rectangle takes the button's horizontal
     * extent and its parent's vertical extent, and y is moved up by half the button's height
     * first. For example, parent 100 to 200 and button height 40 turn y 215 into 195, which counts
     * as inside.
     */
    public boolean folderDeleteContains(int x, int y) {
        boolean b = false;
        if (mFolderEditingIsDeleteShown) {
            View v = findViewById(R.id.appUninstallButton);
            float halfHeight = v.getMeasuredHeight() / 2.0F;
            Rect rect = new Rect(v.getLeft(), ((ViewGroup) v.getParent()).getTop(), v.getRight(), ((ViewGroup) v.getParent()).getBottom());
            b = rect.contains(x, (int) (y - halfHeight));
        }
        return b;
    }

    /**
     * Same hit test as folderDeleteContains, aimed at the folder-edit button while the delete
     * controls are shown and at the quick-action edit button otherwise.
     */
    public boolean folderEditContains(int x, int y) {
        boolean b = false;
        if (mFolderEditingIsDeleteShown) {
            View v = findViewById(R.id.folderEditButton);
            float halfHeight = v.getMeasuredHeight() / 2.0F;
            Rect rect = new Rect(v.getLeft(), ((ViewGroup) v.getParent()).getTop(), v.getRight(), ((ViewGroup) v.getParent()).getBottom());
            b = rect.contains(x, (int) (y - halfHeight));
        } else {
            View v = findViewById(R.id.quickActionEditButton);
            float halfHeight = v.getMeasuredHeight() / 2.0F;
            Rect rect = new Rect(v.getLeft(), ((ViewGroup) v.getParent()).getTop(), v.getRight(), ((ViewGroup) v.getParent()).getBottom());
            b = rect.contains(x, (int) (y - halfHeight));
        }
        return b;
    }

    /**
     * Shows (animate true) or hides the app controls for a selected app: uninstall, info, folder
     * and edit buttons slide in, and the short quick-action button pops in around its centre when
     * quick actions are enabled. The quick-action line shrinks to a fifth of its width and fades
     * out.
     */
    public void toggleAppControls(boolean animate) {
        View button = findViewById(R.id.appUninstallButton);
        View buttonInfo = findViewById(R.id.appInfoButton);
        View buttonFolder = findViewById(R.id.appFolderButton);
        View buttonEdit = findViewById(R.id.appEditButton);
        final View buttonQA = findViewById(R.id.quickActionShort);
        IconPropertySet set = getIconColorForQuickActions();
        ((ImageButton) button).setImageTintList(ColorStateList.valueOf(set.redColor));
        ((ImageButton) buttonInfo).setImageTintList(ColorStateList.valueOf(set.color));
        buttonInfo.setAlpha(set.alpha);
        ((ImageButton) buttonFolder).setImageTintList(ColorStateList.valueOf(set.color));
        buttonFolder.setAlpha(set.alpha);
        ((ImageButton) buttonEdit).setImageTintList(ColorStateList.valueOf(set.color));
        buttonEdit.setAlpha(set.alpha);
        ((ImageButton) buttonQA).setImageTintList(ColorStateList.valueOf(set.color));
        buttonQA.setAlpha(set.alpha);
        buttonQA.setPivotX(buttonQA.getMeasuredWidth() / 2);
        buttonQA.setPivotY(buttonQA.getMeasuredHeight() / 2);
        mQuickActionLine.setPivotX(0);
        showBar(animate);
        if (animate) {
            if (mDefaultSharedPreferences.getBoolean("quick_action", false)) {
                buttonQA.setVisibility(View.VISIBLE);

            }
            button.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationX(0).setStartDelay(50);
            buttonInfo.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationX(0);
            buttonEdit.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationX(0);
            buttonFolder.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationX(0);
            buttonQA.animate().setDuration(200).setInterpolator(new OvershootInterpolator()).scaleX(1).scaleY(1);
            mQuickActionLine.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleX(1f / 5f).alpha(0);
            findViewById(R.id.qa_desc).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).alpha(0);
        } else {
            // On hide the buttons leave one after another, 50ms apart, and travel 120, 120, 180
            // and 240 so the outer ones clear the screen edge.
            button.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(120, this)).setStartDelay(0);
            buttonInfo.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(120, this)).setStartDelay(50);
            buttonFolder.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(180, this)).setStartDelay(100);
            buttonEdit.animate().setDuration(200).setInterpolator(new AccelerateInterpolator()).translationX(ValueUtils.getPixels(240, this)).setStartDelay(150);
            // The short button is made invisible only after its shrink ends, so the anticipate
            // motion stays visible.
            buttonQA.animate().setDuration(200).setInterpolator(new AnticipateInterpolator()).scaleX(0).scaleY(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    buttonQA.setVisibility(View.INVISIBLE);
                }
            });
            mQuickActionLine.animate().setInterpolator(new OvershootInterpolator()).setDuration(200).scaleX(1).alpha(1);
            findViewById(R.id.qa_desc).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).alpha(1);
        }
    }

    /**
     * Hiding shrinks the button to nothing with a half turn; showing grows it back with overshoot
     * and turns it back to 0. The listener is set on the view's shared ViewPropertyAnimator, so it
     * replaces any earlier one and stays attached for later animate() calls on the button until
     * replaced again.
     */
    public void animateFabToHide(final boolean hide, Animator.AnimatorListener animatorListener, boolean inLollipop) {
        if (hide) {
            mFloatingActionButton.animate().setDuration(200)
                    .setInterpolator(new AnticipateInterpolator()).scaleX(0).scaleY(0)
                    .rotation(180)
                    .setListener(null)
                    .setListener(animatorListener);
        } else {
            mFloatingActionButton.animate().setDuration(200)
                    .setInterpolator(new OvershootInterpolator()).scaleX(1).scaleY(1)
                    .rotation(0)
                    .setListener(null)
                    .setListener(animatorListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Apps and folders are written as parcelable lists; the folder cast holds only while
        // getAllFolders returns an ArrayList at runtime.
        outState.putParcelableArrayList("all_apps", AppLoadingManager.getInstance().getAllApps());
        outState.putParcelableArrayList("all_folders", (ArrayList) FolderManager.getInstance().getAllFolders());
        super.onSaveInstanceState(outState);
    }

    /**
     * Colours for bar icons on the current background: color tints ordinary icons, redColor tints
     * the uninstall button, and alpha is the icon opacity.
     */
    public static class IconPropertySet {
        public int color;
        public int redColor;
        public float alpha = 1;

        public IconPropertySet(int color, int redColor, float alpha) {
            this.color = color;
            this.alpha = alpha;
            this.redColor = redColor;
        }
    }


}

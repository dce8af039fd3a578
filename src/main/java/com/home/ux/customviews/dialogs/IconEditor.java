/*
 * Shows a full-height dialog that lets the user rename an App and pick its icon: the base icon,
 * the unthemed icon of the same activity, or any icon from an installed icon pack. The dialog has
 * two pages, main and icon pack. changeToPage fades out whichever page mCurrentPage names and
 * shows the other only from that fade's end action. Choices are held in mName, mIcon, mComponent
 * and mIconPack until OK, which writes the label, caches or clears the icon on the App and hands
 * it to the listener. After construction, show must be called to display the dialog and animate
 * the main page in.
 */
package com.home.ux.customviews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.IconPackAdapter;
import com.home.ux.adapters.recyclerview.IconPackIconAdapter;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.objects.App;
import com.home.ux.objects.App.AppActivityInfo;
import com.home.ux.utils.ThemeUtils;

import java.util.List;

import static com.home.ux.utils.ValueUtils.getPixels;

public class IconEditor {

    public enum DialogPage {
        PAGE_MAIN,
        PAGE_ICON_PACK
    }

    private Context mContext;
    private Dialog mDialog;
    private App mApp;
    /**
     * Set to "package/name" of the picked pack icon and cleared when the base icon is picked; OK
     * only logs it.
     */
    private String mComponent;
    /**
     * Cleared to an empty string when the base icon is picked; OK only logs it.
     */
    private String mIconPack;
    /**
     * Icon to cache at OK; null means OK removes any cached icon and stops the App from using one.
     */
    private Bitmap mIcon;
    private IconDialogListener mDialogListener;
    /**
     * Offset of the first icon the pack loader requests. It moves by ThemeUtils.ICONS_PER_PAGE on
     * each next or prev press, and is reset to 0 when a pack is picked and again in showIconsPage.
     */
    private int mIconIndexPage;
    /**
     * Label written to the App at OK; it starts as the App's current label and follows every edit
     * of the name field.
     */
    private String mName;
    /**
     * Chooses which hide animation changeToPage runs; only showMainPage and showIconsPage change
     * it.
     */
    private DialogPage mCurrentPage;

    /**
     * Builds the dialog and wires all its views; the caller still has to call show.
     */
    public static IconEditor create(Context context, App base, IconDialogListener listener){
        return new IconEditor(context, base, listener);
    }

    /**
     * setContentView must come before initialize, because initialize finds every view through the
     * dialog.
     */
    IconEditor(Context context, final App baseApp, IconDialogListener listener) {
        mContext = context;
        mApp = baseApp;
        mName = mApp.getLabel();
        mDialog = new Dialog(context, R.style.AppTheme_Dialog);
        mCurrentPage = DialogPage.PAGE_MAIN;
        mDialogListener = listener;
        mDialog.setContentView(R.layout.app_icon_editor);
        initialize();
    }

    public void initialize(){
        ImageView circle = (ImageView) findViewById(R.id.iconCircle);
        circle.setImageBitmap(mApp.getIcon(mContext));
        EditText semi = (EditText) findViewById(R.id.appNameSemi);
        semi.setText(mApp.getLabel());
        semi.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        RecyclerView packList = (RecyclerView) findViewById(R.id.appList);
        // The main content starts transparent and the top panel starts 150 above its place, so
        // that showMainPage can animate both in.
        findViewById(R.id.mainContent).setAlpha(0);
        findViewById(R.id.app_lighter_panel).setTranslationY(-getPixels(150, mContext));
        packList.setLayoutManager(new GridLayoutManager(mContext, 2));
        List<App> iconPacks = ThemeUtils.getAllThemes(mContext.getPackageManager());
        List<App> unthemedApps = AppLoadingManager.getInstance().getUnthemedAppsFromPkg(mApp.getPkg());
        // indexOf matches by equals, so defApp is the unthemed list's own entry for this activity
        // when there is one, and mApp itself otherwise; undo later restores defApp's label.
        int index = unthemedApps.indexOf(mApp);
        final App defApp;
        if (index != -1){
            defApp = unthemedApps.get(index);
        } else defApp = mApp;
        // These two synthetic entries go in at positions 0 and 1, ahead of the installed packs,
        // and the selection callback tells them apart from the packs with equals.
        final App themedApp = new App(new AppActivityInfo("th", "th"), "Default Icon", defApp.getBaseIcon());
        final App defaultApp = new App(new AppActivityInfo("def", "def"), "Themed Icon", mApp.getBaseIcon());
        iconPacks.add(0, defaultApp);
        iconPacks.add(1, themedApp);
        packList.setAdapter(new IconPackAdapter(iconPacks, new IconPackAdapter.OnAppSelectedInterface() {
            @Override
            public void onAppSelected(App app) {
                // Picking the base icon clears every pending choice; with mIcon null, OK drops the
                // cached icon.
                if (app.equals(defaultApp)) {
                    mIconPack = "";
                    mComponent = "";
                    mIcon = null;
                    ((ImageView) findViewById(R.id.iconCircle)).setImageBitmap(mApp.getBaseIcon());
                } else if(app.equals(themedApp)) {
                    // The unthemed list is read again at selection time instead of reusing defApp,
                    // falling back to mApp when the activity is not in it.
                    List<App> unthemedApps = AppLoadingManager.getInstance().getUnthemedAppsFromPkg(mApp.getPkg());
                    App unthemedApp = unthemedApps.indexOf(mApp) != -1 ? unthemedApps.get(unthemedApps.indexOf(mApp)) : mApp;
                    mIcon = unthemedApp.getBaseIcon();
                    ((ImageView) findViewById(R.id.iconCircle)).setImageBitmap(unthemedApp.getBaseIcon());
                } else {
                    // Any other entry is an icon pack. Switch pages and load its icons off the UI
                    // thread, from the pack's first page.
                    mIconIndexPage = 0;
                    changeToPage(DialogPage.PAGE_ICON_PACK);
                    AsyncTask iconLoader = new AsyncTask() {
                        List<App> icons;
                        ProgressBar loadingBar;
                        TextView loadingText;
                        @Override
                        protected void onPreExecute() {
                            findViewById(R.id.iconList).setAlpha(0);
                            findViewById(R.id.iconLoadingPanel).setAlpha(1);
                            loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
                            RecyclerView iconsList = (RecyclerView) findViewById(R.id.iconList);
                            iconsList.setLayoutManager(new GridLayoutManager(mContext, 5));
                            // The same tint constant is used later for the next and prev buttons.
                            loadingBar.setIndeterminateTintList(ColorStateList.valueOf(-11751600));
                            loadingBar.setBackgroundTintList(ColorStateList.valueOf(-11751600));
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            // Only fills icons, using the current offset; all view work waits for
                            // onPostExecute on the UI thread. Here app is the pack picked in the
                            // outer callback.
                            icons = ThemeUtils.getAllIconsFromPack(mContext, app.getPkg(), mIconIndexPage);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            RecyclerView iconsList = (RecyclerView) findViewById(R.id.iconList);
                            iconsList.setLayoutManager(new GridLayoutManager(mContext, 5));
                            // Picking an icon stores its component and bitmap, shows it in the
                            // preview circle and returns to the main page.
                            iconsList.setAdapter(new IconPackIconAdapter(icons, new IconPackIconAdapter.OnAppSelectedInterface() {
                                @Override
                                public void onAppSelected(App app) {
                                    // This app is the tapped icon and shadows the pack of the
                                    // outer callback.
                                    mComponent = app.getPkg() + "/" + app.getName();
                                    mIcon = app.getIcon(mContext);
                                    ((ImageView) findViewById(R.id.iconCircle)).setImageBitmap(app.getIcon(mContext));
                                    changeToPage(DialogPage.PAGE_MAIN);
                                }
                            }));

                            ((ImageButton) findViewById(R.id.btn_next)).setImageTintList(ColorStateList.valueOf(-11751600));
                            ((ImageButton) findViewById(R.id.btn_prev)).setImageTintList(ColorStateList.valueOf(-11751600));
                            ((ImageButton) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Moves forward one page and slides both buttons out. It then
                                    // reruns this loader's three steps on a fresh AsyncTask,
                                    // because an AsyncTask instance can be executed only once. For
                                    // example, two next presses give an offset of 2 ×
                                    // ICONS_PER_PAGE.
                                    mIconIndexPage += ThemeUtils.ICONS_PER_PAGE;
                                    findViewById(R.id.btn_prev).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(-getPixels(50, mContext));
                                    findViewById(R.id.btn_next).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(getPixels(50, mContext));
                                    Runnable pre = new Runnable() {
                                        @Override
                                        public void run() {
                                            onPreExecute();
                                        }
                                    };
                                    Runnable r = new Runnable() {
                                        @Override
                                        public void run() {
                                            doInBackground(null);
                                        }
                                    };
                                    final Runnable post = new Runnable() {
                                        @Override
                                        public void run() {
                                            onPostExecute(null);
                                        }
                                    };
                                    // pre and post run on the UI thread and r runs in the
                                    // background, the same split as the outer loader, so
                                    // onPostExecute re-attaches these listeners for the new page.
                                    AsyncTask t = new AsyncTask() {
                                        @Override
                                        protected void onPreExecute() {
                                            pre.run();
                                        }

                                        @Override
                                        protected Object doInBackground(Object[] params) {
                                            r.run();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Object o) {
                                            post.run();
                                        }
                                    };
                                    t.execute();
                                }
                            });
                            ((ImageButton) findViewById(R.id.btn_prev)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Mirror of the next handler, moving the offset back one page
                                    // before reloading.
                                    mIconIndexPage -= ThemeUtils.ICONS_PER_PAGE;
                                    findViewById(R.id.btn_prev).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(-getPixels(50, mContext));
                                    findViewById(R.id.btn_next).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(getPixels(50, mContext));
                                    Runnable pre = new Runnable() {
                                        @Override
                                        public void run() {
                                            onPreExecute();
                                        }
                                    };
                                    Runnable r = new Runnable() {
                                        @Override
                                        public void run() {
                                            doInBackground(null);
                                        }
                                    };
                                    final Runnable post = new Runnable() {
                                        @Override
                                        public void run() {
                                            onPostExecute(null);
                                        }
                                    };
                                    AsyncTask t = new AsyncTask() {
                                        @Override
                                        protected void onPreExecute() {
                                            pre.run();
                                        }

                                        @Override
                                        protected Object doInBackground(Object[] params) {
                                            r.run();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Object o) {
                                            post.run();
                                        }
                                    };
                                    t.execute();
                                }
                            });
                            // A translation of 0 slides a button into view, while ±getPixels(50)
                            // parks it off its edge. Prev is shown on every page except the first,
                            // where the offset is 0.
                            if (mIconIndexPage != 0)
                                findViewById(R.id.btn_prev).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(0);
                            else
                                findViewById(R.id.btn_prev).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(-getPixels(50, mContext));
                            // a "notend" entry in the loaded icons means another page follows
                            if (icons.contains(new App(new AppActivityInfo("notend", "notend"), "notend", null)))
                                findViewById(R.id.btn_next).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(0);
                            else
                                findViewById(R.id.btn_next).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(getPixels(50, mContext));
                            // Cross-fade from the loading panel to the list once the new adapter
                            // is set.
                            findViewById(R.id.iconList).animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).alpha(1);
                            findViewById(R.id.iconLoadingPanel).animate().setInterpolator(new AccelerateInterpolator()).setDuration(300).alpha(0);
                        }
                    };

                    // Runs the first load for the picked pack, at offset 0.
                    iconLoader.execute();
                }
            }
        }));
        // The title follows the name field through the TextWatcher below.
        TextView title = (TextView) findViewById(R.id.appName);
        title.setText("Change icon for " + mApp.getLabel());
        Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Back returns from the icon pack page without changing the current pick.
        Button buttonBack = (Button) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToPage(DialogPage.PAGE_MAIN);
            }
        });
        Button buttonOk = (Button) findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is always applied from mName. A null mIcon, from the base-icon pick or
                // from no pick, clears the cache; any other icon is cached and used.
                mApp.setLabel(mName);
                if (mIcon == null) {
                    mApp.removeCache(mContext);
                    mApp.setUseCachedIcon(false);
                } else {
                    mApp.cacheIcon(mIcon, mContext);
                    mApp.setUseCachedIcon(true);
                }
                // The listener gets the App before the dialog is dismissed.
                mDialogListener.submit(mApp);
                mDialog.dismiss();
                Log.d("IconEditor", "" + mIconPack + " and " + mComponent);
            }
        });
        ImageButton undo = (ImageButton) findViewById(R.id.undo);
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText)findViewById(R.id.appNameSemi)).setText(defApp.getLabel());
                mName = defApp.getLabel();
                title.setText("Change icon for " + defApp.getLabel());
            }
        });
        ((EditText) findViewById(R.id.appNameSemi)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit updates mName and the title, so OK writes exactly what the field
                // shows.
                mName = s.toString();
                title.setText("Change icon for " + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * All view lookups go through the dialog's content view.
     */
    View findViewById(int id){
        return mDialog.findViewById(id);
    }

    public void show() {
        // Copies the current window attributes and forces full height; the copy is applied after
        // show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(mDialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.show();
        mDialog.getWindow().setAttributes(layoutParams);
        // Waits 150 ms after showing before animating the main page in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainPage();
            }
        }, 150);
    }

    /**
     * The new page is shown only from the hide animation's end action, after the 300 ms fade.
     * Until then mCurrentPage still names the old page, because only the show methods change it.
     */
    public void changeToPage(final DialogPage page){
        Runnable enterAnimation = new Runnable() {
            @Override
            public void run() {
                switch (page) {
                    case PAGE_MAIN:
                        showMainPage();
                        break;
                    case PAGE_ICON_PACK:
                        showIconsPage();
                        break;
                }
            }
        };
        switch (mCurrentPage){
            case PAGE_MAIN:
                hideMainPage(enterAnimation);
                break;
            case PAGE_ICON_PACK:
                hideIconsPage(enterAnimation);
                break;
        }
    }

    public void showMainPage(){
        mCurrentPage = DialogPage.PAGE_MAIN;
        findViewById(R.id.mainContent).setVisibility(View.VISIBLE);
        findViewById(R.id.app_lighter_panel).animate().setInterpolator(new BounceInterpolator()).setDuration(200).translationY(getPixels(0, mContext));
        findViewById(R.id.mainContent).animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).alpha(1);
        findViewById(R.id.buttonOk).animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationY(0);
        // Cancel slides back 50 ms after OK.
        findViewById(R.id.buttonCancel).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).translationY(0).setStartDelay(50);
    }

    /**
     * Slides the panel up and the buttons down by getPixels(100). doAfter runs only when the 300
     * ms content fade ends and the content has been made INVISIBLE.
     */
    public void hideMainPage(final Runnable doAfter){
        findViewById(R.id.app_lighter_panel).animate().setInterpolator(new AccelerateInterpolator()).setDuration(200).translationY(getPixels(-150, mContext));
        findViewById(R.id.mainContent).animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).alpha(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.mainContent).setVisibility(View.INVISIBLE);
                doAfter.run();
            }
        });
        findViewById(R.id.buttonOk).animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).translationY(getPixels(100, mContext));
        findViewById(R.id.buttonCancel).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).translationY(getPixels(100, mContext)).setStartDelay(50);
    }

    public void showIconsPage(){
        // Starts from the first page and parks both page buttons off screen; the loader's
        // onPostExecute slides in whichever buttons apply.
        mIconIndexPage = 0;
        findViewById(R.id.btn_prev).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(-getPixels(50, mContext));
        findViewById(R.id.btn_next).animate().setInterpolator(new OvershootInterpolator()).setDuration(200).translationX(getPixels(50, mContext));
        mCurrentPage = DialogPage.PAGE_ICON_PACK;
        findViewById(R.id.iconsContent).setVisibility(View.VISIBLE);
        findViewById(R.id.iconsContent).animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).alpha(1);
        findViewById(R.id.buttonBack).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).translationY(0);
    }

    /**
     * doAfter runs after the fade ends and the icons content is INVISIBLE.
     */
    public void hideIconsPage(final Runnable doAfter){
        findViewById(R.id.iconsContent).animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).alpha(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.iconsContent).setVisibility(View.INVISIBLE);
                doAfter.run();
            }
        });
        findViewById(R.id.buttonBack).animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).translationY(getPixels(100, mContext));
    }

    /**
     * Receives the edited App when OK is pressed.
     */
    public interface IconDialogListener{
        void submit(App app);
    }
}

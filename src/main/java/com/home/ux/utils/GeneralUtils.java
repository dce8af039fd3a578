/*
 * Static helpers for MainActivity: launching an app from a "name:pkg" string, playing full-screen
 * circular reveals before opening an app or the search screen, recolouring the panels when a
 * folder is selected, and small package and drawable queries. Each reveal follows one pattern: add
 * a full-size coloured view, post a runnable so the view has been measured, grow a circular reveal
 * from a point, then act in the end callback. startAppWithReveal ends in startAppWhenInstalled,
 * and revealFolderColor hands its overlay to ViewUtils.createViewInParent so the reveal runs after
 * layout. Shared state sits in the FolderManager and AppLoadingManager singletons and the default
 * SharedPreferences.
 */
package com.home.ux.utils;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.home.ux.R;
import com.home.ux.activities.MainActivity;
import com.home.ux.activities.SearchActivity;
import com.home.ux.fragments.ActionPanelClockFragment;
import com.home.ux.fragments.ActionPanelFolderFragment;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;

public class GeneralUtils {
    /**
     * Expects "class:package" (index 0 is the activity class, index 1 the package), or the literal
     * "nothing", which only shows a toast; a string without a colon makes split(":")[1] throw
     * before any launch.
     */
    public static void startAppWhenInstalled(Context context, String componentName) {

        if (componentName.equals("nothing"))
            Toast.makeText(context, R.string.quick_action_none, Toast.LENGTH_SHORT).show();
        else {

            Intent intent;

            // With exactly one launchable entry for the package, the package's own launch intent
            // is used; with zero or several, the explicit component picks which activity opens.
            if (AppLoadingManager.getInstance().getAppsFromPkg(componentName.split(":")[1]).size() == 1)
                intent = context.getPackageManager().getLaunchIntentForPackage(componentName.split(":")[1]);
            else {
                intent = new Intent();
                intent.setComponent(new ComponentName(componentName.split(":")[1], componentName.split(":")[0]));
                // The explicit intent needs NEW_TASK because the context passed in need not be an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Any exception while starting, including a component that is no longer installed, is
            // shown as the "deleted" toast rather than thrown to the caller.
            try {

                context.startActivity(intent);

            } catch (Exception e) {

                Toast.makeText(context, R.string.quick_action_deleted, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * startX and startY are the reveal's centre in the content view's coordinates, usually where
     * the icon was tapped.
     */
    public static void startAppWithReveal(final MainActivity context, final App app, final int startX, final int startY) {

        try {

            // The "appAnim" preference defaults to true, so the reveal plays unless the user
            // turned it off, in which case the app opens at once.
            boolean doStart = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("appAnim", true);

            if (doStart) {

                final ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content);
                final View revealView = new View(context);
                revealView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                Bitmap icon = app.getIcon(context);
                // The overlay takes the icon's vibrant swatch, falling back to white when Palette
                // finds none.
                final int colorPrimary = Palette.from(icon).generate().getVibrantColor(Color.WHITE);

                revealView.setBackgroundColor(colorPrimary);
                revealView.setVisibility(View.INVISIBLE);
                rootView.addView(revealView);

                // Posting defers the reveal until the new view has been laid out; before that
                // getMeasuredHeight would be 0 and the circle would have no end radius.
                revealView.post(new Runnable() {
                    @Override
                    public void run() {

                        // The radius grows from 0 to the view's height over 400 ms, decelerating.
                        Animator reveal = ViewAnimationUtils.createCircularReveal(revealView, startX, startY, 0, revealView.getMeasuredHeight());
                        reveal.setInterpolator(new DecelerateInterpolator());
                        reveal.setDuration(400);

                        revealView.setVisibility(View.VISIBLE);
                        reveal.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The status bar turns a darker shade of the overlay colour as
                                // soon as the reveal starts, so it matches the covered screen.
                                context.getWindow().setStatusBarColor(ColorUtils.getDarkerColor(colorPrimary));
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The app starts when the reveal ends, which also happens after a
                                // cancel. The "name:pkg" string matches what
                                // startAppWhenInstalled splits.
                                startAppWhenInstalled(context, app.getName() + ":" + app.getPkg());
                            }
                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        reveal.start();
                    }
                });
            } else
                startAppWhenInstalled(context, app.getName() + ":" + app.getPkg());
        }
        catch (ActivityNotFoundException e) {
            // The app's package is dropped from AppLoadingManager's list when launching fails with
            // ActivityNotFoundException.
            AppLoadingManager.getInstance().removeApps(app.getPkg());
        }
    }

    /**
     * startRad lets the white circle start at the size of the tapped element instead of at a
     * point.
     */
    public static void revealSearch(final MainActivity context, final int startX, final int startY, final int startRad) {

        final ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content);
        final View revealView = new View(context);
        revealView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        revealView.setBackgroundColor(Color.WHITE);
        revealView.setVisibility(View.INVISIBLE);
        rootView.addView(revealView);
        revealView.post(new Runnable() {
            @Override
            public void run() {

                // The 200 ms reveal runs to the view's measured height, which the post above
                // guarantees is known.
                Animator reveal = ViewAnimationUtils.createCircularReveal(revealView, startX, startY, startRad, revealView.getMeasuredHeight());
                reveal.setInterpolator(new DecelerateInterpolator());
                reveal.setDuration(200);
                revealView.setVisibility(View.VISIBLE);

                reveal.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Intent intent = new Intent(context, SearchActivity.class);
                        // NO_ANIMATION suppresses the window transition, so SearchActivity appears
                        // straight over the finished white reveal.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                reveal.start();
            }
        });


    }

    /**
     * pos is an index into FolderManager's folder list and, when the folder grid is shown, into
     * its children.
     */
    public static void revealFolderColor(final MainActivity mainActivity, final int pos) {

        // The selection has to change first: every getSelectedFolder call below, and the refresh
        // calls, read the new folder.
        FolderManager.getInstance().setSelectedFolder(pos);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // The value returned by getPrimaryColorIndex is used directly as a colour for the clock,
        // the overlay and the colour layer.
        final int primaryColor = FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex();
        final int accentColor = FolderManager.getInstance().getSelectedFolder().getAccentColorIndexOffset();
        final float panelAlpha = sharedPreferences.getFloat("panelTransparency", 1);
        final boolean isAccentBright = ColorUtils.isBrightColor(accentColor);
        //true if the pager is on item 2 and the folder grid exists
        final boolean doRevealFromFolderIcon = mainActivity.mPanelPager.getCurrentItem() == 2
                && ActionPanelFolderFragment.getInstance() != null
                && ActionPanelFolderFragment.getInstance().folderGrid != null;

        mainActivity.refreshAppIndicator();

        if (ActionPanelFolderFragment.getInstance() != null
                && ActionPanelFolderFragment.getInstance().mFolderIconAdapter != null)
            ActionPanelFolderFragment.getInstance().mFolderIconAdapter.setSelected();


        if (ActionPanelClockFragment.getInstance() != null)
            ActionPanelClockFragment.getInstance().updateColor(primaryColor);

        mainActivity.updateQAColor();
        // Bright accents get a translucent dark icon tint on the floating action button, others
        // opaque white, keeping the icon readable.
        mainActivity.mFloatingActionButton.setImageTintList(ColorStateList.valueOf(isAccentBright ? 0x8A000000 : 0xFFFFFFFF));

        // A panel transparency of 0 skips the fade and reveal; the colour updates above still
        // apply.
        if (panelAlpha != 0) {

            ActionPanelFolderFragment.fadeToColor(500, mainActivity);

            final ViewGroup revealContainer = (ViewGroup) mainActivity.findViewById(R.id.revealContainer);
            // The overlay is inflated into revealContainer; the first modifier runs at once, the
            // second after it has been measured.
            ViewUtils.createViewInParent(mainActivity, R.layout.actionbar_reveal_view, revealContainer, new ViewUtils.ViewModifier() {
                @Override
                public void modifyView(View view) {
                    // Alpha 0 keeps the overlay invisible between being added and the reveal
                    // starting, so the new colour does not flash over the old one.
                    view.setAlpha(0f);
                    view.setBackgroundColor(primaryColor);
                }
            }, new ViewUtils.ViewModifier() {
                @Override
                public void modifyView(final View view) {
                    view.setAlpha(1f);
                    // The circle grows from the tapped folder icon when the grid is showing,
                    // otherwise from the overlay itself, from radius 0 to the overlay's width.
                    AnimationUtils.circularReveal(view, doRevealFromFolderIcon ? ActionPanelFolderFragment.getInstance().folderGrid.getChildAt(pos) : view, 0, view.getMeasuredWidth(), new AnimationUtils.AnimListener() {
                        @Override
                        public void onAnimationEnded() {
                            // Once the reveal finishes, the permanent colour layer takes the new
                            // colour and the overlay is removed, so overlays do not pile up across
                            // selections.
                            mainActivity.mFolderColorLayer.setBackgroundColor(primaryColor);
                            revealContainer.removeView(view);
                        }
                    });
                }
            });
        }
    }

    public static int getDefaultFolderIndex(Context context) {
        // FolderManager resolves the name stored under "defaultFolderName"; the multi-newline
        // string is only the fallback used when none is stored.
        Folder defaultFolder = FolderManager.getInstance().getFolderByNameOrFirstOne(context, PreferenceManager.getDefaultSharedPreferences(context).getString("defaultFolderName", "\n\n\n\n"));
        // indexOf returns -1 if the returned folder is not in the list.
        return FolderManager.getInstance().getAllFolders().indexOf(defaultFolder);
    }

    /**
     * Returns the folder_app_selector layer-list with its R.id.layer_round shape filled with the
     * given colour, e.g. for tinting an app's pressed state.
     */
    public static Drawable getColouredSelector(Context context, int color) {
        // The casts assume the resource is a layer-list whose layer_round item is a shape; another
        // drawable type throws ClassCastException.
        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.folder_app_selector);
        GradientDrawable layer0 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.layer_round);
        layer0.setColor(color);
        layerDrawable.setDrawableByLayerId(R.id.layer_round, layer0);
        return layerDrawable;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            // True only for preinstalled system apps that have not been updated; an updated system
            // app or a regular install gives false.
            return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as not a system app.
            return false;
        }
    }

    /**
     * API 21 is the level where ViewAnimationUtils.createCircularReveal and
     * Window.setStatusBarColor, used above, first exist.
     */
    public static boolean isLollipopOrHigher() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}

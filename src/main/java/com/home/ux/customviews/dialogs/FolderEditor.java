/*
 * Builds and runs a full-height dialog for creating or editing a Folder. The one dialog swaps
 * between a main page, a settings page, a name-edit page and a color chooser by animating views in
 * and out. Edits are written straight into the Folder as they happen: the name on every text
 * change, colors through updateColor, and the sort flag from its switch. OK on the main page hands
 * that same object to the FolderDialogListener. Each hide method runs a Runnable once its fade-out
 * ends, and callers pass the matching show method, so one page leaves before the next arrives;
 * mCurrentPage records which page is up so Back knows what to undo.
 */
package com.home.ux.customviews.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.ColorPresetAdapter;
import com.home.ux.adapters.recyclerview.FolderEditAppsAdapter;
import com.home.ux.adapters.recyclerview.FolderEditIconsAdapter;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.Folder;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.ValueUtils;

/**
 * Outside this package, get an instance through one of the create methods and then call show. The
 * constructor already inflates the layout and wires every listener, so no other setup call is
 * needed first.
 */
public class FolderEditor {

    /**
     * Used to inflate layouts, read resources, convert sizes with ValueUtils.getPixels and reach
     * the input method service.
     */
    private Context mContext;

    /**
     * The single dialog whose views are swapped between pages; outside initialize, views are
     * looked up from it by id each time rather than kept in fields.
     */
    private Dialog mDialog;

    /**
     * The folder being edited, changed in place while the dialog is open. Cancel only dismisses,
     * so changes already written here are not rolled back by this class.
     */
    private Folder mFolder;

    /**
     * Called only when OK is pressed on the main page. It is used without a null check, so it must
     * be non-null by the time OK is pressed.
     */
    private FolderDialogListener mDialogListener;

    /**
     * The name at construction time. Back from the edit page compares against it, so keeping the
     * folder's own name is not reported as a duplicate.
     */
    private String mOldFolderName;

    /**
     * Set by each show method and read by the Back and OK handlers to decide what a press does.
     */
    private DialogPage mCurrentPage;

    /**
     * Which of the folder's two colors the chooser currently edits. switchTo flips it, and the
     * slider, hex and preset handlers pass it to updateColor.
     */
    ColorType mCurrentColorType = ColorType.COLOR_PRIMARY;

    /**
     * Root of the inflated editor layout; the color chooser is added to and removed from its
     * R.id.content child.
     */
    ViewGroup mContent;

    /**
     * Edits an existing folder; that folder object itself is modified as the user works.
     */
    public static FolderEditor create(Context context, Folder baseFolder, FolderDialogListener listener){
        return new FolderEditor(context, baseFolder, listener);
    }

    /**
     * Builds a new folder with the first free default name. For example, if "New Folder" and "New
     * Folder - 1" both exist but "New Folder - 2" does not, the loop stops with folderCount 2.
     */
    public static FolderEditor create(Context context, FolderDialogListener listener){
        Folder baseFolder;

        // The do-while increments before its first check, so numbered names start at "- 1", never
        // "- 0".
        int              folderCount = 0;
        if(FolderManager.getInstance().checkIfNameExists("New Folder")) {
            do {
                folderCount++;
            }while (FolderManager.getInstance().checkIfNameExists("New Folder - "+ folderCount));

            baseFolder = new Folder("New Folder - "+ folderCount, 0xfff44336, 0xff009688, 1, 0);
        }
        else{
            baseFolder = new Folder("New Folder", 0xfff44336, 0xff009688, 1, 0);
        }

        // New folders start alphabetically sorted, so the switch in initialize shows as on for
        // them.
        baseFolder.setAlphabeticalSorted(true);

        return new FolderEditor(context, baseFolder, listener);
    }

    /**
     * Package-private; the create methods are the public way in.
     */
    FolderEditor(Context context, Folder baseFolder, FolderDialogListener listener){

        mContext = context;

        mFolder = baseFolder;

        mDialog = new Dialog(mContext, R.style.AppTheme_Dialog);


        mCurrentPage = DialogPage.PAGE_MAIN;


        mDialogListener = listener;

        // Captured before initialize attaches the TextWatcher that renames mFolder on every edit.
        mOldFolderName = baseFolder.getName();

        // Inflated without a parent and then set as the dialog content. initialize must run after
        // setContentView, because every lookup in it goes through mDialog.findViewById.
        mContent = (ViewGroup) View.inflate(mContext, R.layout.folder_editor, null);

        mDialog.setContentView(mContent);

        initialize();
    }

    /**
     * Looks up views, sets their starting colors and offsets, and installs every click, text and
     * switch listener. The anonymous listeners capture these local views, so they stay tied to
     * this dialog's views.
     */
    private void initialize(){

        // Initializing all views

        TextView folderName = (TextView) mDialog.findViewById(R.id.folderName);

        RelativeLayout lighterPanel = (RelativeLayout) mDialog.findViewById(R.id.folder_lighter_panel);
        RelativeLayout darkerPanel = (RelativeLayout) mDialog.findViewById(R.id.folder_darker_panel);

        ImageView triangleView = (ImageView) mDialog.findViewById(R.id.triangleView);

        LinearLayout appPanel = (LinearLayout) mDialog.findViewById(R.id.appListLayout);
        RecyclerView appList = (RecyclerView) mDialog.findViewById(R.id.appList);

        RecyclerView iconList = (RecyclerView) mDialog.findViewById(R.id.iconList);

        Button cancel  = (Button) mDialog.findViewById(R.id.buttonCancel);
        Button okay    = (Button) mDialog.findViewById(R.id.buttonOk);
        Button back    = (Button) mDialog.findViewById(R.id.buttonBack);

        Button color   = (Button) mDialog.findViewById(R.id.buttonColor);

        EditText nameInput = (EditText) mDialog.findViewById(R.id.nameInput);

        ImageButton settings = (ImageButton) mDialog.findViewById(R.id.buttonSettings);
        ImageButton edit     = (ImageButton) mDialog.findViewById(R.id.buttonEdit);

        Switch alphabeticalSwitch = (Switch) mDialog.findViewById(R.id.alphabeticalSwitch);

        // The folder FolderManager reports as the empty one is shown read-only: settings and the
        // app list are hidden and an info view explains why. Renaming is also disabled further
        // down.
        if(mFolder.equals(FolderManager.getInstance().emptyFolder(mContext))){
            settings.setVisibility(View.INVISIBLE);
            appList.setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.cantChangeInfo).setVisibility(View.VISIBLE);
        }

        // Set before the listener is attached below, so this initial state does not run the
        // listener or write back into the folder.
        alphabeticalSwitch.setChecked(mFolder.isAlphabeticalSorted());

        // While sorting is on, the switch is tinted with the primary color; when off, with the
        // shared dark gray resource.
        if(mFolder.isAlphabeticalSorted()) {
            alphabeticalSwitch.getThumbDrawable().setTintList(ColorStateList.valueOf(mFolder.getPrimaryColorIndex()));
            alphabeticalSwitch.getTrackDrawable().setTintList(ColorStateList.valueOf(mFolder.getPrimaryColorIndex()));
        }
        else {
            alphabeticalSwitch.getThumbDrawable().setTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.dark_gray)));
            alphabeticalSwitch.getTrackDrawable().setTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.dark_gray)));

        }

        // Stores the new flag at once. When it is on, the tint is the darker shade of the primary
        // color, whereas initialize and updateColor use the primary color itself.
        alphabeticalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mFolder.setAlphabeticalSorted(isChecked);

                if(isChecked) {
                    alphabeticalSwitch.getThumbDrawable().setTintList(ColorStateList.valueOf(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex())));
                    alphabeticalSwitch.getTrackDrawable().setTintList(ColorStateList.valueOf(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex())));
                }
                else {
                    alphabeticalSwitch.getThumbDrawable().setTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.dark_gray)));
                    alphabeticalSwitch.getTrackDrawable().setTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.dark_gray)));

                }
            }
        });

        // The header shows the folder name with its icon as the left compound drawable; later
        // pages change this text and showMainPage restores it.
        folderName.setText(mFolder.getName());
        folderName.setCompoundDrawablesWithIntrinsicBounds(mFolder.getIconDrawable(), null, null, null);
        // Tapping the header opens the edit page. hideMainPage clears this listener and
        // showMainPage installs an equivalent one, so it cannot fire twice mid-transition.
        folderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideMainPage(new Runnable() {
                    @Override
                    public void run() {
                        showEditPage();
                    }
                });

                // Settings moves to an absolute X of getPixels(72) to the left, while edit moves
                // by a relative getPixels(72). Back sets settings to X 0 and moves edit by -72, so
                // each forward move of edit must be matched by exactly one Back move or its offset
                // accumulates.
                settings.animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationX(- ValueUtils.getPixels(72, mContext));

                edit.animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationXBy(ValueUtils.getPixels(72, mContext));

            }
        });

        // Setting up the layout managers

        appList.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Two-column grid of the folder's apps, fed the same Folder object that the dialog edits.
        appList.setAdapter(new FolderEditAppsAdapter(mFolder));

        iconList.setLayoutManager(new GridLayoutManager(mContext, 5));
        // Five-column grid of icons, also bound to mFolder.
        iconList.setAdapter(new FolderEditIconsAdapter(mContext, mFolder));

        // Updating the colors

        lighterPanel.setTranslationY(ValueUtils.getPixels(-150, mContext));
        // The lighter panel has just been parked getPixels(-150) above its resting place;
        // showMainPage drops it back to 0 with a bounce.
        lighterPanel.setBackgroundColor(mFolder.getPrimaryColorIndex());

        // The darker panel always shows ColorUtils.getDarkerColor of the primary color;
        // updateColor and the preset animation keep it in step.
        darkerPanel.setBackgroundColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()));


        // The triangle is the one view tinted with the accent color; updateColor retints it in
        // accent mode.
        triangleView.setImageTintList(ColorStateList.valueOf(mFolder.getAccentColorIndexOffset()));

        // Starts fully transparent so showMainPage can fade it in.
        appPanel.setAlpha(0f);

        // Reads back the color just set on the lighter panel; the cast holds because
        // setBackgroundColor leaves a plain ColorDrawable. Bright backgrounds get the dark text
        // color 0x8a000000, others opaque white.
        if(ColorUtils.isBrightColor(((ColorDrawable) mDialog.findViewById(R.id.folder_lighter_panel).getBackground()).getColor()))
            ((TextView) mDialog.findViewById(R.id.buttonColor)).setTextColor(0x8a000000);
        else
            ((TextView) mDialog.findViewById(R.id.buttonColor)).setTextColor(0xffffffff);
        // The header controls pick their contrast from the darker shade of the primary color, not
        // from the primary itself, which is the same test updateColor repeats.
        if(ColorUtils.isBrightColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()))) {
            nameInput.setBackgroundTintList(ColorStateList.valueOf(0x8a000000));
            nameInput.setTextColor(ColorStateList.valueOf(0x8a000000));

            settings.setImageTintList(ColorStateList.valueOf(0x8a000000));
            edit.setImageTintList(ColorStateList.valueOf(0x8a000000));

            // Index 0 is the left drawable set on the header above. Here, unlike the later tint
            // calls, there is no try/catch, so a folder without an icon throws at this point.
            folderName.getCompoundDrawables()[0].setTintList(ColorStateList.valueOf(0x8a000000));
            folderName.setTextColor(0x8a000000);

        }
        else {

            nameInput.setBackgroundTintList(ColorStateList.valueOf(0xffffffff));
            nameInput.setTextColor(ColorStateList.valueOf(0xffffffff));

            settings.setImageTintList(ColorStateList.valueOf(0xffffffff));
            edit.setImageTintList(ColorStateList.valueOf(0xffffffff));

            folderName.getCompoundDrawables()[0].setTintList(ColorStateList.valueOf(0xffffffff));
            folderName.setTextColor(0xffffffff);

        }

        // Back, Cancel and OK text use the darker primary shade; updateColor repaints all three
        // when the primary color changes.
        back.setTextColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no PAGE_MAIN case, so Back does nothing on the main page.
                switch(mCurrentPage){

                    // Leaving the color page removes the chooser view (see hideColorPage) before
                    // the main page returns.
                    case PAGE_COLORS: hideColorPage(new Runnable() {
                        @Override public void run() {
                            showMainPage();
                        }
                    });

                        // translationX of -getPixels(0) puts settings back at 0, undoing the
                        // absolute -72 from the forward move.
                        settings.animate()
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator())
                                .translationX(- ValueUtils.getPixels(0, mContext));

                        edit.animate()
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator())
                                .translationXBy(ValueUtils.getPixels(-72, mContext));
                    break;

                    // Fades out the settings content, then returns to main with the same button
                    // moves as the other cases.
                    case PAGE_SETTINGS: hideSettingsPage(new Runnable() {
                        @Override
                        public void run() {
                            showMainPage();
                        }
                    });

                        settings.animate()
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator())
                                .translationX(- ValueUtils.getPixels(0, mContext));

                        edit.animate()
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator())
                                .translationXBy(ValueUtils.getPixels(-72, mContext));
                    break;

                    // The edit page can be left only if the name is unchanged from mOldFolderName
                    // or the typed name is not taken. For example, renaming "Work" to an existing
                    // "Home" shows the toast and stays put; typing "Work" back passes because the
                    // first test fails.
                    case PAGE_EDIT: if(!mFolder.getName().equals(mOldFolderName) && FolderManager.getInstance().checkIfNameExists(((EditText) mDialog.findViewById(R.id.nameInput)).getText().toString())){
                                    Toast.makeText(mContext, "This folder already exists. Please specify another name.", Toast.LENGTH_LONG).show();
                    }

                    else{
                        // Only reached when the name check passes, so the page, buttons and
                        // current name stay as they are after a rejected name.
                        hideEditPage(new Runnable() {
                            @Override
                            public void run() {
                                showMainPage();
                            }
                        });

                        settings.animate()
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator())
                                .translationX(- ValueUtils.getPixels(0, mContext));

                        edit.animate()
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator())
                                .translationXBy(ValueUtils.getPixels(-72, mContext));
                    }
                }
            }
        });

        // Dismisses without calling the listener.
        cancel.setTextColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        okay.setTextColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()));
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only acts on the main page; on any other page it does nothing, so the user
                // must go Back first.
                switch(mCurrentPage){

                    // Hands over the same mFolder instance, now holding all edits, then closes the
                    // dialog.
                    case PAGE_MAIN: mDialogListener.submit(mFolder);
                                    mDialog.dismiss();
                                    break;
                }
            }
        });

        // Opens the settings page with the same header button moves as the edit path.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMainPage(new Runnable() {
                    @Override
                    public void run() {
                        showSettingsPage();
                    }
                });

                settings.animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationX(- ValueUtils.getPixels(72, mContext));

                edit.animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationXBy(ValueUtils.getPixels(72, mContext));

            }
        });

        // Starts hidden. Its click handler repeats what tapping the header does.
        edit.setVisibility(View.INVISIBLE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideMainPage(new Runnable() {
                    @Override
                    public void run() {
                        showEditPage();
                    }
                });

                settings.animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationX(- ValueUtils.getPixels(72, mContext));

                edit.animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationXBy(ValueUtils.getPixels(72, mContext));

            }
        });

        // Filled before the TextWatcher is added, so the initial text does not pass through
        // onTextChanged.
        nameInput.setText(mFolder.getName());
        // The empty folder cannot be renamed.
        nameInput.setEnabled(!mFolder.equals(FolderManager.getInstance().emptyFolder(mContext)));

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Renames mFolder on every change, so an empty field leaves an empty name.
                // showMainPage and the Back duplicate check read this value.
                mFolder.setName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Collapses the lighter panel with a circular clip from its full width down to radius 0,
        // and only when that ends moves on to the color page.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animator animator = ViewAnimationUtils.createCircularReveal(lighterPanel, (lighterPanel.getLeft() + lighterPanel.getRight()) / 2, (lighterPanel.getTop() + lighterPanel.getBottom()) / 2, lighterPanel.getWidth(), 0);

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Parks the collapsed panel back at its hidden offset right away;
                        // hideMainPage then animates it toward the same offset.
                        lighterPanel.setTranslationY(ValueUtils.getPixels(-150, mContext));

                        hideMainPage(new Runnable() {
                            @Override
                            public void run() {
                                // The color page is always entered in primary mode from here;
                                // switchTo moves to accent afterward.
                                showColorPage(ColorType.COLOR_PRIMARY);
                            }});

                        settings.animate()
                                .setDuration(200)
                                .setInterpolator(new AccelerateInterpolator())
                                .translationX(- ValueUtils.getPixels(72, mContext));

                        edit.animate()
                                .setDuration(200)
                                .setInterpolator(new AccelerateInterpolator())
                                .translationXBy(ValueUtils.getPixels(72, mContext));

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // 400 ms with deceleration, so the shrink slows as it closes.
                animator.setDuration(400);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();

            }
        });

    }

    /**
     * Copies the window's current attributes so that only height (full) and width (wrap content)
     * change.
     */
    public void show(){
        // updating the dialog layout params
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(mDialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;

        mDialog.show();
        mDialog.getWindow().setAttributes(layoutParams);

        // Entry animations start 150 ms after the dialog appears. The no-argument Handler posts to
        // the calling thread's Looper, so show must be called on a thread that has one, normally
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainPage();
            }
        }, 150);

    }

    /**
     * Reports the dialog's own state; dismissing via OK or Cancel makes this false.
     */
    public boolean isShowing(){
        return mDialog.isShowing();
    }

    /**
     * Undoes what the other pages change: it restores header text and icon, installs the header
     * click again, slides Cancel and OK back, and moves Back away. It sets the header's Y to 0,
     * which cancels the relative -86 from showEditPage.
     */
    void showMainPage(){

        mCurrentPage = DialogPage.PAGE_MAIN;

        mDialog.findViewById(R.id.mainContent).setVisibility(View.VISIBLE);

        ((TextView) mDialog.findViewById(R.id.folderName)).setText(mFolder.getName());
        ((TextView) mDialog.findViewById(R.id.folderName)).setCompoundDrawablesWithIntrinsicBounds(mFolder.getIconDrawable(), null, null, null);
        ((TextView) mDialog.findViewById(R.id.folderName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideMainPage(new Runnable() {
                    @Override
                    public void run() {
                        showEditPage();
                    }
                });

                ((ImageButton) mDialog.findViewById(R.id.buttonSettings)).animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationX(- ValueUtils.getPixels(72, mContext));

                ((ImageButton) mDialog.findViewById(R.id.buttonEdit)).animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationXBy(ValueUtils.getPixels(72, mContext));

            }
        });

        // Cancel is delayed 60 ms here and in hideMainPage, so it trails OK in both directions.
        mDialog.findViewById(R.id.buttonCancel).animate()
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .translationY(0)
                .setStartDelay(60);

        mDialog.findViewById(R.id.buttonOk).animate()
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .translationY(0);

        // Back drops getPixels(100) down, out of view, because the main page uses Cancel and OK
        // instead.
        mDialog.findViewById(R.id.buttonBack).animate()
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .translationY(ValueUtils.getPixels( 100, mContext));

        mDialog.findViewById(R.id.folderName).animate()
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(150)
                .translationY(ValueUtils.getPixels( 0, mContext));

        // The panel drops from its hidden offset back to 0 over 600 ms with a bounce.
        mDialog.findViewById(R.id.folder_lighter_panel).animate()
                .setDuration(600)
                .setInterpolator(new BounceInterpolator())
                .translationY(ValueUtils.getPixels( 0, mContext));

        // setListener(null) is needed because ViewPropertyAnimator keeps the listener hideMainPage
        // set. Without it, the end of this fade-in would hide mainContent again and rerun the old
        // callback.
        mDialog.findViewById(R.id.appListLayout).animate()
                .setDuration(700)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(1)
                .setListener(null);

        // getIconDrawable may leave slot 0 empty; the resulting NullPointerException is logged and
        // the tint is skipped.
        if(ColorUtils.isBrightColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()))) {
            try {
                ((TextView) mDialog.findViewById(R.id.folderName)).getCompoundDrawables()[0].setTintList(ColorStateList.valueOf(0x8a000000));
            }catch(NullPointerException e){
                e.printStackTrace();

            }
        }

        else{
            try {
                ((TextView) mDialog.findViewById(R.id.folderName)).getCompoundDrawables()[0].setTintList(ColorStateList.valueOf(0xffffffff));
            }catch(NullPointerException e){
                e.printStackTrace();

            }
        }
    }

    /**
     * Clears the header click first so a second tap cannot start another transition, then runs
     * doAfterFinished once the main content has faded.
     */
    void hideMainPage(Runnable doAfterFinished){

        ((TextView) mDialog.findViewById(R.id.folderName)).setOnClickListener(null);

        // The lighter panel rises 150 while Cancel and OK drop 100.
        mDialog.findViewById(R.id.folder_lighter_panel).animate()
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .translationY(ValueUtils.getPixels( -150, mContext));

        mDialog.findViewById(R.id.buttonCancel).animate()
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .translationY(ValueUtils.getPixels( 100, mContext))
                .setStartDelay(60);

        mDialog.findViewById(R.id.buttonOk).animate()
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .translationY(ValueUtils.getPixels( 100, mContext));

        // Only this fade carries a listener. At 300 ms it outlasts the others (200, 200 plus 60
        // delay, 200), so its end marks the whole exit.
        mDialog.findViewById(R.id.appListLayout).animate()
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE rather than GONE, so the main content keeps its space while
                        // hidden.
                        mDialog.findViewById(R.id.mainContent).setVisibility(View.INVISIBLE);

                        // Back slides into view for whichever page comes next.
                        mDialog.findViewById(R.id.buttonBack).animate()
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator())
                                .translationY(0);

                        doAfterFinished.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

    }

    /**
     * Replaces the header text and removes its icon; showMainPage restores both.
     */
    void showSettingsPage(){
        mCurrentPage = DialogPage.PAGE_SETTINGS;

        mDialog.findViewById(R.id.settingsContent).setVisibility(View.VISIBLE);

        ((TextView) mDialog.findViewById(R.id.folderName)).setText("Settings for \"" + mFolder.getName() + "\"");
        ((TextView) mDialog.findViewById(R.id.folderName)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


        // setListener(null) clears the listener hideSettingsPage leaves on this view, for the same
        // reason as on the app list.
        mDialog.findViewById(R.id.settingsContent).animate()
                .setDuration(700)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(1)
                .setListener(null);

    }

    /**
     * Fades the settings out over 300 ms, hides them, then continues with doAfterFinished.
     */
    void hideSettingsPage(Runnable doAfterFinished){

        mDialog.findViewById(R.id.settingsContent).animate()
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDialog.findViewById(R.id.settingsContent).setVisibility(View.INVISIBLE);

                        doAfterFinished.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

    }

    /**
     * The header moves up by a relative 86 while the name field slides to 0 to take its place;
     * showMainPage sets the header back to 0.
     */
    void showEditPage(){
        mCurrentPage = DialogPage.PAGE_EDIT;

        mDialog.findViewById(R.id.editContent).setVisibility(View.VISIBLE);

        mDialog.findViewById(R.id.folderName).animate()
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(150)
                .translationYBy(-ValueUtils.getPixels(86, mContext));

        mDialog.findViewById(R.id.nameInput).animate()
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .translationY(ValueUtils.getPixels(0, mContext));


        // setListener(null) clears the listener hideEditPage leaves, which would otherwise hide
        // editContent again at the end of this fade.
        mDialog.findViewById(R.id.editContent).animate()
                .setDuration(700)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(1)
                .setListener(null);

    }

    /**
     * The name field returns to an absolute -86, the offset showEditPage moves it from.
     */
    void hideEditPage(Runnable doAfterFinished){

        mDialog.findViewById(R.id.nameInput).animate()
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .translationY(-ValueUtils.getPixels(86, mContext));

        mDialog.findViewById(R.id.editContent).animate()
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDialog.findViewById(R.id.editContent).setVisibility(View.INVISIBLE);

                        doAfterFinished.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

    }

    /**
     * The header always reads "Primary color", and the sliders are always seeded from the primary
     * color, whatever colorType is passed.
     */
    void showColorPage(ColorType colorType){
        mCurrentPage = DialogPage.PAGE_COLORS;
        mCurrentColorType = colorType;

        ((TextView) mDialog.findViewById(R.id.folderName)).setText("Primary color for \"" + mFolder.getName() + "\"");
        ((TextView) mDialog.findViewById(R.id.folderName)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // A new chooser is inflated on every visit and inserted at index 1 of the content.
        // hideColorPage removes it, so only one exists as long as each visit ends through
        // hideColorPage.
        final View colorChooser   = View.inflate(mContext, R.layout.color_chooser_layout, null);

        colorChooser.setTag("colorLayout");
        colorChooser.setAlpha(0f);

        ((ViewGroup) mContent.findViewById(R.id.content)).addView(colorChooser, 1);

        SeekBar hue = (SeekBar) colorChooser.findViewById(R.id.hue);
        SeekBar saturation = (SeekBar) colorChooser.findViewById(R.id.saturation);
        SeekBar value = (SeekBar) colorChooser.findViewById(R.id.value);

        // Seeds the sliders from the folder's primary color.
        float[] hsl = ColorUtils.colorToHSL(mFolder.getPrimaryColorIndex());
        // Hue is stored truncated to an int, while saturation and lightness are scaled by 1000.
        // For example, {200.7, 0.5, 0.25} becomes progress 200, 500 and 250.
        hue.setProgress((int)  hsl[0]);
        saturation.setProgress((int)  (hsl[1] * 1000f));
        value.setProgress((int)  (hsl[2] * 1000f));

        // Brings the folder, panels, hex field and preview in line with the starting color.
        updateColor(mCurrentColorType, colorChooser, mFolder.getPrimaryColorIndex());

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user apply a color. setProgress calls and the progress
                // ObjectAnimators report fromUser false, so animations do not write the folder
                // mid-flight.
                if(fromUser){

                    // Inverse of the seeding scale: progress 200, 500 and 250 becomes {200, 0.5,
                    // 0.25}; fractions lost to truncation are not recovered.
                    float[] hsl = new float[] {hue.getProgress(), (saturation.getProgress() / 1000f), (value.getProgress() / 1000f)};
                    int color = ColorUtils.HSLtoColor(hsl);

                    updateColor(mCurrentColorType, colorChooser, color);

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        hue.setOnSeekBarChangeListener(listener);
        saturation.setOnSeekBarChangeListener(listener);
        value.setOnSeekBarChangeListener(listener);

        final EditText hexValue = (EditText) colorChooser.findViewById(R.id.hexValue);
        final ImageButton button = (ImageButton) colorChooser.findViewById(R.id.submitButton);

        button.setImageTintList(ColorStateList.valueOf(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex())));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts only '#' followed by exactly six hex digits. "#1a2B3C" passes, while
                // "1A2B3C", "#FFF" and eight-digit forms are ignored without feedback.
                if(hexValue.getText().toString().matches("^[#][A-F0-9a-f]{6}$")){
                    // The six-digit form parses to an opaque color. The slider updates below are
                    // programmatic, so updateColor runs once, here.
                    int color = Color.parseColor(hexValue.getText().toString());

                    float[] hsl = ColorUtils.colorToHSL(color);
                    hue.setProgress((int)  hsl[0]);
                    saturation.setProgress((int)  (hsl[1] * 1000f));
                    value.setProgress((int)  (hsl[2] * 1000f));

                    updateColor(mCurrentColorType, colorChooser, color);

                }

            }
        });

        hexValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key applies the hex value through the button and closes the keyboard;
                // returning true consumes the action.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    button.performClick();

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        RecyclerView presets = (RecyclerView) colorChooser.findViewById(R.id.presets);

        presets.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Picking a preset animates the sliders and preview from the current color and only
        // commits it with updateColor when the slider animation ends.
        presets.setAdapter(new ColorPresetAdapter(mContext, new ColorPresetAdapter.ColorListener() {
            @Override
            public void onSelected(final int color) {

                // The current color is read from the preview's background; updateColor always sets
                // it with setBackgroundColor, so it is a plain ColorDrawable holding the last
                // color shown.
                final int oldColor = ((ColorDrawable) colorChooser.findViewById(R.id.colorView).getBackground()).getColor();

                float[] oldHSL = ColorUtils.colorToHSL(oldColor);
                float[] newHSL = ColorUtils.colorToHSL(color);

                // Only in primary mode does the darker panel fade to its new shade and the header
                // text pick a new contrast now; the rest of the primary repaint waits for
                // updateColor.
                if(mCurrentColorType == ColorType.COLOR_PRIMARY) {

                    ObjectAnimator topAnim = ObjectAnimator.ofArgb(mDialog.findViewById(R.id.folder_darker_panel), "backgroundColor", ColorUtils.getDarkerColor(oldColor), ColorUtils.getDarkerColor(color));
                    topAnim.setInterpolator(new DecelerateInterpolator());
                    topAnim.setDuration(400);
                    topAnim.start();

                    if(ColorUtils.isBrightColor(ColorUtils.getDarkerColor(color)))
                        ((TextView) mDialog.findViewById(R.id.folderName)).setTextColor(0x8a000000);
                    else
                        ((TextView) mDialog.findViewById(R.id.folderName)).setTextColor(0xffffffff);

                }

                // Each slider is animated through the same scale used for seeding, so the thumbs
                // travel from old to new values.
                ObjectAnimator hueAnimator = ObjectAnimator.ofInt(hue, "progress", (int) oldHSL[0], (int) newHSL[0]);
                ObjectAnimator satAnimator = ObjectAnimator.ofInt(saturation, "progress", (int) (oldHSL[1] * 1000f), (int) (newHSL[1] * 1000f));
                ObjectAnimator valAnimator = ObjectAnimator.ofInt(value, "progress", (int) (oldHSL[2] * 1000f), (int) (newHSL[2] * 1000f));
                ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(colorChooser.findViewById(R.id.colorView), "backgroundColor", oldColor, color);

                AnimatorSet animSet = new AnimatorSet();

                animSet.playTogether(hueAnimator, satAnimator, valAnimator);
                animSet.setInterpolator(new OvershootInterpolator());
                animSet.setDuration(500);
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Commits the chosen color to the folder and repaints, after the 500 ms
                        // slider animation has finished.
                        updateColor(mCurrentColorType, colorChooser, color);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animSet.start();

                colorAnimator.setInterpolator(new DecelerateInterpolator());
                colorAnimator.setDuration(400);
                colorAnimator.start();

                // The hex field updates at once. For example, 0xff1a2b3c becomes "#1A2B3C"; alpha
                // is dropped.
                hexValue.setText(String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)));

            }
        }));

        // Posted so the fade-in runs on a later pass of the UI thread, once the newly added
        // chooser is in the hierarchy.
        colorChooser.post(new Runnable() {
            @Override
            public void run() {
                colorChooser.animate().alpha(1);
            }
        });

        // Toggles the chooser between the primary and accent color of the folder.
        final Button switchTo = (Button) colorChooser.findViewById(R.id.switchTo);

        switchTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the button vertically, swaps modes while it is flat, then grows it
                // back at the end.
                switchTo.animate()
                        .setDuration(200)
                        .setInterpolator(new AnticipateInterpolator())
                        .scaleY(0)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {

                                final int color;
                                final int oldColor;

                                // Swaps the mode and picks which stored color to show and which
                                // one the animation starts from.
                                if(mCurrentColorType == ColorType.COLOR_PRIMARY) {

                                    mCurrentColorType = ColorType.COLOR_ACCENT;

                                    color = mFolder.getAccentColorIndexOffset();
                                    oldColor = mFolder.getPrimaryColorIndex();

                                    ((TextView) mDialog.findViewById(R.id.folderName)).setText("Accent color for \"" + mFolder.getName() + "\"");
                                    switchTo.setText("Switch to primary");
                                }
                                else {

                                    mCurrentColorType = ColorType.COLOR_PRIMARY;

                                    color = mFolder.getPrimaryColorIndex();
                                    oldColor = mFolder.getAccentColorIndexOffset();

                                    ((TextView) mDialog.findViewById(R.id.folderName)).setText("Primary color for \"" + mFolder.getName() + "\"");
                                    switchTo.setText("Switch to accent");
                                }

                                // No updateColor call here: switching only shows the other stored
                                // color, so mFolder is not written. The sliders, preview and hex
                                // field move to that color.
                                float[] oldHSL = ColorUtils.colorToHSL(oldColor);
                                float[] newHSL = ColorUtils.colorToHSL(color);

                                ObjectAnimator hueAnimator = ObjectAnimator.ofInt(hue, "progress", (int) oldHSL[0], (int) newHSL[0]);
                                ObjectAnimator satAnimator = ObjectAnimator.ofInt(saturation, "progress", (int) (oldHSL[1] * 1000f), (int) (newHSL[1] * 1000f));
                                ObjectAnimator valAnimator = ObjectAnimator.ofInt(value, "progress", (int) (oldHSL[2] * 1000f), (int) (newHSL[2] * 1000f));
                                ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(colorChooser.findViewById(R.id.colorView), "backgroundColor", oldColor, color);

                                AnimatorSet animSet = new AnimatorSet();

                                animSet.playTogether(hueAnimator, satAnimator, valAnimator);
                                animSet.setInterpolator(new OvershootInterpolator());
                                animSet.setDuration(500);
                                animSet.start();

                                colorAnimator.setInterpolator(new DecelerateInterpolator());
                                colorAnimator.setDuration(400);
                                colorAnimator.start();

                                hexValue.setText(String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)));

                                // Grows the button back with an overshoot once its new label is
                                // set.
                                switchTo.animate().setDuration(200).setInterpolator(new OvershootInterpolator()).scaleY(1);
                            }
                        });
            }
        });

    }

    /**
     * Writes color into mFolder for the given type and repaints the dialog to match. switchTo and
     * submitButton are found in root, the color chooser, so this also runs after the chooser has
     * been removed.
     */
    void updateColor(ColorType type, View root, int color){

        // Both views live in the chooser passed as root, so updateColor needs the chooser
        // currently on screen.
        View colorView = root.findViewById(R.id.colorView);

        EditText hexValue = (EditText) root.findViewById(R.id.hexValue);

        // Each case writes one color into the folder and repaints the views that depend on it.
        switch(type){
            // Both panels are recolored directly from the new primary: the lighter one takes the
            // color itself, and the darker one takes getDarkerColor of it.
            case COLOR_PRIMARY: mFolder.setPrimaryColorIndex(color);

                mDialog.findViewById(R.id.folder_darker_panel).setBackgroundColor(ColorUtils.getDarkerColor(color));

                mDialog.findViewById(R.id.folder_lighter_panel).setBackgroundColor(color);

                // Text on the colored button and the switch button takes its contrast from the
                // primary color itself.
                if(ColorUtils.isBrightColor(color)) {
                    ((TextView) mDialog.findViewById(R.id.buttonColor)).setTextColor(0x8a000000);
                    ((Button) root.findViewById(R.id.switchTo)).setTextColor(0x8a000000);
                }
                else {
                    ((TextView) mDialog.findViewById(R.id.buttonColor)).setTextColor(0xffffffff);
                    ((Button) root.findViewById(R.id.switchTo)).setTextColor(0xffffffff);
                }

                ((TextView) mDialog.findViewById(R.id.buttonBack)).setTextColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()));
                ((TextView) mDialog.findViewById(R.id.buttonCancel)).setTextColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()));
                ((TextView) mDialog.findViewById(R.id.buttonOk)).setTextColor(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex()));

                Switch alphabeticalSwitch = (Switch) mDialog.findViewById(R.id.alphabeticalSwitch);

                ((ImageButton) root.findViewById(R.id.submitButton)).setImageTintList(ColorStateList.valueOf(ColorUtils.getDarkerColor(mFolder.getPrimaryColorIndex())));

                // Here the switch tint is the primary color itself, matching initialize.
                if(mFolder.isAlphabeticalSorted()) {
                    alphabeticalSwitch.getThumbDrawable().setTintList(ColorStateList.valueOf(color));
                    alphabeticalSwitch.getTrackDrawable().setTintList(ColorStateList.valueOf(color));
                }
                else {
                    alphabeticalSwitch.getThumbDrawable().setTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.dark_gray)));
                    alphabeticalSwitch.getTrackDrawable().setTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.dark_gray)));

                }

                // The name field, the header buttons and the header take their contrast from the
                // darker shade, as in initialize.
                if(ColorUtils.isBrightColor(ColorUtils.getDarkerColor(color))) {
                    ((EditText) mDialog.findViewById(R.id.nameInput)).setBackgroundTintList(ColorStateList.valueOf(0x8a000000));
                    ((EditText) mDialog.findViewById(R.id.nameInput)).setTextColor(ColorStateList.valueOf(0x8a000000));

                    ((ImageButton) mDialog.findViewById(R.id.buttonSettings)).setImageTintList(ColorStateList.valueOf(0x8a000000));
                    ((ImageButton) mDialog.findViewById(R.id.buttonEdit)).setImageTintList(ColorStateList.valueOf(0x8a000000));

                    // On the color page the header icon has been cleared, so slot 0 is null; the
                    // catch skips that tint.
                    try {
                        ((TextView) mDialog.findViewById(R.id.folderName)).getCompoundDrawables()[0].setTintList(ColorStateList.valueOf(0x8a000000));
                    }catch(NullPointerException e){
                        // the folder name may currently have no icon
                    }
                    ((TextView) mDialog.findViewById(R.id.folderName)).setTextColor(0x8a000000);

                }
                else {

                    ((EditText) mDialog.findViewById(R.id.nameInput)).setBackgroundTintList(ColorStateList.valueOf(0xffffffff));
                    ((EditText) mDialog.findViewById(R.id.nameInput)).setTextColor(ColorStateList.valueOf(0xffffffff));

                    ((ImageButton) mDialog.findViewById(R.id.buttonSettings)).setImageTintList(ColorStateList.valueOf(0xffffffff));
                    ((ImageButton) mDialog.findViewById(R.id.buttonEdit)).setImageTintList(ColorStateList.valueOf(0xffffffff));

                    try {
                        ((TextView) mDialog.findViewById(R.id.folderName)).getCompoundDrawables()[0].setTintList(ColorStateList.valueOf(0xffffffff));
                    }catch(NullPointerException e){
                        // the folder name may currently have no icon
                    }
                    ((TextView) mDialog.findViewById(R.id.folderName)).setTextColor(0xffffffff);

                }

                break;

            // The accent only drives the switch button's text contrast and the triangle tint.
            case COLOR_ACCENT: mFolder.setAccentColorIndexOffset(color);

                if(ColorUtils.isBrightColor(color))
                    ((Button) root.findViewById(R.id.switchTo)).setTextColor(0x8a000000);
                else
                    ((Button) root.findViewById(R.id.switchTo)).setTextColor(0xffffffff);


                ((ImageView) mDialog.findViewById(R.id.triangleView)).setImageTintList(ColorStateList.valueOf(color));

                break;

        }

        // Both modes finish by showing the applied color in the hex field and preview. The preset
        // handler later reads this preview color back as its starting point.
        hexValue.setText(String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)));
        colorView.setBackgroundColor(color);

    }

    /**
     * Finds the chooser through the dialog by R.id.colorLayout, fades it out, and removes it from
     * the content so the next showColorPage can add a new one.
     */
    void hideColorPage(Runnable doAfterFinished){

        mDialog.findViewById(R.id.colorLayout).animate()
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((ViewGroup) mContent.findViewById(R.id.content)).removeView(mDialog.findViewById(R.id.colorLayout));

                        // Runs only after the chooser has been removed.
                        doAfterFinished.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

    }

    // Interfaces and enums

    public enum DialogPage {
        /**
         * Pages recorded in mCurrentPage. Back has a case for every page except PAGE_MAIN, and OK
         * acts only on PAGE_MAIN.
         */
        PAGE_MAIN,
        PAGE_SETTINGS,
        PAGE_COLORS,
        PAGE_EDIT,
        ;
    }

    /**
     * Which folder color the chooser edits: the primary one drives the panels, buttons and header
     * contrast, while the accent one drives the triangle.
     */
    public enum ColorType {
        COLOR_PRIMARY,
        COLOR_ACCENT,
        ;
    }

    /**
     * Receives the edited folder when the user confirms.
     */
    public interface FolderDialogListener {

        /**
         * Called only from OK on the main page, just before the dialog is dismissed.
         */
        void submit(Folder folder);

    }

}

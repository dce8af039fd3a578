/*
 * Creates a new folder or edits an existing one, chosen by the "folderIndex" extra, where -1 means
 * a new folder. onCreate copies the folder's fields into working fields and binds views whose
 * listeners change those fields and set mHasChanged. The folder itself is not changed until save
 * passes its name checks; save then writes every working field into it and puts it back through
 * FolderManager. App selection is handed off to FolderEditorAddActivity through the static
 * AppListPasser, and the result comes back in onActivityResult. Back and the toolbar's up button
 * both go through backPressed, which asks for confirmation when there are unsaved changes.
 */
package com.home.ux.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.home.ux.R;
import com.home.ux.customviews.dialogs.ColorDialog;
import com.home.ux.customviews.dialogs.ColorWatcher;
import com.home.ux.customviews.dialogs.IconDialog;
import com.home.ux.managers.FolderManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.utils.C;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.GeneralUtils;

import java.util.ArrayList;

public class FolderEditorActivity extends AppCompatActivity {

    private Folder mCurrentFolder;

    public static final int REQUEST_ADD_FOLDER = 4025;
    public static final int REQUEST_EDIT_FOLDER = 4026;

    /**
     * Working primary and accent values. setColors and the color dialogs use them as ARGB colors,
     * and they are copied into the folder only on save.
     */
    private int mCurrentPrimary = -1;
    private int mCurrentAccent = -1;
    /**
     * Index into C.IconIDs.
     */
    private int mCurrentIconIndex = 1;
    private boolean mCurrentAlphabetical = false;
    /**
     * True for the folder that equals FolderManager's emptyFolder. Its name cannot be edited, and
     * the app button and sorting rows are hidden for it.
     */
    private boolean mIsAllFolder = false;
    /**
     * True when the folder started with an empty name, which is how a new folder is detected.
     */
    private boolean mIsAdding = false;
    /**
     * Set by every edit listener and by opening app selection, and reset at the end of onCreate.
     * backPressed reads it to decide whether to confirm.
     */
    private boolean mHasChanged = false;
    private ArrayList<App> mCurrentAppList = new ArrayList<>();
    private String mCurrentFolderName = "";

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                backPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("all")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_editor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_clear_mtrl_alpha);

        initSaveButton();

        // Index into FolderManager's folder list. The -1 default builds a blank folder, and its
        // empty name makes the title "New Folder" and sets mIsAdding.
        int index = getIntent().getIntExtra("folderIndex", -1);
        mCurrentFolder = index == -1 ? new Folder("", 0xff4CAF50, 0xffff5722, 1, -1) :
                FolderManager.getInstance().getAllFolders().get(index);
        mCurrentPrimary = mCurrentFolder.getPrimaryColorIndex();
        mCurrentAccent = mCurrentFolder.getAccentColorIndexOffset();
        mCurrentIconIndex = mCurrentFolder.getIconIndex();
        mCurrentFolderName = mCurrentFolder.getName();
        mCurrentAlphabetical = mCurrentFolder.isAlphabeticalSorted();
        mIsAllFolder = mCurrentFolder.equals(FolderManager.getInstance().emptyFolder(FolderEditorActivity.this));
        // Copied so that adding or removing apps does not touch the stored folder before save.
        mCurrentAppList = new ArrayList<>(mCurrentFolder.getApps());
        getSupportActionBar().setTitle(mCurrentFolderName.equals("") ? "New Folder" : "Edit Folder");
        mIsAdding = mCurrentFolderName.equals("");

        // Start and end colors are equal and the duration is 0, so the toolbar, button, status bar
        // and swatches take the folder's colors at once.
        setColors(mCurrentPrimary, mCurrentAccent, 0);

        final EditText folderName = (EditText) findViewById(R.id.folderName);
        folderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit also clears the red error background that save sets on an empty or
                // duplicate name.
                mCurrentFolderName = s.toString();
                folderName.setBackgroundColor(Color.TRANSPARENT);
                mHasChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        folderName.setText(mCurrentFolderName);
        folderName.setEnabled(!mIsAllFolder);

        final ImageView iconFolder = (ImageView) findViewById(R.id.iconFolder);
        iconFolder.setImageResource(C.IconIDs[mCurrentIconIndex]);
        View chooseFolderIcon = findViewById(R.id.chooseFolderIcon);
        chooseFolderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconDialog iconDialog = new IconDialog(FolderEditorActivity.this, R.style.DialogTheme);
                iconDialog.setItemModifier(
                        new IconDialog.ItemModifier() {
                            @Override
                            public Drawable getIcon(int position) {
                                return FolderEditorActivity.this.getDrawable(C.IconIDs[position]);
                            }

                            @Override
                            public int[] getIconSize(int position) {
                                // Each grid icon is asked for a size of 32 by 32 and tinted
                                // 0x8A000000, which is black with alpha 0x8A from the shifted
                                // bytes.
                                return new int[]{32, 32};
                            }

                            @Override
                            public ColorStateList getTint(int position) {
                                return ColorStateList.valueOf(0x8A << 24 | 0x00 << 16 | 0x00 << 8 | 0x00);
                            }

                            @Override
                            public int getCount() {
                                return C.IconIDs.length;
                            }
                        }
                ).doOnSubmit(new IconDialog.OnDialogSubmitListener() {
                    @Override
                    public void onSubmit(int position) {
                        // The chosen grid position becomes the icon index, which matches because
                        // getIcon and getCount both read C.IconIDs.
                        mCurrentIconIndex = position;
                        iconFolder.setImageResource(C.IconIDs[mCurrentIconIndex]);
                        mHasChanged = true;
                    }
                }, 5).show();
            }
        });

        View primarySelector = findViewById(R.id.primarySelector);
        primarySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDialog colorChooser = new ColorDialog(FolderEditorActivity.this, "Primary Color", mCurrentPrimary, new ColorWatcher() {
                    @Override
                    public void onColorSubmitted(int color) {
                        // setColors reads the current fields as its animation start values, so it
                        // runs before the field is updated. Swapping these two lines would animate
                        // from the new color to itself.
                        setColors(color, mCurrentAccent, 400);
                        mCurrentPrimary = color;
                        mHasChanged = true;
                    }
                });
                colorChooser.show();
            }
        });

        View accentSelector = findViewById(R.id.accentSelector);
        accentSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDialog colorChooser = new ColorDialog(FolderEditorActivity.this, "Accent Color", mCurrentAccent, new ColorWatcher() {
                    @Override
                    public void onColorSubmitted(int color) {
                        // Same order as for the primary color: animate from the old accent, then
                        // store the new one.
                        setColors(mCurrentPrimary, color, 400);
                        mCurrentAccent = color;
                        mHasChanged = true;
                    }
                });
                colorChooser.show();
            }
        });

        final Switch alphabeticalSwitch = (Switch) findViewById(R.id.alphabeticalSwitch);
        alphabeticalSwitch.setButtonTintList(ColorStateList.valueOf(0xffff9800));
        alphabeticalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCurrentAlphabetical = isChecked;
                mHasChanged = true;
                // A checked switch is tinted with the accent, darkened when isBrightColor reports
                // it as bright. An unchecked switch uses white and gray.
                if (isChecked) {
                    alphabeticalSwitch.getThumbDrawable().setTint(ColorUtils.isBrightColor(mCurrentAccent) ? ColorUtils.getDarkerColor(mCurrentAccent) : mCurrentAccent);
                    alphabeticalSwitch.getTrackDrawable().setTint(ColorUtils.isBrightColor(mCurrentAccent) ? ColorUtils.getDarkerColor(mCurrentAccent) : mCurrentAccent);
                } else {
                    alphabeticalSwitch.getThumbDrawable().setTint(Color.WHITE);
                    alphabeticalSwitch.getTrackDrawable().setTint(Color.GRAY);
                }
            }
        });

        // Registered before this call, so the listener applies the tint when the stored value
        // turns the switch on.
        alphabeticalSwitch.setChecked(mCurrentAlphabetical);

        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.appActionButton);
        floatingActionButton.setVisibility(!mIsAllFolder ? View.VISIBLE : View.GONE);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FolderEditorActivity.this, FolderEditorAddActivity.class);
                intent.putExtra("primary", mCurrentPrimary);
                intent.putExtra("accent", mCurrentAccent);
                // The list goes through a static holder instead of the intent. mHasChanged is set
                // even if the user later backs out of the app screen.
                AppListPasser.passAppList(mCurrentAppList);
                startActivityForResult(intent, FolderEditorAddActivity.REQUEST_APP_LIST);
                mHasChanged = true;
            }
        });

        View viewUnderIconSorting = findViewById(R.id.viewUnderIconSorting);
        View sortingLayout = findViewById(R.id.iconSortingLayout);

        viewUnderIconSorting.setVisibility(mIsAllFolder ? View.GONE : View.VISIBLE);
        sortingLayout.setVisibility(mIsAllFolder ? View.GONE : View.VISIBLE);
        // Filling the name and switch above runs their listeners, so the editor counts as
        // unchanged only from here.
        mHasChanged = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is replaced only on RESULT_OK for REQUEST_APP_LIST. receiveAppList also empties
        // the holder.
        if(resultCode == RESULT_OK && requestCode == FolderEditorAddActivity.REQUEST_APP_LIST) {
            mCurrentAppList = AppListPasser.receiveAppList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("all")
    boolean isFolderNameExisting() {
        return mIsAdding ?
                FolderManager.getInstance().checkIfNameExists(mCurrentFolderName) :
                FolderManager.getInstance().checkIfNameExists(mCurrentFolderName)
                        && !mCurrentFolder.getName().equals(mCurrentFolderName);
    }

    void initSaveButton() {
        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both failures mark the name field red, show a snackbar and return before
                // anything is written. The name is compared as typed, with no trimming.
                if (mCurrentFolderName.equals("")) {
                    View nameLayout = findViewById(R.id.folderName);
                    {
                        nameLayout.setBackgroundColor(0xffef9a9a);
                        Snackbar.make(findViewById(R.id.contentLayout), "Cannot create a folder without a name.", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                } else if (isFolderNameExisting()) {
                    View nameLayout = findViewById(R.id.folderName);
                    {
                        nameLayout.setBackgroundColor(0xffef9a9a);
                        Snackbar.make(findViewById(R.id.contentLayout), "Cannot create a folder with a name that already exists.", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The lookup runs before any setter, so it matches the folder as stored. It gives
                // -1 for a new folder; an index of -1 makes isExistingFolder false.
                int indexOfFolder = FolderManager.getInstance().getAllFolders().indexOf(mCurrentFolder);
                boolean isExistingFolder = indexOfFolder != -1;
                // When the edited folder sits at the default folder's index, the
                // "defaultFolderName" preference is updated to the new name.
                if (indexOfFolder == GeneralUtils.getDefaultFolderIndex(FolderEditorActivity.this)) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FolderEditorActivity.this).edit();
                    editor.putString("defaultFolderName", mCurrentFolderName);
                    editor.apply();
                }
                // All working fields are copied into the folder only here, after validation.
                mCurrentFolder.setName(mCurrentFolderName);
                mCurrentFolder.setAccentColorIndexOffset(mCurrentAccent);
                mCurrentFolder.setPrimaryColorIndex(mCurrentPrimary);
                mCurrentFolder.setIconIndex(mCurrentIconIndex);
                mCurrentFolder.setAlphabeticalSorted(mCurrentAlphabetical);
                mCurrentFolder.setApps(mCurrentAppList);
                // An existing folder is first removed at its old index, so putFolder does not
                // leave the old entry in the list.
                if (isExistingFolder) {
                    FolderManager.getInstance().getAllFolders().remove(indexOfFolder);
                }
                FolderManager.getInstance().putFolder(mCurrentFolder, false);
                Intent data = new Intent();
                // The result is set only when this activity has no parent activity.
                if (getParent() == null) {
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }

    /**
     * Animates the button background from mCurrentAccent to accent and the toolbar from
     * mCurrentPrimary to primary, so the fields must still hold the old colors when this is
     * called. Bright colors are darkened for the toolbar. The status bar gets one darkening, or
     * two for a bright primary. The button icon, swatches and switch tint change at once, without
     * animation.
     */
    void setColors(int primary, int accent, int duration) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Switch alphabeticalSwitch = (Switch) findViewById(R.id.alphabeticalSwitch);
        final FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.appActionButton);
        ValueAnimator fabAnimator = ObjectAnimator.ofArgb(mCurrentAccent, accent);
        fabAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf((int) animation.getAnimatedValue()));
            }
        });
        // A bright accent gets the 0x8A000000 dark icon tint; any other accent gets a white icon.
        floatingActionButton.setImageTintList(ColorStateList.valueOf(ColorUtils.isBrightColor(accent) ? 0x8A << 24 | 0x00 << 16 | 0x00 << 8 | 0x00 : Color.WHITE));
        ObjectAnimator toolbarAnimator = ObjectAnimator.ofArgb(toolbar, "backgroundColor", ColorUtils.isBrightColor(mCurrentPrimary) ? ColorUtils.getDarkerColor(mCurrentPrimary) : mCurrentPrimary,
                ColorUtils.isBrightColor(primary) ? ColorUtils.getDarkerColor(primary) : primary);
        if(alphabeticalSwitch.isChecked()) {
            alphabeticalSwitch.getThumbDrawable().setTint(ColorUtils.isBrightColor(accent) ? ColorUtils.getDarkerColor(accent) : accent);
            alphabeticalSwitch.getTrackDrawable().setTint(ColorUtils.isBrightColor(accent) ? ColorUtils.getDarkerColor(accent) : accent);
        } else {
            alphabeticalSwitch.getThumbDrawable().setTint(Color.WHITE);
            alphabeticalSwitch.getTrackDrawable().setTint(Color.GRAY);
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fabAnimator, toolbarAnimator);
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        getWindow().setStatusBarColor(ColorUtils.isBrightColor(primary) ? ColorUtils.getDarkerColor(ColorUtils.getDarkerColor(primary)) : ColorUtils.getDarkerColor(primary));
        ImageView circlePrimary = (ImageView) findViewById(R.id.circlePrimary);
        ImageView circleAccent = (ImageView) findViewById(R.id.circleAccent);
        circlePrimary.setImageTintList(ColorStateList.valueOf(primary));
        circleAccent.setImageTintList(ColorStateList.valueOf(accent));
        set.start();
    }

    void backPressed() {
        // Without changes, back closes the screen at once. With changes, OK calls the superclass
        // onBackPressed directly so this override does not run again, and Cancel only closes the
        // dialog.
        if(mHasChanged) {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_MinWidth)
                    .setTitle("Exit without saving")
                    .setMessage("Do you really want to discard the current changes and go back?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FolderEditorActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static holder that carries the app list between this editor and the app picker. The handoff
     * lasts only for one pass and one receive.
     */
    public static class AppListPasser {
        static ArrayList<App> appList = new ArrayList<>();

        public static void passAppList(ArrayList<App> appList) {
            // Keeps the caller's list reference, not a copy.
            AppListPasser.appList = appList;
        }

        public static ArrayList<App> receiveAppList() {
            // Returns a copy and resets the holder, so a second call with no pass in between
            // returns an empty list.
            ArrayList<App> temp = new ArrayList<>(appList);
            appList = new ArrayList<>();
            return temp;
        }
    }

}

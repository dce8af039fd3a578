/*
 * Builds three settings pages, each a SettingsFragment holding an ordered list of Option rows, and
 * hands them to the pager. Switch and list rows save to the default shared preferences under their
 * own key. The generic rows have an empty key, so their handlers open a chooser, write the
 * preference themselves and then call showValue to refresh the row's text. Those handlers find
 * their row by a fixed index into the fragment's item list, so the order inside each Arrays.asList
 * call is part of the contract.
 */
package com.home.ux.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.home.ux.R;
import com.home.ux.adapters.viewpager.SettingsFragmentAdapter;
import com.home.ux.customviews.dialogs.BaseChooserDialog;
import com.home.ux.customviews.dialogs.ColorDialog;
import com.home.ux.customviews.dialogs.ColorWatcher;
import com.home.ux.customviews.dialogs.FolderChooserDialog;
import com.home.ux.customviews.dialogs.IconPackChooserDialog;
import com.home.ux.customviews.dialogs.NumberDialog;
import com.home.ux.fragments.SettingsFragment;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.FolderCategorizeManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.managers.PageTransitionManager;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.objects.Option;
import com.home.ux.utils.BitmapUtils;
import com.home.ux.utils.ThemeUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Settings screen: one page of options per entry of settings_sections. Each option is stored
 * under the key and type the launcher reads, with the launcher's default; the main screen applies
 * them when it resumes.
 */
public class SettingsActivity extends SettingsBaseActivity {

    /**
     * For options whose dialog saves the value itself.
     */
    private static final Option.OnSettingsDialogResult NO_RESULT = new Option.OnSettingsDialogResult() {
        @Override
        public void onResult(Object o) {
        }
    };

    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built here every time; fragments restored from a saved state would come
        // back without their options.
        super.onCreate(null);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.settings_title);
        // Must be set before the option lists below are built, since their summaries read
        // preferences through getDefaultFolder, getPanelAlphaText, getColorText and
        // getIconPackLabel.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // settings_sections needs at least three entries; each supplies one page title, in the
        // order the pages are added.
        String[] sections = getResources().getStringArray(R.array.settings_sections);
        SettingsFragmentAdapter adapter = new SettingsFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(SettingsFragment.create(sections[0], getGeneralOptions()));
        adapter.addFragment(SettingsFragment.create(sections[1], getAppOptions()));
        adapter.addFragment(SettingsFragment.create(sections[2], getQuickActionOptions()));
        ((ViewPager) findViewById(R.id.settingsPager)).setAdapter(adapter);
    }

    private List<Option> getGeneralOptions() {
        final String[] panels = getResources().getStringArray(R.array.settings_panels);
        // Arrays.asList returns a fixed-size list over these rows; the indices used in the
        // handlers below count from its first element.
        return Arrays.asList(
                Option.createSwitch(getString(R.string.settings_app_anim), getString(R.string.settings_app_anim_desc), "appAnim", getDrawable(R.drawable.ic_all), true, true),
                Option.DialogOption.simpleList(this, getString(R.string.settings_transformer), "transformer", PageTransitionManager.NAMES[3], getDrawable(R.drawable.ic_wall), true, NO_RESULT, PageTransitionManager.NAMES),
                Option.DialogOption.simpleList(this, getString(R.string.settings_default_panel), "defaultPanel", panels[1], getDrawable(R.drawable.ic_alarm), true, NO_RESULT, panels),
                Option.createGeneric(getString(R.string.settings_default_folder), getDefaultFolder().getName(), "", getDrawable(R.drawable.ic_folder), true, new Option.OnSettingsDialogResult() {
                    @Override
                    public void onResult(Object o) {
                        // The fragment hosting the row arrives as the result object and is kept so
                        // the row can be refreshed after the chooser returns.
                        final SettingsFragment frag = (SettingsFragment) o;
                        new FolderChooserDialog(SettingsActivity.this, R.string.settings_default_folder, new BaseChooserDialog.ReturnActionListener<Folder>() {
                            @Override
                            public void returnValue(Folder chosen) {
                                mPreferences.edit().putString("defaultFolderName", chosen.getName()).apply();
                                // Index 3 is the default-folder row in the list above; the text is
                                // read back through getDefaultFolder, so the row shows the folder
                                // actually resolved from the saved name.
                                showValue(frag, frag.adapter.getmItems().get(3), getDefaultFolder().getName());
                            }
                        });
                    }
                }),
                Option.createGeneric(getString(R.string.settings_panel_alpha), getPanelAlphaText(), "", getDrawable(R.drawable.ic_settings), true, new Option.OnSettingsDialogResult() {
                    @Override
                    public void onResult(Object o) {
                        final SettingsFragment frag = (SettingsFragment) o;
                        // panelTransparency is stored as a fraction from 0 to 1 and edited as a
                        // whole percent: a saved 0.75 opens the picker on 75, and an unset key
                        // gives 1, so 100.
                        NumberDialog.getNumberDialog(0, 100, Math.round(mPreferences.getFloat("panelTransparency", 1) * 100), SettingsActivity.this, new NumberDialog.OnApplyValueListener() {
                            @Override
                            public void onApplyValue(int value) {
                                // The reverse conversion: picking 40 stores 0.4f. Index 4 below is
                                // the transparency row.
                                mPreferences.edit().putFloat("panelTransparency", value / 100f).apply();
                                showValue(frag, frag.adapter.getmItems().get(4), getPanelAlphaText());
                            }
                        }).show();
                    }
                }));
    }

    private List<Option> getAppOptions() {
        // numberChooser refreshes the row at its pos, so width and height stay rows 0 and 1.
        return Arrays.asList(
                Option.DialogOption.numberChooser(this, getString(R.string.settings_app_width), "appwidth", getResources().getInteger(R.integer.app_grid_width), getDrawable(R.drawable.ic_icon_1), true, 1, 10, 0, NO_RESULT),
                Option.DialogOption.numberChooser(this, getString(R.string.settings_app_height), "appheight", getResources().getInteger(R.integer.app_grid_height), getDrawable(R.drawable.ic_icon_2), true, 1, 10, 1, NO_RESULT),
                // AppSortingManager, which fills the pages, treats an unset key as true.
                Option.createSwitch(getString(R.string.settings_show_all), getString(R.string.settings_show_all_desc), "showall", getDrawable(R.drawable.ic_folder_full), true, true),
                Option.createGeneric(getString(R.string.settings_icon_pack), getIconPackLabel(), "", getDrawable(R.drawable.ic_icon_3), true, new Option.OnSettingsDialogResult() {
                    @Override
                    public void onResult(Object o) {
                        final SettingsFragment frag = (SettingsFragment) o;
                        // The installed packs get a leading "none" entry whose empty package is
                        // stored as the choice of no pack.
                        List<App> packs = ThemeUtils.getAllThemes(getPackageManager());
                        packs.add(0, new App(new App.AppActivityInfo("", ""), getString(R.string.settings_icon_pack_none), BitmapUtils.drawableToBitmap(getDrawable(R.drawable.ic_all))));
                        new IconPackChooserDialog(SettingsActivity.this, R.string.settings_icon_pack, packs, new BaseChooserDialog.ReturnActionListener<App>() {
                            @Override
                            public void returnValue(App pack) {
                                // The "none" entry has an empty package, which means no pack.
                                mPreferences.edit().putString("iconPack", pack.getPkg()).apply();
                                // Index 3 is the icon-pack row of the app list.
                                showValue(frag, frag.adapter.getmItems().get(3), getIconPackLabel());
                                // Reloading themes the apps; the main screen rebuilds when done.
                                AppLoadingManager.getInstance().reloadApps();
                            }
                        });
                    }
                }),
                Option.createGeneric(getString(R.string.settings_categorize), getString(R.string.settings_categorize_desc), "", getDrawable(R.drawable.ic_folder_full), true, new Option.OnSettingsDialogResult() {
                    @Override
                    public void onResult(Object o) {
                        // Keeps the user's folders and fills those named after a category.
                        new FolderCategorizeManager(SettingsActivity.this, new FolderCategorizeManager.LoadingListener() {
                            @Override
                            public void onFoldersLoaded() {
                                AppLoadingManager.getInstance().reloadApps();
                            }
                        }).categorizeAll(true);
                    }
                }));
    }

    private List<Option> getQuickActionOptions() {
        return Arrays.asList(
                Option.createSwitch(getString(R.string.settings_quick_action), getString(R.string.settings_quick_action_desc), "quick_action", getDrawable(R.drawable.btn_quick_action), false, true),
                Option.createSwitch(getString(R.string.settings_qa_to_folder), getString(R.string.settings_qa_to_folder_desc), "qa_to_folder", getDrawable(R.drawable.ic_folder), false, true),
                Option.createGeneric(getString(R.string.settings_qa_bg), getColorText(), "", getDrawable(R.drawable.ic_wall), true, new Option.OnSettingsDialogResult() {
                    @Override
                    public void onResult(Object o) {
                        final SettingsFragment frag = (SettingsFragment) o;
                        // The picker starts from the saved color, or white when the key is unset,
                        // the same default getColorText uses.
                        new ColorDialog(SettingsActivity.this, getString(R.string.settings_qa_bg), mPreferences.getInt("qa_bg", Color.WHITE), new ColorWatcher() {
                            @Override
                            public void onColorSubmitted(int color) {
                                mPreferences.edit().putInt("qa_bg", color).apply();
                                // Index 2 is the color row of the quick-action list.
                                showValue(frag, frag.adapter.getmItems().get(2), getColorText());
                            }
                        }).show();
                    }
                }));
    }

    /**
     * The rows built with createGeneric have no key of their own, so their value is kept as the
     * row's default and shown from there.
     */
    private static void showValue(SettingsFragment frag, Option option, String value) {
        // The option passed in comes from the adapter's own item list, so changing its default and
        // rebinding the whole list is enough to show the new text.
        option.defaultVal = value;
        frag.adapter.notifyDataSetChanged();
    }

    private Folder getDefaultFolder() {
        // The folder is looked up by the saved name; the row's first summary and every later
        // refresh both use this same lookup.
        return FolderManager.getInstance().getFolderByNameOrFirstOne(this, mPreferences.getString("defaultFolderName", "\n\n\n\n"));
    }

    private String getPanelAlphaText() {
        // Rounds the stored fraction to a percent with a trailing " %": 0.5 gives "50 %", and an
        // unset key gives "100 %".
        return Math.round(mPreferences.getFloat("panelTransparency", 1) * 100) + " %";
    }

    private String getColorText() {
        // Masking with 0xFFFFFF drops the alpha byte, so the code always has six hex digits:
        // white, 0xFFFFFFFF, gives "#FFFFFF", and 0xFF009688 gives "#009688".
        return String.format("#%06X", mPreferences.getInt("qa_bg", Color.WHITE) & 0xFFFFFF);
    }

    private String getIconPackLabel() {
        // An unset key reads as the empty package of the "none" entry.
        String pkg = mPreferences.getString("iconPack", "");
        // Scans the installed packs for the saved package; when nothing matches, including when
        // the saved pack is no longer among them, the row reads as none.
        for (App pack : ThemeUtils.getAllThemes(getPackageManager())) {
            if (pack.getPkg().equals(pkg)) {
                return pack.getLabel();
            }
        }
        return getString(R.string.settings_icon_pack_none);
    }
}

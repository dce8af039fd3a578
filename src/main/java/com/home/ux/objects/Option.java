/*
 * Models one row of a settings list and builds its click behaviour. Each row holds its text, icon,
 * preference key, default value, row kind, enabled flag and a click callback. The settings
 * fragment is expected to call mListener.onItemClick with itself and the clicked row view. Switch
 * rows enable or disable other rows through the fragment. DialogOption rows open a chooser, write
 * the pick to the default SharedPreferences under the row's tag, pass it to an
 * OnSettingsDialogResult and then refresh the fragment's adapter. Every factory supplies a
 * callback, even a no-op one, so mListener is never null for rows built here.
 */
package com.home.ux.objects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;

import com.home.ux.R;
import com.home.ux.activities.SettingsActivity;
import com.home.ux.customviews.dialogs.IconDialog;
import com.home.ux.customviews.dialogs.IconTextListDialog;
import com.home.ux.customviews.dialogs.NumberDialog;
import com.home.ux.fragments.SettingsFragment;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.utils.C;

public class Option {
	/**
	 * An actual Drawable, not a resource id; null for caption and space rows.
	 */
	public Drawable mDrawableRes;
	/**
	 * mTag is the SharedPreferences key the dialog factories read and write; rows built with an
	 * empty tag store nothing.
	 */
	public String mTitle, mSubtitle, mTag;
	/**
	 * The type depends on the factory: Boolean for switches, Integer for numberChooser, String for
	 * the others.
	 */
	public Object defaultVal;
	public SettingsClickListener mListener;
	public ItemType mItemType;
	public boolean mEnabled;
	
	/**
	 * frag is the fragment hosting the list and f is the clicked row view; the switch factories
	 * read f's tag as the switch's new Boolean state.
	 */
	public interface SettingsClickListener {
		public void onItemClick(SettingsFragment frag, View f);
	}
	
	/**
	 * The parameter order differs from the field order, and the factories depend on it (title,
	 * subtitle, tag, default, icon, type, enabled, listener).
	 */
	public Option (String title, String subtitle, String tag, Object defaultValue, Drawable BD, ItemType itemType, boolean enabled, SettingsClickListener listener) {
		this.mTitle = title;
		this.mSubtitle = subtitle;
		this.mDrawableRes = BD;
		this.mListener = listener;
		this.mItemType = itemType;
		this.mEnabled = enabled;
		this.mTag = tag;
		this.defaultVal = defaultValue;
	}
	
	/**
	 * value is used as both subtitle and default value, and the click passes the fragment itself
	 * to resultListener rather than a chosen value. A null resultListener throws only when the row
	 * is clicked.
	 */
	public static Option createGeneric(String title, String value, String tag, Drawable drawableRes, boolean enabled, OnSettingsDialogResult resultListener) {
		return new Option(title,value, tag, value, drawableRes, ItemType.LIST_PREFERENCE, enabled, new SettingsClickListener() {
					@Override
					public void onItemClick(SettingsFragment frag, View f) {
						resultListener.onResult(frag);
					}
		});
	}

	/**
	 * The callback does nothing, so storing the switch state is left to whoever handles the row.
	 */
	public static Option createSwitch(String title, String description, String tag, Drawable drawableRes, boolean defaultValue, boolean enabled) {
		return new Option(title, description, tag, defaultValue, drawableRes, ItemType.SWITCH_PREFERENCE, enabled, new SettingsClickListener() {
			@Override
			public void onItemClick(SettingsFragment frag, View f) { }
		});
	}
	
	/**
	 * Each id is enabled when the switch ends up off and disabled when it ends up on. For example,
	 * with ids {4, 5} and a view tag of true, it calls enableItem(4, false) and enableItem(5,
	 * false). With no ids, nothing happens.
	 */
	public static Option createNegativeInfluenceSwitch(String title, String description, String tag, Drawable drawableRes, boolean defaultValue, boolean enabled, int... ids) {
        return new Option(title, description, tag, defaultValue, drawableRes, ItemType.SWITCH_PREFERENCE, enabled, new SettingsClickListener() {
            @Override
            public void onItemClick(SettingsFragment frag, View f) {
                for (int i : ids) {
                    // The cast unboxes the view tag, so a tag that is null or not a Boolean fails
                    // here.
                    frag.enableItem(i, !((boolean) f.getTag()));
                }
            }
        });
	}

    /**
     * Same as the negative version, but the ids follow the switch directly: a tag of true enables
     * them all.
     */
    public static Option createInfluenceSwitch(String title, String description, String tag, Drawable drawableRes, boolean defaultValue, boolean enabled, int... ids) {
        return new Option(title, description, tag, defaultValue, drawableRes, ItemType.SWITCH_PREFERENCE, enabled, new SettingsClickListener() {
            @Override
            public void onItemClick(SettingsFragment frag, View f) {
                for (int i : ids) {
                    frag.enableItem(i, ((boolean) f.getTag()));
                }
            }
        });
    }
	
	/**
	 * The tag and subtitle are empty, so nothing is stored. drawableSubtitle goes into defaultVal.
	 */
	public static Option createLinked(final Context c, String title, String drawableSubtitle, Drawable drawableRes, boolean enabled, final String uri) {
		return new Option(title, "", "", drawableSubtitle, drawableRes, ItemType.LIST_PREFERENCE, enabled , new SettingsClickListener() {
					@Override
					public void onItemClick(SettingsFragment frag, View f) {
		                // Opens the URI with ACTION_VIEW, started from the Context captured at
		                // construction rather than the fragment.
		                Intent i = new Intent(Intent.ACTION_VIEW);
		                i.setData(Uri.parse(uri));
		                c.startActivity(i);
					}
		});
	}
	
	/**
	 * The argument named tag ends up in defaultVal while the preference key stays empty. The row
	 * is always enabled and ignores clicks.
	 */
	public static Option createNonReactive(String title, String tag, Drawable drawableRes) {
		return new Option(title, "", "", tag, drawableRes, ItemType.LIST_PREFERENCE , true, new SettingsClickListener() { @Override public void onItemClick(SettingsFragment frag, View f) {} });
	}
	
	/**
	 * A TITLE row with no icon and no action; the caption is carried in mTitle.
	 */
	public static Option createCaption(String caption) {
		return new Option(caption, "", "", "", null , ItemType.TITLE, true, new SettingsClickListener() { @Override public void onItemClick(SettingsFragment frag, View f) {} });
	}

	/**
	 * A SPACE row whose text fields are all empty.
	 */
	public static Option createSpace() {
		return new Option("", "", "", "", null , ItemType.SPACE, true, new SettingsClickListener() { @Override public void onItemClick(SettingsFragment frag, View f) {} });
	}
	
	/**
	 * Factories for rows that open a chooser dialog when clicked and store the choice under the
	 * row's tag.
	 */
	public static class DialogOption {
		
	    /**
	     * On a pick it stores the item text under tag and its index under tag + "INT", then
	     * reports the index. For example, with tag "theme" and items {"Light", "Dark"}, tapping
	     * Dark stores "theme"="Dark" and "themeINT"=1, and resultListener gets 1. Cancelling
	     * writes nothing.
	     */
	    public static Option simpleList(final Context c, String title, final String tag, String valueIfNull, Drawable drawableRes, boolean enabled, final OnSettingsDialogResult resultListener, final String[] items) {
			return new Option(title, "", tag, valueIfNull, drawableRes, ItemType.LIST_PREFERENCE, enabled, new SettingsClickListener() {
				@Override
				public void onItemClick(final SettingsFragment frag, View f) {
		            // The dialog is built on the SettingsActivity instance, not on c, so that
		            // activity must exist when the row is clicked.
		            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.getInstance(), android.R.style.Theme_Material_Light_Dialog_MinWidth);
		            
		            builder.setItems(items, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(c).edit();
		                	edit.putString(tag, items[whichButton]);
		                	edit.putInt(tag + "INT", whichButton);
		                	// apply() updates the in-memory preferences at once, so the refresh
		                	// below already sees the new value even though the disk write is
		                	// asynchronous.
		                	edit.apply();
		                    resultListener.onResult(whichButton);
		                    frag.adapter.notifyDataSetChanged();
		                }
		            })
		            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	dialog.dismiss();
		                }
		        	}).show();
				}
			});
	    }
	    
	    /**
	     * Same flow as simpleList, but the entries come from a ListAdapter. Each adapter item is
	     * cast to String when stored, so items of any other type throw ClassCastException on
	     * selection.
	     */
	    public static Option advancedList(final Context c, String title, final String tag, String valueIfNull, Drawable drawableRes, boolean enabled, final OnSettingsDialogResult resultListener, final ListAdapter adapter) {
			return new Option(title, "", tag, valueIfNull, drawableRes, ItemType.LIST_PREFERENCE, enabled, new SettingsClickListener() {
				@Override
				public void onItemClick(final SettingsFragment frag, View f) {
		            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.getInstance(), android.R.style.Theme_Material_Light_Dialog_MinWidth);
		            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	dialog.dismiss();
		                }})
		            .setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
		                	SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(c).edit();
		                	edit.putString(tag, (String) adapter.getItem(which));
		                	edit.putInt(tag + "INT", which);
		                	edit.apply();
		                    resultListener.onResult(which);
		                    frag.adapter.notifyDataSetChanged();						
						}
		            	
		            }).show();
				}
			});
	    }
	    
	    /**
	     * The dialog opens at the stored int for tag, or valueIfNull if none is stored. The chosen
	     * number is stored under tag itself, with no "INT" key. Only row pos is refreshed, so pos
	     * must equal this row's adapter position.
	     */
	    public static Option numberChooser(final Context c, String title, final String tag, int valueIfNull, Drawable drawableRes, boolean enabled, final int min, final int max, final int pos, final OnSettingsDialogResult resultListener) {
	    	return new Option(title, "", tag, valueIfNull, drawableRes, ItemType.NUM_LIST_PREFERENCE, enabled, new SettingsClickListener() {

				@Override
				public void onItemClick(final SettingsFragment frag, View f) {
					NumberDialog.getNumberDialog(min, max, PreferenceManager.getDefaultSharedPreferences(c).getInt(tag, valueIfNull), c, new NumberDialog.OnApplyValueListener() {
						@Override
						public void onApplyValue(int value) {
		                	SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(c).edit();
		                	edit.putInt(tag, value);
		                	edit.apply();
		                    resultListener.onResult(value);
		                    frag.adapter.notifyItemChanged(pos);
						}
					}).show();
				}
	    		
	    	});
	    }
	    
	    /**
	     * Display and submit both index into AppLoadingManager's shown-apps list by position, so
	     * that list must not change while the dialog is open. It stores the label under tag and
	     * name + ":" + package under tag + "_combo"; an app with name N and package P gives "N:P".
	     * The App object itself is passed to resultListener.
	     */
	    public static Option appChooser(final Context c, String title, final String tag, String valueIfNull, Drawable drawableRes, boolean enabled, final OnSettingsDialogResult resultListener) {
	    	return new Option(title, "", tag, valueIfNull, drawableRes, ItemType.LIST_PREFERENCE, enabled, new SettingsClickListener() {
				@Override
				public void onItemClick(final SettingsFragment frag, View f) {
					IconTextListDialog dialog = new IconTextListDialog(c, R.style.DialogTheme).doOnSubmit(new IconTextListDialog.OnDialogSubmitListener() {
							@Override
							public void onSubmit(int position) {
								App app =AppLoadingManager.getInstance().getShownApps().get(position);
		                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(c).edit();
		                        edit.putString(tag, app.getLabel());
		                        edit.putString(tag + "_combo", app.getName() + ":" + app.getPkg());
		                        edit.apply();
		                        resultListener.onResult(app);
		                        frag.adapter.notifyDataSetChanged();
							}
						}).setItemModifier(new IconTextListDialog.ItemModifier() {
							@Override
							public String getText(int position) {
								return AppLoadingManager.getInstance().getShownApps().get(position).getLabel();
							}
		
							@Override
							public Drawable getIcon(int position) {
								// Wraps the app's icon bitmap with c's Resources so the drawable
								// uses the display density.
								return new BitmapDrawable(c.getResources(), AppLoadingManager.getInstance().getShownApps().get(position).getIcon(c));
							}
		
							@Override
							public int[] getIconSize(int position) {
								return new int[]{32, 32};
							}
							
							@Override
							public int getCount() {
								return AppLoadingManager.getInstance().getShownApps().size();
							}
						});
						
						dialog.show(); 
				}
	    	});
	    }
	    
	    
	    /**
	     * The row icon is looked up once, at construction, from the index stored under tag + "_id"
	     * (defaultSelection if unset) in C.IconIDs; an index outside that array throws here.
	     * drawableSubtitle goes into defaultVal. resultListener is never called by this row.
	     */
	    public static Option iconChooser(final Context c, String title, String drawableSubtitle, final String tag, final int defaultSelection,  boolean enabled, final OnSettingsDialogResult resultListener) {
	    	return new Option(title, "", tag, drawableSubtitle, c.getDrawable(C.IconIDs[PreferenceManager.getDefaultSharedPreferences(c).getInt(tag + "_id", defaultSelection)]), ItemType.LIST_PREFERENCE, enabled, new SettingsClickListener() {
				@Override
				public void onItemClick(final SettingsFragment frag, View f) {
					IconDialog dialog = new IconDialog(c, R.style.DialogTheme).setItemModifier(new IconDialog.ItemModifier() {
						@Override
						public Drawable getIcon(int position) {
							return c.getDrawable(C.IconIDs[position]);
						}
	
						@Override
						public int[] getIconSize(int position) {
							return new int[] {32, 32};
						}
	
						@Override
						public ColorStateList getTint(int position) {
							// A single translucent black tint, applied to every icon in the
							// picker.
							return ColorStateList.valueOf(0x8a000000);
						}
	
						@Override
						public int getCount() {
							return C.IconIDs.length;
						}
					}).doOnSubmit(new IconDialog.OnDialogSubmitListener() {
						@Override
						public void onSubmit(int position) {
							// Replaces the icon shown at adapter position 2 before saving the
							// chosen index.
							frag.adapter.setIcon(2, c.getResources().getDrawable(C.IconIDs[position])); 
	
		                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(c).edit();
		                    // Only the index into C.IconIDs is stored, so reordering that array
		                    // changes which icon a saved choice points to.
		                    edit.putInt(tag + "_id", position);
		                    edit.apply();
		                    frag.adapter.notifyDataSetChanged();                                        }
					}, 5);
					dialog.show();
				}
	    	});
	    }
	}
	
	/**
	 * The object passed depends on the factory: an Integer index for the list dialogs, an Integer
	 * value for numberChooser, an App for appChooser, and the SettingsFragment for createGeneric.
	 */
	public interface OnSettingsDialogResult {
		void onResult(Object o);
	}
		
	/**
	 * SWITCH_PREFERENCE comes from the three switch factories, NUM_LIST_PREFERENCE from
	 * numberChooser, TITLE from createCaption and SPACE from createSpace; every other factory uses
	 * LIST_PREFERENCE.
	 */
	public enum ItemType {
		LIST_PREFERENCE,
		SWITCH_PREFERENCE,
		NUM_LIST_PREFERENCE,
		SPACE, TITLE
	}
}

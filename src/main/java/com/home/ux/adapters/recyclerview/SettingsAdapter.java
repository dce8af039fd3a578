/*
 * Shows a settings screen as a list of Option rows. The list and switch rows read their values
 * from the default SharedPreferences under each option's tag. addItem appends an option and
 * records its enabled flag in a parallel list. onCreateViewHolder inflates a themed row and loads
 * the preferences that onBindViewHolder later reads. Binding first resets a recycled row to
 * defaults, then styles it by item type, and finally greys out disabled rows and removes their
 * listeners. Clicks go to each option's listener together with the owning fragment, and switch
 * toggles also save the boolean preference.
 */
package com.home.ux.adapters.recyclerview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.activities.SettingsActivity;
import com.home.ux.activities.SettingsBaseActivity;
import com.home.ux.fragments.SettingsFragment;
import com.home.ux.objects.Option;
import com.home.ux.utils.C;
import com.home.ux.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsItemHolder> {


    @Override
    public int getItemCount() {
        // mEnabledList always has this same length, because addItem appends to both lists
        // together.
        return mItems.size();
    }

    /**
     * Caches the views of the settings_option layout. The caption view is shown only for TITLE
     * rows.
     */
    public static class SettingsItemHolder extends RecyclerView.ViewHolder {
        TextView title, subtitle, caption;
        ImageView icon;
        Switch pSwitch;
        View line;

        public SettingsItemHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
            icon = (ImageView) v.findViewById(R.id.icon);
            pSwitch = (Switch) v.findViewById(R.id.prefSwitch);
            line = v.findViewById(R.id.line);
            caption = (TextView) v.findViewById(R.id.titleText);

        }
    }

    /**
     * Rows are kept in display order and indexed by adapter position. New rows must come in
     * through addItem so that mEnabledList keeps a matching entry for each position;
     * onBindViewHolder reads both lists at the same index.
     */
    List<Option> mItems = new ArrayList<>();

    private SettingsFragment fragment;
    /**
     * Holds one enabled flag per item, at the same index as in mItems. A row is drawn disabled if
     * either this flag or the item's own mEnabled is false.
     */
    List<Boolean> mEnabledList = new ArrayList<>();

    public SettingsAdapter(SettingsFragment fragment) {

        this.fragment = fragment;

    }

    /**
     * Returns the live list, so changes made through it skip mEnabledList and notification.
     */
    public List<Option> getmItems() {
        return mItems;
    }

    public void addItem(Option item) {
        // Replaces the icon with a new instance built from its constant state, so this option does
        // not hold the caller's Drawable object itself.
        if(item.mDrawableRes != null) {
            item.mDrawableRes = item.mDrawableRes.getConstantState().newDrawable();
        }
        mItems.add(item);

        // Keeps a copy of the flag as it was when the item was added. notifyDataSetChanged then
        // rebinds every row.
        mEnabledList.add(item.mEnabled);
        notifyDataSetChanged();
    }

    /**
     * Sends no notification and does not copy the drawable, so the new icon shows only when the
     * row is next bound.
     */
    public void setIcon(int index, Drawable icon) {

        mItems.get(index).mDrawableRes = icon;

    }

    public void setEnabled(int pos, boolean enabled) {

        mItems.get(pos).mEnabled = enabled;
        mEnabledList.set(pos, enabled);
        // RecyclerView throws IllegalStateException if it is notified while computing a layout or
        // scrolling. When that happens the new state is dropped here and only appears at the next
        // bind.
        try {
            notifyDataSetChanged();
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    /**
     * Assigned in onCreateViewHolder, which always runs before the first bind. pEditor is replaced
     * on each switch toggle.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor pEditor;

    @Override
    public SettingsItemHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.getInstance());
        // Inflates through a clone of the parent's inflater that is bound to a themed wrapper
        // around the activity, so the row takes its styling from that theme.
        Context context = new ContextThemeWrapper(SettingsActivity.getInstance(), C.themeIds[8]);

        LayoutInflater mainInflater = LayoutInflater.from(parent.getContext());
        LayoutInflater inflater = mainInflater.cloneInContext(context);

        // Inflating with no root drops the layout params from the XML, which is why
        // onBindViewHolder sets them on every bind.
        View v = inflater.inflate(R.layout.settings_option, null);
        return new SettingsItemHolder(v);
    }

    @Override
    public void onBindViewHolder(SettingsItemHolder holder, final int position) {
        final Option item = mItems.get(position);


        // Default row height is 72, converted by ValueUtils.getPixels. TITLE rows replace it with
        // 40 and SPACE rows with 8.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ValueUtils.getPixels(72, holder.itemView.getContext())));
        holder.title.setText(item.mTitle);
        holder.subtitle.setText(item.mSubtitle);
        holder.icon.setImageDrawable(item.mDrawableRes);
        TypedValue typedValue = new TypedValue();

        holder.icon.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        int accentColor = typedValue.data;

        // Resets colors, enabled state, background, visibility and the row's click action to the
        // defaults. A recycled holder may still carry a disabled look, a TITLE or SPACE layout or
        // another item's action from its last item.
        holder.itemView.setOnClickListener(null);
        holder.icon.setImageTintList(ColorStateList.valueOf(0xff777777));
        holder.title.setTextColor(0x8a000000);
        holder.subtitle.setTextColor(0xffaaaaaa);
        holder.pSwitch.setEnabled(true);
        holder.itemView.setBackground(holder.icon.getContext().getResources().getDrawable(R.drawable.ripple_colored_white_darkripple));
        holder.caption.setTextColor(SettingsBaseActivity.ACCENT_COLOR);

        holder.title.setVisibility(View.VISIBLE);
        holder.pSwitch.setVisibility(View.VISIBLE);
        holder.subtitle.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.caption.setVisibility(View.INVISIBLE);

        // Restores the default elevation, because a recycled SPACE row had it set to 0.
        holder.itemView.setElevation(ValueUtils.getPixels(4, holder.itemView.getContext()));

        // Hides the divider on the first row and on any row that directly follows a TITLE.
        if (position == 0) {
            holder.line.setVisibility(View.INVISIBLE);
        }else if (position > 0) {
            if (mItems.get(position - 1).mItemType == Option.ItemType.TITLE) {
                holder.line.setVisibility(View.INVISIBLE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        switch(item.mItemType) {
            case LIST_PREFERENCE:
                holder.pSwitch.setVisibility(View.GONE);
                // For this type, defaultVal must be a String or the cast throws.
                holder.subtitle.setText(preferences.getString(item.mTag, (String) item.defaultVal));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only forwards the click. The subtitle shows a new value only after the
                        // row is bound again.
                        item.mListener.onItemClick(fragment, v);
                    }
                });
                break;
            case NUM_LIST_PREFERENCE:
                holder.pSwitch.setVisibility(View.GONE);
                // The cast unboxes defaultVal, so it must be an Integer for this type.
                holder.subtitle.setText(String.valueOf(preferences.getInt(item.mTag, (int) item.defaultVal)));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.mListener.onItemClick(fragment, v);
                    }
                });
                break;
            case SWITCH_PREFERENCE:
                holder.pSwitch.setVisibility(View.VISIBLE);
                // The stored value is applied with no listener attached, so binding neither calls
                // the item listener nor writes the preference.
                holder.pSwitch.setOnCheckedChangeListener(null);
                // If defaultVal is not a Boolean, the switch keeps whatever checked state the
                // recycled holder last had.
                if (item.defaultVal instanceof Boolean) {
                    holder.pSwitch.setChecked(preferences.getBoolean(item.mTag, (boolean) item.defaultVal));
                }
                holder.pSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Tags the switch with its new state so the option listener can read it,
                        // then stores the state with apply() and recolours the switch.
                        buttonView.setTag(isChecked);
                        item.mListener.onItemClick(fragment, buttonView);
                        pEditor = preferences.edit();
                        pEditor.putBoolean(item.mTag, isChecked);
                        pEditor.apply();
                        holder.pSwitch.getTrackDrawable().setTint(isChecked ? SettingsBaseActivity.ACCENT_COLOR : SettingsActivity.getInstance().getResources().getColor(R.color.dark_gray));
                        holder.pSwitch.getThumbDrawable().setTint(isChecked ? SettingsBaseActivity.ACCENT_COLOR : SettingsActivity.getInstance().getResources().getColor(R.color.dark_gray));
                    }
                });
                // Toggling here fires the change listener above. A row tap therefore reaches the
                // option listener twice: first with the switch, then with the row view.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.pSwitch.setChecked(!holder.pSwitch.isChecked());
                        v.setTag(holder.pSwitch.isChecked());
                        item.mListener.onItemClick(fragment, v);
                    }
                });
                break;
            // A section header shows only the caption, on a white background, with a height of 40.
            case TITLE:
                holder.caption.setVisibility(View.VISIBLE);
                holder.caption.setText(item.mTitle);
                holder.title.setVisibility(View.GONE);
                holder.pSwitch.setVisibility(View.GONE);
                holder.subtitle.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(android.R.color.white));

                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ValueUtils.getPixels(40, holder.itemView.getContext())));
                break;
            // A spacer row is a flat, transparent gap with a height of 8.
            case SPACE:
                holder.title.setVisibility(View.GONE);
                holder.pSwitch.setVisibility(View.GONE);
                holder.subtitle.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.itemView.setElevation(0);
                holder.itemView.setBackground(null);
                holder.itemView.setElevation(0);
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(android.R.color.transparent));
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ValueUtils.getPixels(8, holder.itemView.getContext())));
                break;
        }
        // Runs for every row type, so even a hidden switch is tinted: accent colour when checked,
        // dark gray when not.
        boolean isChecked = holder.pSwitch.isChecked();

        holder.pSwitch.getTrackDrawable().setTint(isChecked ? SettingsBaseActivity.ACCENT_COLOR : SettingsActivity.getInstance().getResources().getColor(R.color.dark_gray));
        holder.pSwitch.getThumbDrawable().setTint(isChecked ? SettingsBaseActivity.ACCENT_COLOR : SettingsActivity.getInstance().getResources().getColor(R.color.dark_gray));

        // Rows with an empty subtitle collapse it, so the title stands alone.
        if (holder.subtitle.getText().equals("")) {
            holder.subtitle.setVisibility(View.GONE);
        }

        // Runs after the type switch so that it overrides the listeners set there. The switch
        // keeps its checked state but can no longer be changed.
        if (!mItems.get(position).mEnabled || !mEnabledList.get(position)) {
            holder.icon.setImageTintList(ColorStateList.valueOf(holder.icon.getContext().getResources().getColor(android.R.color.darker_gray)));
            holder.title.setTextColor(holder.icon.getContext().getResources().getColor(android.R.color.darker_gray));
            holder.subtitle.setTextColor(0xffeeeeee);
            holder.itemView.setOnClickListener(null);
            holder.pSwitch.setOnCheckedChangeListener(null);
            holder.pSwitch.setEnabled(false);
        }
    }

}

/*
 * Shows a grid of settings options. Each instance owns a SettingsAdapter from construction, so
 * options can be added through create, addItems or addItem before any view exists. Once the view
 * is inflated, onViewCreated finds the RecyclerView, gives it a grid layout and the adapter, then
 * calls onListCreated last. That hook refreshes the list and is public and non-final, so
 * subclasses can replace it.
 */
package com.home.ux.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.home.ux.R;
import com.home.ux.activities.SettingsBaseActivity;
import com.home.ux.adapters.recyclerview.SettingsAdapter;
import com.home.ux.objects.Option;

import java.util.List;

public class SettingsFragment extends Fragment {

    /**
     * Built with the fragment so items can be queued before the view exists; callers and
     * subclasses reach it directly.
     */
    public SettingsAdapter adapter = new SettingsAdapter(this);
    /**
     * Returned by getCaption; stays "Test" unless create or setmCaption sets another value.
     */
    private String mCaption = "Test";

    public static SettingsFragment create(String caption, List<Option> items) {
        //Creates a new SettingsFragment with the provided caption and items
        SettingsFragment f = new SettingsFragment();
        f.setmCaption(caption);
        f.addItems(items);
        return f;
    }
    public String getCaption() {
        return mCaption;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflates fragment_settings.xml; the list of options is bound in onViewCreated
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    public void onListCreated(RecyclerView recyclerView, SettingsAdapter adapter) {
        //Refreshes the list once it has been set up

        adapter.notifyDataSetChanged();
    }

    public void addItems(List<Option> items) {
        for(Option node : items)
            adapter.addItem(node);
    }

    public void setmCaption(String mCaption) {
        this.mCaption = mCaption;
    }
    /**
     * The icon is resolved through the SettingsBaseActivity instance, so that activity must
     * already exist and res must be a valid drawable id.
     */
    protected void addItem(String title, String desc, String key, Object defaultValue, int res, Option.ItemType type, boolean enabled, Option.SettingsClickListener listener) {
        //Creates an item and adds it to list
        adapter.addItem(new Option(title, desc, key, defaultValue, SettingsBaseActivity.getInstance().getResources().getDrawable(res), type, enabled, listener));
    }


    /**
     * item is the option's position in the adapter.
     */
    public void enableItem(int item, boolean enable) {
        adapter.setEnabled(item, enable);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.settingList);
        // The column count comes from the list_width integer resource, so it can differ between
        // resource configurations.
        list.setLayoutManager(new GridLayoutManager(view.getContext(), view.getContext().getResources().getInteger(R.integer.list_width)));
        list.setAdapter(adapter);
        // Called only after setAdapter, so the hook refreshes a list that already has its adapter.
        onListCreated(list, adapter);
    }
}

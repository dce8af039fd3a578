/*
 * Builds the action panel's settings page from panel_settings and wires its two buttons. Each
 * button starts its own screen from the hosting activity. The page keeps no state of its own, so a
 * new instance from newInstance is all the pager needs.
 */
package com.home.ux.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.home.ux.R;
import com.home.ux.activities.HiddenAppsActivity;
import com.home.ux.activities.SettingsActivity;

/**
 * Page 0 of the action panel: buttons that open the settings and the hidden apps screens. Their
 * icons take the panel colours in ActionPanelFolderFragment.fadeToColor.
 */
public class ActionPanelSettingsFragment extends Fragment {
    public static ActionPanelSettingsFragment newInstance() {
        return new ActionPanelSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_settings, container, false);
        // Both ids must be in panel_settings: findViewById would give null and setting the
        // listener would throw.
        view.findViewById(R.id.panelSettingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        view.findViewById(R.id.panelHiddenAppsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HiddenAppsActivity.class));
            }
        });
        // The inflated view is returned without being stored in a field.
        return view;
    }
}

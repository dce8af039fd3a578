package com.home.ux.activities;

// TODO(skeleton)
public class SettingsActivity extends SettingsBaseActivity {
}

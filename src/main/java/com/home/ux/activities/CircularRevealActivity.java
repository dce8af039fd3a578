package com.home.ux.activities;

import android.app.Activity;

// TODO(skeleton)
public class CircularRevealActivity extends Activity {
}

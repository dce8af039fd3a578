/*
 * Base screen that stops a beta build after a fixed expiration date and otherwise hands lifecycle
 * and key events to subclass hooks. Each create runs the expiration check and then the license
 * check from LicenseActivity. On resume, the subclass hooks run in a fixed order around the
 * platform resume. The menu key goes to onMenuPressed and is consumed there. Once the date has
 * passed, a dialog that cannot be dismissed offers the store page or leaves the app.
 */
package com.home.ux.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.home.ux.R;

import java.util.Calendar;

public abstract class BaseMainActivity extends LicenseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before the license check, so an expired build shows its dialog
        // even if the license check passes.
        checkExpirationDate(2015, 8, 1);
        checkLicense();
    }

    @Override
    protected void onResume() {
        // onResumeStart runs before the platform onResume and onResumeFinish runs after it. When
        // the window already has focus, only onHomePressed runs and the expiration check is
        // skipped; otherwise the check and onResumeActivity both run.
        onResumeStart();
        if(hasWindowFocus()) {
            onHomePressed();
        } else {
            checkExpirationDate(2015, 8, 1);
            onResumeActivity();
        }
        super.onResume();
        onResumeFinish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean status;
        // The menu key is consumed here, so the superclass never sees it; every other key goes up
        // the chain unchanged.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            onMenuPressed();
            status = true;
        } else {
            status = super.onKeyUp(keyCode, event);
        }
        return status;
    }

    /**
     * Empty defaults, so a subclass overrides only the hooks it needs.
     */
    protected void onHomePressed() {};

    protected void onMenuPressed() {};

    protected void onResumeActivity() {}

    protected void onResumeStart() {}

    protected void onResumeFinish() {}

    @SuppressWarnings("all")
    private void checkExpirationDate(int y, int m, int d) {
        // Calendar.set changes only year, month and day and keeps the current time of day. The
        // month argument counts from zero.
        Calendar expirationDate = Calendar.getInstance();
        expirationDate.set(y, m, d);
        Calendar t = Calendar.getInstance();
        // Calendar.compareTo returns 1 only when the current instant is later than the expiration
        // instant.
        if(t.compareTo(expirationDate) == 1) { //current date is past expiration date
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_MinWidth)
                    .setPositiveButton("Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String url = getString(R.string.app_version_url);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        // Turns this activity's component off, opens the home screen, turns the
                        // component back on, and then finishes this screen.
                        public void onClick(DialogInterface dialog, int which) {
                            final PackageManager p = getPackageManager();
                            final ComponentName cN = new ComponentName(BaseMainActivity.this, BaseMainActivity.class);
                            p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                            p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Repeats the cancel button's steps. setCancelable(false) stops back
                        // presses and outside taps from closing the dialog.
                        public void onCancel(DialogInterface dialog) {
                            final PackageManager p = getPackageManager();
                            final ComponentName cN = new ComponentName(BaseMainActivity.this, BaseMainActivity.class);
                            p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                            p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            finish();
                        }
                    })
                    .setTitle("App expired")
                    .setMessage("HomeUX Beta has reached its' expiration date. Please check out the release version of HomeUX in the Play Store.");
            builder.show();
        }
    }

}

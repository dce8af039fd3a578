/*
 * Blocks use of the launcher when LicenseServer.isLicensed returns false for the running package
 * name; on true, checkLicense returns without showing anything. The dialog uses the platform's
 * Material light dialog theme and cannot be cancelled, so back presses and outside taps leave it
 * open.
 */
package com.home.ux.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.home.ux.R;
import com.licenseserver.LicenseServer;

/**
 * Asks the licence server whether this copy is licensed. A refusal shows a dialog whose two
 * buttons both close the launcher, the first after opening the store.
 */
public abstract class LicenseActivity extends AppCompatActivity {

    protected void checkLicense() {
        if (!LicenseServer.isLicensed(getPackageName())) {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_MinWidth)
                    .setPositiveButton("Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The store address comes from the app_version_url string resource,
                            // and finish() runs straight after, so the user does not come back to
                            // this activity.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_version_url))));
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .setTitle("License check failed")
                    .setMessage("This copy could not be verified. Please get the app from the Play Store.")
                    .show();
        }
    }
}

/*
 * Callback that receives a color as an int once it is submitted.
 */
package com.home.ux.customviews.dialogs;

public interface ColorWatcher {
    void onColorSubmitted(int color);
}

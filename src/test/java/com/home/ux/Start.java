/*
 * One test draws the window and then any showing dialogs into a single bitmap, in that order, so
 * dialogs land on top.
 */
package com.home.ux;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.home.ux.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the launcher in Robolectric, its host here, as the home intent does, with a few apps
 * installed, and saves a picture of its window with the dialogs over it to target/launcher.png.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        String[] labels = {"Calculator", "Calendar", "Camera", "Clock", "Contacts", "Files", "Gallery", "Maps", "Messages", "Music", "Phone", "Settings"};
        for (String label : labels) {
            Launcher.install("com.example." + label.toLowerCase(), label);
        }
        MainActivity main = Launcher.start().get();
        // Runs the tasks queued on the main looper before the decor view is measured for the
        // bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.DKGRAY);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                // Each showing dialog lays a black veil of alpha 0x66 over everything drawn so
                // far, so two dialogs darken the window twice.
                canvas.drawColor(0x66000000);
                canvas.save();
                // Centres the dialog: for an 822 px wide window and a 700 px dialog the offset is
                // (822 - 700) / 2 = 61 px.
                canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}

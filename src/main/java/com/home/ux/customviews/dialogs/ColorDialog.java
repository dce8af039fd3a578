package com.home.ux.customviews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.home.ux.R;
import com.home.ux.adapters.recyclerview.ColorPresetAdapter;
import com.home.ux.utils.ColorUtils;

/**
 * Picks one color, starting at the given one, on the color_chooser_layout that FolderEditor's
 * color page uses: a preset list, hue, saturation and lightness sliders (saturation and lightness
 * as fraction × 1000) and a hex field. OK hands the chosen color to the ColorWatcher; Cancel
 * drops it.
 */
public class ColorDialog {

    private AlertDialog.Builder mDialogBuilder;

    private View mChooser;

    private SeekBar mHue;
    private SeekBar mSaturation;
    private SeekBar mLightness;

    private int mColor;

    public ColorDialog(Context context, String title, int color, final ColorWatcher watcher) {
        mChooser = View.inflate(context, R.layout.color_chooser_layout, null);
        // Switching between primary and accent belongs to FolderEditor; here one color is chosen.
        mChooser.findViewById(R.id.switchTo).setVisibility(View.GONE);

        mHue = (SeekBar) mChooser.findViewById(R.id.hue);
        mSaturation = (SeekBar) mChooser.findViewById(R.id.saturation);
        mLightness = (SeekBar) mChooser.findViewById(R.id.value);

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setColor moves the sliders too; only user drags make a new color.
                if (fromUser) {
                    setColor(ColorUtils.HSLtoColor(new float[]{mHue.getProgress(), mSaturation.getProgress() / 1000f, mLightness.getProgress() / 1000f}), false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        mHue.setOnSeekBarChangeListener(listener);
        mSaturation.setOnSeekBarChangeListener(listener);
        mLightness.setOnSeekBarChangeListener(listener);

        final EditText hexValue = (EditText) mChooser.findViewById(R.id.hexValue);
        mChooser.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern as FolderEditor: other text is ignored.
                if (hexValue.getText().toString().matches("^[#][A-F0-9a-f]{6}$")) {
                    setColor(Color.parseColor(hexValue.getText().toString()), true);
                }
            }
        });

        RecyclerView presets = (RecyclerView) mChooser.findViewById(R.id.presets);
        presets.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        presets.setAdapter(new ColorPresetAdapter(context, new ColorPresetAdapter.ColorListener() {
            @Override
            public void onSelected(int color) {
                setColor(color, true);
            }
        }));

        setColor(color, true);

        mDialogBuilder = new AlertDialog.Builder(context, R.style.DialogTheme)
                .setTitle(title)
                .setView(mChooser)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        watcher.onColorSubmitted(mColor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
    }

    /**
     * Makes color the current one and shows it in the preview and the hex field; moveSliders also
     * sets the sliders to its hue, saturation and lightness.
     */
    void setColor(int color, boolean moveSliders) {
        mColor = color;
        if (moveSliders) {
            float[] hsl = ColorUtils.colorToHSL(color);
            mHue.setProgress((int) hsl[0]);
            mSaturation.setProgress((int) (hsl[1] * 1000f));
            mLightness.setProgress((int) (hsl[2] * 1000f));
        }
        mChooser.findViewById(R.id.colorView).setBackgroundColor(color);
        ((EditText) mChooser.findViewById(R.id.hexValue)).setText(String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void show() {
        mDialogBuilder.show();
    }
}

package com.home.ux.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.activities.MainActivity;
import com.home.ux.managers.FolderManager;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.ValueUtils;

/**
 * Page 1 of the action panel: the time and the date, coloured for the selected folder, over the
 * widgets picked with a long-press on the page.
 */
public class ActionPanelClockFragment extends Fragment {
    /**
     * The page's RelativeLayout, which WidgetManager fills with the picked widgets.
     */
    public static View contentView;
    private static ActionPanelClockFragment mInstance;
    private TextView mTime;
    private TextView mDate;
    private int mPrimaryColor;
    private boolean mQaEditing;

    /**
     * Redraws the clock every minute while the page is started.
     */
    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public static ActionPanelClockFragment newInstance() {
        return new ActionPanelClockFragment();
    }

    public static ActionPanelClockFragment getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.panel_clock, container, false);
        mTime = (TextView) contentView.findViewById(R.id.clockTime);
        mDate = (TextView) contentView.findViewById(R.id.clockDate);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The result comes back to MainActivity.onActivityResult, which adds the widget here.
                ((MainActivity) getActivity()).mWidgetManager.selectWidget();
                return true;
            }
        });
        mInstance = this;
        mPrimaryColor = FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex();
        refresh();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(mTimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        refresh();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(mTimeReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A page of a newer activity may already have taken over.
        if (mInstance == this) {
            mInstance = null;
            contentView = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows the current time and date, or the quick-action hint in place of the date while
     * QaEditor is active. The text is dark on a bright folder colour unless the panel is fully
     * transparent, as the folder icons are.
     */
    public void refresh() {
        long now = System.currentTimeMillis();
        mTime.setText(ValueUtils.parseDate(now, DateFormat.is24HourFormat(getActivity()) ? "HH:mm" : "h:mm"));
        mDate.setText(mQaEditing ? getString(R.string.panel_qa_editing) : ValueUtils.getDate(now));
        int color = ColorUtils.isBrightColor(mPrimaryColor) && ((MainActivity) getActivity()).getActionPanelAlpha() != 0 ? 0x8A000000 : Color.WHITE;
        mTime.setTextColor(color);
        mDate.setTextColor(color);
    }

    public void updateColor(int primary) {
        mPrimaryColor = primary;
        refresh();
    }

    /**
     * Back leaves the quick-action edit mode, which a drop on the edit button leaves on.
     */
    public void onBackPressed() {
        QaEditor.reset();
    }

    /**
     * Quick-action edit mode, on while a quick action is dragged: the clock page shows how to
     * drop it.
     */
    public static class QaEditor {
        public static void activate() {
            setEnabled(true);
        }

        public static boolean isEnabled() {
            return mInstance != null && mInstance.mQaEditing;
        }

        public static void reset() {
            setEnabled(false);
        }

        private static void setEnabled(boolean enabled) {
            if (mInstance != null) {
                mInstance.mQaEditing = enabled;
                mInstance.refresh();
            }
        }
    }
}

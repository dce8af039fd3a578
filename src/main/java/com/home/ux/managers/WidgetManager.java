/*
 * Runs the host side of adding an app widget. selectWidget allocates a widget id and opens the
 * system picker. configureWidget takes the picker's result and either opens the widget's own
 * configuration screen or places the widget at once, and createWidget builds the view and adds it
 * to a layout. The two request codes let the base activity's result handler tell the pick result
 * from the configuration result. Both of those steps read the widget id from the result Intent's
 * extras, and the single AppWidgetHost created here owns every id it allocates.
 */
package com.home.ux.managers;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.home.ux.R;
import com.home.ux.utils.ValueUtils;

import java.util.ArrayList;

public class WidgetManager {
	
	public static final int REQUEST_PICK_APPWIDGET = 855;
	public static final int REQUEST_CREATE_APPWIDGET = 860;
	
	private Activity mBaseActivity;

	private AppWidgetManager mAppWidgetManager;
	private AppWidgetHost mAppWidgetHost;

	public WidgetManager(Activity baseActivity) {
		mBaseActivity = baseActivity;
		
		mAppWidgetManager = AppWidgetManager.getInstance(baseActivity);
	    mAppWidgetHost = new AppWidgetHost(baseActivity, R.id.APPWIDGET_HOST_ID);
	}
	
	public void selectWidget() {
		// The id is allocated before the picker opens and sent in the Intent, so the chosen
		// provider is bound to this id.
		int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
	    Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
	    pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	    addEmptyData(pickIntent);
	    mBaseActivity.startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
	}

	/**
	 * Empty lists add no custom entries to the picker's list.
	 */
	void addEmptyData(Intent pickIntent) {
	    ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<AppWidgetProviderInfo>();
	    pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
	    ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
	    pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
	}

	public void configureWidget(Intent data, ViewGroup parentLayout) {
	    Bundle extras = data.getExtras();
	    // Falls back to -1 when the extra is missing.
	    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
	    AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
	    // A provider with a configuration activity is placed only after that activity returns
	    // under REQUEST_CREATE_APPWIDGET; any other provider is placed right away.
	    if (appWidgetInfo.configure != null) {
	        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
	        intent.setComponent(appWidgetInfo.configure);
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	        mBaseActivity.startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
	    } else {
	        createWidget(data, parentLayout);
	    }
	}



	public void createWidget(Intent data, ViewGroup parentLayout) {
	    Bundle extras = data.getExtras();
	    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
	    AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
	    AppWidgetHostView hostView = mAppWidgetHost.createView(mBaseActivity, appWidgetId, appWidgetInfo);
	    hostView.setAppWidget(appWidgetId, appWidgetInfo);
	    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

	    // The margins are 0 on the left, top and right and the converted 40 at the bottom, so the
	    // view fills parentLayout except for a strip along its bottom edge.
	    int m = ValueUtils.getPixels(0f, mBaseActivity);
	    int b = ValueUtils.getPixels(40f, mBaseActivity);
	    lps.setMargins(m,m,m,b);
	    parentLayout.addView(hostView, lps);
	}

	
	public AppWidgetHost getAppWidgetHost() {
		return mAppWidgetHost;
	}

	public AppWidgetManager getAppWidgetManager() {
		return mAppWidgetManager;
	}

}

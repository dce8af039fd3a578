/*
 * Wraps another loading listener and shows a non-cancelable progress dialog while loading runs.
 * onBeginLoading opens the dialog and then forwards the call. doWhenLoaded only forwards.
 * onFinishLoading forwards first and then closes the dialog, so the wrapped listener finishes its
 * work while the dialog is still up.
 */
package com.home.ux.listener;

import android.app.ProgressDialog;
import android.content.Context;

import com.home.ux.managers.AppLoadingManager;

public class AppLoadingListener implements AppLoadingManager.LoadingListener {
    private ProgressDialog mProgressDialog;
    private Context mContext;

    private AppLoadingManager.LoadingListener mListener;


    public static AppLoadingListener makeListener(Context context, AppLoadingManager.LoadingListener listener) {
        return new AppLoadingListener(context, listener);
    }

    AppLoadingListener(Context context, AppLoadingManager.LoadingListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onBeginLoading() {
        // A new dialog is built on each begin call and replaces any earlier reference.
        mProgressDialog = new ProgressDialog(mContext, android.R.style.Theme_Material_Light_Dialog_MinWidth);

        mProgressDialog.setMessage("loading apps");
        mProgressDialog.setTitle("loading applications");
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();

        mListener.onBeginLoading();
    }

    @Override
    public void doWhenLoaded() {
        mListener.doWhenLoaded();
    }

    @Override
    public void onFinishLoading() {
        mListener.onFinishLoading();

        // Skips the dismiss when finish arrives without a prior begin, after the dialog has
        // closed, or when the dialog has no window.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            if(mProgressDialog.getWindow() != null){
                mProgressDialog.dismiss();
            }
        }
    }
}

/*
 * Shows loading as a cancelable dialog and ignores empty and error requests, which leave the
 * screen unchanged. The dialog is built on the first showLoading and kept, so later calls reuse
 * it, and dismissLoading and loadingIsShowing act on it.
 */
package com.dradenix.mjweather.common;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.requestcore.MJException;

public class SingleStatusLoadingImpl implements IStatusLoad {


    private Context context;
    private MJDialog dialog;

    public SingleStatusLoadingImpl(Context context) {
        this.context = context;
    }

    @Override
    public void showEmptyView(@StringRes int resId) {
        // nothing
    }

    @Override
    public void showErrorView(@StringRes int resId) {
        // nothing

    }

    @Override
    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void dealError(MJException e) {
        // nothing
    }

    @Override
    public void showErrorView(String throwable) {
        // nothing
    }

    @Override
    public boolean loadingIsShowing() {
        // Before the first showLoading there is no dialog, so this reports false.
        Dialog shownDialog = dialog;
        return shownDialog == null ? false : shownDialog.isShowing();
    }

    @Override
    public void showEmptyView(String emptyboay) {

    }

    @Override
    public void showLoading(String loadingMsg) {
        // The message is fixed when the dialog is first built, so a later call with different text
        // still shows the first message.
        if (dialog == null) {
            dialog = new MJDialogLoadingControl.Builder(context).loadingMsg(loadingMsg).cancelable(true).canceledOnTouchOutside(false).build();
        }
        dialog.show();
    }
}

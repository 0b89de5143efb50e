/*
 * Reports the outcome of network requests to the user. onFailed toasts for the no-network and
 * permission codes and then hands the exception to showException, while checkResult tests a
 * response entity's OK flag. Both show details only in develop mode, a flag read once from default
 * shared preferences when the object is built. All dialogs and tips go through showErrorDialog,
 * which shows them only on the main thread and logs otherwise.
 */
package com.dradenix.base.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradenix.base.MJActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.R;
import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.net.SocketTimeoutException;

/**
 * 网络请求异常处理
 */

public class BaseControl {
    private Context context;
    private boolean developMode = false;

    /**
     * A null context leaves developMode false, so the develop-mode dialogs that need the context
     * are never reached.
     */
    public BaseControl(Context context) {
        if (context != null) {
            this.context = context;
            developMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_develop_console_develop_mode", false);
        }
    }

    /**
     * Codes without a case leave warnMsg empty; 1003, 1004 and 1006 omit the numeric code from
     * their text.
     */
    private void showException(MJException e) {
        if (!developMode) return;
        int code = e.getCode();
        String warnMsg = "";
        switch (code) {
            case 199:
                warnMsg = "请求失败 (" + code + ")";
                break;
            case 404:
                warnMsg = "服务器 404 了 (" + code + ")";
                break;
            case 600:
                warnMsg = "服务端返回了异常数据 (" + code + ")";
                break;
            case 1001:
                warnMsg = "无网，休息会吧(" + code + ")";
                break;
            case 1003:
                warnMsg = "JSON 数据解析失败";
                break;
            case 1006:
                warnMsg = "构造请求参数时异常";
                break;
            case 1004:
                warnMsg = "数据转换发生异常";
                break;
        }
        showErrorDialog(warnMsg, getErrorMessage(e));
    }

    /**
     * When the message is non-empty, a SocketTimeoutException cause yields a fixed timeout text;
     * otherwise the exception is logged and its message returned. An exception whose message is
     * empty returns an empty string, which makes showErrorDialog use the short tip instead of the
     * dialog.
     */
    private String getErrorMessage(MJException e) {
        String errorMsg = "";
        if (e != null) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                if (null != e.getCause() && e.getCause() instanceof SocketTimeoutException) {
                    errorMsg = "网络连接超时";
                } else {
                    errorMsg = e.getMessage();
                    MJLogger.e("request-fail", e);
                    if (TextUtils.isEmpty(errorMsg) && null != e.getCause()) {
                        errorMsg = e.getCause().getMessage();
                    }
                }
            }
        }
        return errorMsg;
    }

    private void showErrorDialog(final String message, final String detail) {
        // Off the main thread nothing is shown, since dialogs and tips need the UI thread; the
        // text is only logged.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!TextUtils.isEmpty(detail)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The positive button shares the message, the detail and, when the context is an
                // MJActivity, its class name through a plain-text SEND chooser.
                builder.setMessage(message + "\n" + detail)
                        .setNegativeButton("已阅", null).setPositiveButton("反馈错误信息给开发者GG", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String callClz = "";
                        if (context instanceof MJActivity)
                            callClz = ((MJActivity) context).getComponentName().getClassName();
                        Intent sendIntent = new Intent(
                                "android.intent.action.SEND");
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra("android.intent.extra.SUBJECT", "异常内容");
                        sendIntent.putExtra("android.intent.extra.TEXT", message + "\n" + detail + "\n" + callClz + "\nfrom MJHttpHelperFrame");
                        context.startActivity(Intent.createChooser(sendIntent, "分享异常信息"));
                    }
                }).show();
            } else {
                new MJTipView.Builder(context)
                        .message(message)
                        .showMode(MJTipView.TipMode.FAIL)
                        .show();
            }
        } else {
            MJLogger.i("request-fail", message + " - " + detail);
        }
    }

    /**
     * Passes an empty detail, so a failed entity is shown as a short fail tip with its formatted
     * description, never as the sharable dialog.
     */
    public boolean checkResult(AbsBaseEntity updateVersionEntity) {
        if (updateVersionEntity.OK()) {
            return true;
        } else {
            if (developMode) {
                showErrorDialog(updateVersionEntity.formatBaseDescInfo(true), "");
            }
        }
        return false;
    }

    @SuppressLint("SwitchIntDef")
    public void onFailed(MJException e) {
        // Code 1001 toasts even outside develop mode and, in develop mode, also shows the
        // exception; every code reaches showException, which returns at once unless develop mode
        // is on.
        int code = e.getCode();
        switch (code) {
            case 1001:
                ToastTool.showToast(R.string.network_exception);
                break;
            case 1002:
                ToastTool.showToast(R.string.network_permission);
        }
        showException(e);
    }
}

/*
 * Shows the feedback for a finished credit task. The forms are a touchable banner toast with a
 * button along the top, an in-window banner handed to an AddViewListener on SDK 18 and below, a
 * plain text pop toast, or a simple success message. The showCreditToast overloads funnel into one
 * entry that picks pop or banner; for a banner with no listener, it supplies one that opens login.
 * Banner and pop share the static toast and holder fields: a banner reuses an existing toast by
 * changing only its texts, while a pop replaces the toast and clears the holder. The synchronized
 * static methods lock on the class while they read and write those fields.
 */
package com.dradenix.credit.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.credit.R;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.ToastTool.AddViewListener;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.SoftReference;

public class CreditToast {

    /**
     * Keeps the text views of the current banner so a repeat banner can update them in place
     * instead of inflating a new layout.
     */
    private static class ToastHolder {
        /**
         * toast样式，banner型为2
         */
        public int style;

        /**
         * Line showing the task's name.
         */
        public TextView actionView;
        /**
         * Line showing the points text, formatted with the task's point value.
         */
        public TextView statsView;

    }

    /**
     * Shared by the banner and pop methods; a pop toast replaces the toast object and clears the
     * holder, so the next banner inflates a new layout.
     */
    private static ToastHolder holder = null;
    /**
     * Last toast shown by either the banner or the pop path; the banner button cancels whatever
     * this holds at click time.
     */
    private static Toast toast = null;

    /**
     * Default banner action that opens the login screen once. The context is held softly so the
     * banner does not keep it from being collected under memory pressure. After the first click
     * the reference is cleared, so later clicks on the same view do nothing.
     */
    private static class MyOnClickListener implements OnClickListener {
        private SoftReference<Context> contextRef;

        public MyOnClickListener(Context context) {
            contextRef = new SoftReference<Context>(context);
        }

        @Override
        public void onClick(View v) {
            Context context = contextRef.get();
            if (context != null) {
                AccountProvider.getInstance().openLoginActivity(context);
                contextRef.clear();
            }
        }
    }

    /**
     * 显示带积分banner型积分toast，view通过addViewListener回调添加
     * 
     * @param context
     *          上下文
     * @param taskType
     *          任务类型
     * @param listener
     *          监听事件
     * @param addViewListener
     *          view回调
     */
    public static synchronized void showBannerDialog(final Context context, final CreditTaskType taskType,
            final OnClickListener listener, final AddViewListener addViewListener) {
        // Without an AddViewListener there is no way to place the view, so nothing is shown.
        if (taskType == CreditTaskType.ERROR || addViewListener == null) {
            return;
        }
        // Inflated anew on each call and never stored in holder, so this path neither reuses nor
        // changes the shared toast state.
        final View bannerView = LayoutInflater.from(context).inflate(R.layout.layout_credit_banner_toast, null);
        TextView actionView = (TextView)bannerView.findViewById(R.id.toast_action);
        TextView statsView = (TextView)bannerView.findViewById(R.id.toast_credit_stats);
        actionView.setText(taskType.taskNameRes);
        statsView.setText(String.format(context.getResources().getString(R.string.credit_task_done_need_login),
                taskType.taskPoint));
        Button button = (Button)bannerView.findViewById(R.id.toast_btn);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the toast banner, the listener runs only while the user is not logged in;
                // the banner is dismissed either way.
                if (listener != null && !AccountProvider.getInstance().isLogin()) {
                    listener.onClick(v);
                }
                ToastTool.dismissBanner(bannerView);
            }
        });
        // The view is placed through the AddViewListener rather than through a Toast.
        ToastTool.showBannerToastLowSDK(bannerView, addViewListener);
    }

    /**
     * 显示带积分banner型积分toast，SDK 18及以下且有view回调时改用
     * {@link #showBannerDialog(Context, CreditTaskType, OnClickListener, AddViewListener)}
     * 
     * @param context
     *          上下文
     * @param taskType
     *          任务类型
     * @param listener
     *          监听事件
     * @param addViewListener
     *          view回调
     */
    public static synchronized void showBannerToast(Context context, final CreditTaskType taskType,
            final OnClickListener listener, AddViewListener addViewListener) {
        if (taskType == CreditTaskType.ERROR) {
            return;
        }
        // On SDK 18 and below with a view callback, the banner goes in-window; with no callback it
        // falls through to the toast path.
        if (Build.VERSION.SDK_INT <= 18 && addViewListener != null) {
            showBannerDialog(context, taskType, listener, addViewListener);
            return;
        }
        // Reuse only swaps the texts; the button keeps the listener from the first call, so a new
        // listener passed later is ignored until a pop toast clears the holder.
        if (holder != null && toast != null && holder.style == 2) {
            // 复用
            holder.actionView.setText(taskType.taskNameRes);
            holder.statsView.setText(String.format(context.getResources().getString(R.string.credit_task_done_need_login),
                    taskType.taskPoint));
        } else {
            // The application context keeps the toast and its inflated view from holding the
            // caller's activity.
            toast = new Toast(context.getApplicationContext());
            final View bannerView = LayoutInflater.from(context.getApplicationContext()).inflate(
                    R.layout.layout_credit_banner_toast, null);
            holder = new ToastHolder();
            holder.style = 2;
            holder.actionView = (TextView)bannerView.findViewById(R.id.toast_action);
            holder.statsView = (TextView)bannerView.findViewById(R.id.toast_credit_stats);
            holder.actionView.setText(taskType.taskNameRes);
            holder.statsView.setText(String.format(context.getResources().getString(R.string.credit_task_done_need_login),
                    taskType.taskPoint));
            Button button = (Button)bannerView.findViewById(R.id.toast_btn);
            // Attached once per new layout, this captures the listener of the call that built it.
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    // Reads the static field at click time, so it cancels whichever toast is
                    // current then.
                    if (toast != null) {
                        toast.cancel();
                    }
                }
            });
            toast.setView(bannerView);
            toast.setDuration(Toast.LENGTH_LONG);
            // FILL_HORIZONTAL with TOP stretches the banner across the top edge at zero offset.
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        }
        // Banner toasts pass true here and pop toasts pass false, for both a reused toast and a
        // new one.
        ToastTool.setToastTouchable(toast, true);
        toast.show();
    }

    /**
     * 显示pop/banner积分toast
     * 
     * @param context
     * @param type
     *          信用任务类型
     * @param isShowPop
     *          pop型
     */
    public static void showCreditToast(Context context, CreditTaskType type, boolean isShowPop) {
        // Each overload repeats the ERROR check, then delegates with null for the arguments it
        // lacks.
        if (type == CreditTaskType.ERROR) {
            return;
        }
        showCreditToast(context, type, isShowPop, null);
    }

    /**
     * 显示pop/banner积分toast
     * 
     * @param context
     * @param type
     *          信用任务类型
     * @param isShowPop
     *          pop型
     * @param listener
     *          监听事件
     */
    public static void showCreditToast(Context context, CreditTaskType type, boolean isShowPop, OnClickListener listener) {
        if (type == CreditTaskType.ERROR) {
            return;
        }
        showCreditToast(context, type, isShowPop, listener, null);
    }

    /**
     * 显示pop/banner积分toast，未传监听时点击banner打开登录页
     * 
     * @param context
     * @param type
     *          信用任务类型
     * @param isShowPop
     *          pop型
     * @param listener
     *          监听事件
     * @param addViewListener
     *          view回调
     */
    public static void showCreditToast(Context context, CreditTaskType type, boolean isShowPop, OnClickListener listener,
            AddViewListener addViewListener) {
        if (type == CreditTaskType.ERROR) {
            return;
        }
        // A pop toast ignores both the listener and the view callback.
        if (isShowPop) {
            showPopToast(context, type);
        } else {
            // A missing listener becomes a MyOnClickListener, so the banner button then opens
            // login and showBannerToast never gets null from this entry.
            if (listener == null) {
                showBannerToast(context, type, new MyOnClickListener(context), addViewListener);
            } else {
                showBannerToast(context, type, listener, addViewListener);
            }
        }
    }

    /**
     * 显示带积分pop型积分toast
     */
    public static synchronized void showPopToast(Context context, CreditTaskType type) {
        // The null check matters because switching on a null enum throws; ERROR shows nothing.
        if (context == null || type == null) {
            return;
        }
        if (type == CreditTaskType.ERROR) {
            return;
        }
        // Each case formats its own string with the task's points; the two live-view cases share
        // one string.
        switch (type) {
            case REGISTER_LOGIN:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_login_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case UPLOAD_FACE_CHANGE_NICK:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_face_nick_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case COMPLETE_PERSONAL_INFO:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_all_info_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case UPLOAD_NEW_MOQUAN_TOPIC:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_new_topic_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case PARTICIPATE_MOQUAN_TOPIC:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_join_topic_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case MAKE_COMMENT:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_comment_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case UPLOAD_LIVE_VIEW:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_live_view_task_done_toast), type.taskPoint), Toast.LENGTH_LONG); // uploadlive
                break;
            case UPLOAD_NEW_LIVE_VIEW: // 实况精选
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_live_view_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case WATCH_ALL_FEEDS:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_watch_feeds_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case SHARE_WEATHER:
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_share_weather_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            case SIGN_IN: // 签到
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_sign_task_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            // Returning here skips the holder reset below, so an existing banner can still be
            // reused afterwards.
            case TOPIC_SET_ESSENCE:
                // 该类型不弹toast
                return;
            case DAY_ALL_DONE: // 全天的任务完成
                toast = PatchedToast.makeText(context.getApplicationContext(), String.format(context.getResources()
                        .getString(R.string.credit_task_day_all_done_toast), type.taskPoint), Toast.LENGTH_LONG);
                break;
            // Any other type gets its own task name followed by the generic done text formatted
            // with its points.
            default:
                toast = PatchedToast.makeText(context.getApplicationContext(),
                        context.getResources().getString(type.taskNameRes)
                                + String.format(context.getResources().getString(R.string.credit_task_done_toast), type.taskPoint),
                        Toast.LENGTH_LONG);
                break;
        }
        holder = null;
        ToastTool.setToastTouchable(toast, false);
        toast.show();
    }

    /**
     * 显示普通带文字的toast
     * 
     * @param context
     *          上下文
     * @param type
     *          任务类型
     * @param otherTip
     *          额外文字
     */
    public static void showNormalToast(Context context, CreditTaskType type, String otherTip) {
        if (type == CreditTaskType.ERROR) {
            return;
        }
        // Types with no case, such as SIGN_IN, UPLOAD_NEW_LIVE_VIEW and DAY_ALL_DONE, show
        // nothing; toasts here use the caller's context as given.
        switch (type) {
            case REGISTER_LOGIN:
                PatchedToast.makeText(context, R.string.login_success, Toast.LENGTH_LONG).show();
                break;
            case UPLOAD_FACE_CHANGE_NICK:
                PatchedToast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();
                break;
            case COMPLETE_PERSONAL_INFO:
                PatchedToast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();
                break;
            case UPLOAD_NEW_MOQUAN_TOPIC:
                PatchedToast.makeText(context, R.string.sns_upload_image_success, Toast.LENGTH_SHORT).show();
                break;
            case PARTICIPATE_MOQUAN_TOPIC:
                PatchedToast.makeText(context, R.string.sns_upload_image_success, Toast.LENGTH_SHORT).show();
                break;
            case MAKE_COMMENT:
                PatchedToast.makeText(context, R.string.credit_comment_success, Toast.LENGTH_LONG).show();
                break;
            case UPLOAD_LIVE_VIEW:
                // otherTip replaces the upload text when it has content; null or empty falls back
                // to the default message.
                if (!TextUtils.isEmpty(otherTip)) {
                    PatchedToast.makeText(context, otherTip, Toast.LENGTH_LONG).show();
                } else {
                    PatchedToast.makeText(context, R.string.sns_upload_image_success, Toast.LENGTH_LONG).show();
                }
                break;
            case SHARE_WEATHER:
                // Sharing shows only a tip supplied by the caller; without one, nothing appears.
                if (!TextUtils.isEmpty(otherTip)) {
                    PatchedToast.makeText(context, otherTip, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}

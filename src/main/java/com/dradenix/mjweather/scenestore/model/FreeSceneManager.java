/*
 * Warns non-members whose current scene is a time-limited free scene close to expiry, and offers
 * membership dialogs. checkScene opens the alert preferences, returns early for members, then runs
 * shouldShowSceneAlert on an IO-thread task and shows the dialog from the result callback.
 * shouldShowSceneAlert also switches to the system scene when the current one now needs VIP. It
 * records each alert under the scene and its end time, so one expiry alerts once.
 */
package com.dradenix.mjweather.scenestore.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogSceneControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.theme.LocalSceneDAO;

import moji.com.mjweather.R;

public class FreeSceneManager {

    /**
     * Assigned by checkScene before the task starts; shouldShowSceneAlert reads it, so it needs
     * checkScene to have run first.
     */
    private SharedPreferences sharedPreferences;

    private boolean shouldShowSceneAlert(Context context) {
        WeatherScenePreference weatherScenePreference = new WeatherScenePreference();
        String currentSceneID = weatherScenePreference.getUsingThemeId();
        // The scene with this id is the one the other store code marks as system, and it is never
        // alerted.
        if ("gs0001".equals(currentSceneID)) {
            return false;
        }
        LocalSceneDAO localSceneDAO = new LocalSceneDAO(context);
        SceneList.List.ChildList sceneBean = localSceneDAO.getSceneById(currentSceneID);
        if (sceneBean == null) {
            return false;
        }
        /**
         * vip 到期则切换到默认的天气背景
         */
        if (needShowOpenVip(sceneBean)) {
            // The switch does not end the method; the alert checks below still run on the same
            // scene bean.
            new SceneSwitchHelper().switchToSystemScene();
        }
        // The key joins the scene id and end time, e.g. id s1 with end 1000 gives s1_1000, so a
        // new end time allows a fresh alert.
        boolean show=sharedPreferences.getBoolean(currentSceneID + "_" + sceneBean.endTime, false);
        if (show){
            return false;
        }
        /**
         * 检测规则：当前时间早于结束时间，且距结束不足两天
         */
        if (sceneBean.classType == 1
                && sceneBean.lableType == 1
                && ((sceneBean.endTime - sceneBean.getBigCurrentTime()) < (2 * 24 * 60 * 60 * 1000L))
                && sceneBean.endTime  > sceneBean.getBigCurrentTime()) {
            // The remaining time must be positive and under 172,800,000 ms, which is two days;
            // e.g. 86,400,000 left qualifies. The flag is saved before returning true, so the
            // alert fires once.
            sharedPreferences.edit().putBoolean(currentSceneID + "_" + sceneBean.endTime, true).apply();
            return true;
        }
        return false;
    }

    public void checkScene(final Context context) {
        sharedPreferences = context.getSharedPreferences("frees_scene_alert", Context.MODE_PRIVATE);
        /**
         * vip 则不检测
         */
        boolean isVip = new ProcessPrefer().getIsVip();
        if (isVip) {
            return;
        }
        // onPostExecute receives the background result, and the dialog is shown only when it is
        // true.
        CheckSceneTask checkSceneTask = new CheckSceneTask(ThreadPriority.NORMAL) {
            @Override
            protected void onPostExecute(Boolean needShow) {
                super.onPostExecute(needShow);
                if (needShow) {
                    showOpenVip(context);
                }
            }
        };

        // Passes this manager as the task argument so doInBackground can call its private check.
        checkSceneTask.execute(ThreadType.IO_THREAD,this);
    }

    /**
     * Returns false for members; otherwise the scene bean's own needVip rule decides.
     */
    public boolean needShowOpenVip(SceneList.List.ChildList childList) {
        /**
         * vip 则不检测
         */
        ProcessPrefer processPrefer = new ProcessPrefer();
        boolean isVip = processPrefer.getIsVip();
        isVip = processPrefer.getIsVip();
        if (isVip) {
            return false;
        }
        /**
         *满足任意一个条件就应该显示开通VIP
         */
        boolean needVip = childList.needVip();
        return needVip;
    }

    public void showOpenVip(final Context context) {
        // The width is fixed at 280 dp converted to pixels, and the height wraps its content.
        LinearLayout.LayoutParams layoutParamss = new LinearLayout.LayoutParams(DeviceTool.dp2px(280), LinearLayout.LayoutParams.WRAP_CONTENT);
        MJDialogSceneControl.Builder builder = new MJDialogSceneControl.Builder(context);

        MJDialog dialog = builder.setWarnContent(context.getString(R.string.scene_outtime_warn))
                .setPositiveText(context.getString(R.string.scene_open_membership))
                .setnegativeText(context.getString(R.string.no_thinks))
                .setCloseWarnIcon(R.drawable.update_close)
                .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                    @Override
                    public void agreeOpen(@NonNull MJDialog dialog) {
                        MemberUtils.startMemberOrderActivity(context,3);
                        // Both buttons log the same event tag, with 0 for accept and 1 for refuse.
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_HOME_BLOCKING, "0");
                        dialog.dismiss();
                    }

                    @Override
                    public void onRefuse(@NonNull MJDialog dialog) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_HOME_BLOCKING, "1");
                        dialog.dismiss();
                    }
                })
                .layoutParams(layoutParamss)
                .setTheme(R.style.MJ_Dialog_Transparent)
                .needBg(false)
                .build();
        dialog.show();
    }

    /**
     * Variant with a caller-supplied message: the positive button opens the member order page and
     * the negative one only dismisses, each logging 0 or 1 under the member blocking tag.
     */
    public void showOpenVip(final Context context, @StringRes int contentId) {
        MJDialog dialog = new MJDialogDefaultControl.Builder(context).content(contentId).
                negativeText(R.string.action_cancel).onNegative(
                new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_MEMBER_BLOCKING, "1");
                    }
                }).positiveText(R.string.scene_open_vip_).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                dialog.dismiss();
                MemberUtils.startMemberOrderActivity(context,3);
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_MEMBER_BLOCKING, "0");
            }
        }).build();
        dialog.show();
    }

    /**
     * Being static, it holds no outer instance; the manager arrives as the execute argument, and
     * the app context is used in place of the caller's.
     */
    public static class CheckSceneTask extends MJAsyncTask<FreeSceneManager, Void, Boolean> {

        CheckSceneTask(ThreadPriority priority) {
            super(priority);
        }

        @Override
        protected Boolean doInBackground(FreeSceneManager... freeSceneManagers) {
            return freeSceneManagers[0].shouldShowSceneAlert(AppDelegate.getAppContext());
        }
    }

}

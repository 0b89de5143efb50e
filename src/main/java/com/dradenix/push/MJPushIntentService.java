/*
 * Receives the push SDK's service callbacks. For transmitted messages it reports receipt and
 * acknowledges arrival. When the new-message setting is on, it decodes the UTF-8 JSON payload into
 * PushData and builds an AbsPushType through PushTypeFactory. It then shows the notification,
 * forwards lock pushes to the lock screen, raises the badge count and acknowledges display.
 * Client-id callbacks store the id and resync push settings when needed; the other callbacks only
 * log or do nothing.
 */
package com.dradenix.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.badge.RedPointData;
import com.dradenix.iapi.lockscreen.ILockScreenAPI;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.nio.charset.Charset;
import java.util.Calendar;

public class MJPushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, final GTTransmitMessage msg) {
        SettingNotificationPrefer instance = SettingNotificationPrefer.getInstance();
        // The receipt event and arrival feedback go out before the setting check, so they count
        // pushes even with notifications turned off.
        EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_RECEIVED, msg.getTaskId());
        long start = System.currentTimeMillis();
        PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), FeedMessageType.PUSH_ARRIVED.value());
        MJLogger.i("GTIntentService", "onReceive send feedback took time: " + (System.currentTimeMillis() - start));
        MJLogger.i("GTIntentService", "onReceive push TaskId:" + msg.getTaskId() + ", msgID:" + msg.getMessageId());
        //推送开关判断
        if (instance.getNewMessageStat()) {
            processPushInfo(msg);
        }
    }

    /**
     * 解析推送数据并展示通知，展示后反馈给服务端
     */
    private void processPushInfo(GTTransmitMessage msg) {
        MJLogger.i("GTIntentService", "processPushInfo start");
        byte[] bytes = msg.getPayload();
        // A missing payload stops here, so no shown feedback is sent.
        if (null == bytes) {
            return;
        }
        String msgTaskId = msg.getTaskId();
        String msgMessageId = msg.getMessageId();
        String jsonStr = "";
        PushData pushData = null;
        try {
            jsonStr = new String(bytes, Charset.forName("UTF-8"));
            MJLogger.i("GTIntentService", "processPushInfo taskID:" + msgTaskId + ", msgID:" + msgMessageId + ", data json: " + jsonStr);
            // Gson returns null for an empty or "null" payload; that case and any parse exception
            // both end at the null check below.
            pushData = new Gson().fromJson(jsonStr, PushData.class);
        } catch (Throwable throwable) {
            MJLogger.e("GTIntentService", "processPushInfo taskid:" + msgTaskId + ", msgID:" + msgMessageId, throwable);
        }
        if (null == pushData) {
            MJLogger.e("GTIntentService", "processPushInfo taskid:" + msgTaskId + ", msgID:" + msgMessageId + ", data null");
            return;
        }
        // The SDK's task and message ids replace any that came in the JSON, so the intent bundle
        // and the arrival report use them.
        pushData.taskid = msgTaskId;
        pushData.messageid = msgMessageId;
        AbsPushType pushType = PushTypeFactory.buildPushType(pushData);
        // With no matching type, nothing is shown, counted or acknowledged as shown.
        if (null != pushType) {
            Context context = AppDelegate.getAppContext();
            pushType.sendNotification(context);
            // For a lock push with lock-screen display turned off, only the lock-screen update is
            // skipped; the badge count and the display feedback still follow.
            if (!TextUtils.isEmpty(pushData.isLock) && "1".equals(pushData.isLock)) {
                if (SettingNotificationPrefer.getInstance().getLockScreenShow()) {
                    // Passes the raw JSON, which lacks the ids set on pushData above.
                    showLockScreen(jsonStr);
                }
            }

            if (pushType.addRedPoint()) {
                // Raises the desktop badge count by one for each shown push whose type asks for
                // it.
                int count = RedPointData.getInstance().getDestopPushCount();
                count++;
                RedPointData.getInstance().setDestopPushCount(count);
            }
            PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), FeedMessageType.PUSH_ARRIVED_SHOW.value());
        }
    }

    /**
     * 展示锁屏
     */
    private void showLockScreen(final String json) {
        APIManager.getAsync(ILockScreenAPI.class, new APIListener<ILockScreenAPI>() {
            @Override
            public void onSuccess(ILockScreenAPI api) {
                if (api != null) {
                    api.updatePush(json);
                } else {
                    MJLogger.i("GTIntentService", "Get float ball api failed.");
                }
            }

            @Override
            public void onFailed(int apiCode) {
                MJLogger.i("GTIntentService", "Update float ball failed, error code:" + apiCode);
            }
        });
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        MJLogger.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
        ProcessPrefer processPrefer = new ProcessPrefer();
        String clientIdSave = processPrefer.getClientId();
        boolean pushUpdateState = SettingNotificationPrefer.getInstance().hasPushUpgradeSync();
        if (!TextUtils.isEmpty(clientid)) {
            // Resyncs when the id differs from the stored one or the upgrade sync has not yet
            // happened; an empty id is ignored and the stored one kept.
            if (!clientid.equals(clientIdSave) || !pushUpdateState) {
                processPrefer.setClientId(clientid);
                new PushInfoSynchronous().syncAllPushInfo();
            }
        }
        MJLogger.i("GTIntentService", "onReceiveClientId: CurrentTime" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        MJLogger.i("GTIntentService", "onReceiveOnlineState online:" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage notificationMessage) {
        // Arrival and click of SDK-shown notifications are only logged.
        if (null == notificationMessage) {
            return;
        }
        MJLogger.i("GTIntentService", "onNotificationMessageArrived task:" + notificationMessage.getTaskId()
                + ", msgID:" + notificationMessage.getMessageId() + ", title:" + notificationMessage.getTitle()
                + ", content:" + notificationMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage notificationMessage) {
        if (null == notificationMessage) {
            return;
        }
        MJLogger.i("GTIntentService", "onNotificationMessageClicked task:" + notificationMessage.getTaskId()
                + ", msgID:" + notificationMessage.getMessageId() + ", title:" + notificationMessage.getTitle()
                + ", content:" + notificationMessage.getContent());

    }
}

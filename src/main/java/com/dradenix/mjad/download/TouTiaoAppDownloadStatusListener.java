/*
 * Listens for the SDK's app-download callbacks and posts one notification per download id, showing
 * progress, a status text and one action button. Each of its three PendingIntents starts
 * TouTiaoAppDownService with an action code, the download id, the internal status key and appId.
 * They fire when the notification is swiped away, tapped, or its button is pressed. The
 * notification tag is the id as text and its id is the id narrowed to int, the same pair the
 * service cancels. Built without an appId, the listener sends intents the service ignores.
 */
package com.dradenix.mjad.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.bytedance.sdk.openadsdk.TTAppDownloadInfo;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.mjad.R;
import com.dradenix.mjad.util.StringUtils;

/**
 * The status constants double as the action codes the service switches on; 5 has no service case.
 */
public class TouTiaoAppDownloadStatusListener implements TTGlobalAppDownloadListener{

    //下载中
    public static final int DOWNLOAD_STATUS_ACTIVE = 1;
    //下载等待
    public static final int DOWNLOAD_STATUS_WATING = 2;
    //下载完成
    public static final int DOWNLOAD_STATUS_FINISH = 3;
    //删除
    public static final int DOWNLOAD_STATUS_DELETE = 4;
    //失败
    public static final int DOWNLOAD_STATUS_FAILED = 5;

    private Context context;
    private String appId;

    public TouTiaoAppDownloadStatusListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public TouTiaoAppDownloadStatusListener(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /**
     * The cast to double keeps the division from truncating: 512 of 2048 bytes gives 0.25 and so
     * 25. A negative result becomes 0.
     */
    private int getDownloadProgress(TTAppDownloadInfo downloadInfo){
        if (downloadInfo == null) {
            return 0;
        }
        double percent = 0;
        try {

            percent = (double) downloadInfo.getCurrBytes() / downloadInfo.getTotalBytes();
            return (int)(100 * percent)>=0?(int)(100 * percent):0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void showNotification(int status, TTAppDownloadInfo downloadInfo){
        if(downloadInfo == null) {
            return;
        }

        NotificationCompat.Builder notificationBuilder;
        String CHANNEL_ID = MJNotificationChannel.MJ_DOWNLOAD_MANAGER.getChannelId();
        notificationBuilder = new NotificationCompat.Builder(context,CHANNEL_ID);
        int smallIcon = R.mipmap.icon;
        // Every status uses the downloading prefix in the title.
        String notificationTitle = context.getString(R.string.ad_notification_downloading) + downloadInfo.getAppName();
        notificationBuilder.setContentTitle(notificationTitle);
        String notificationText = "";
        String maction = "";
        // action sent by the notification button
        int aciton = 1;
        // action sent when the notification itself is tapped
        int contentAction = 4;

        // Active: the button sends 2 and the tap sends 4. Paused: the button sends 1. Finished or
        // failed: both send 3. Any other status leaves the text and label empty.
        switch (status) {
            case DOWNLOAD_STATUS_ACTIVE:
                String downloadprogress = StringUtils.bytesToHuman(downloadInfo.getCurrBytes()) + "/" + StringUtils.bytesToHuman(downloadInfo.getTotalBytes());
                notificationText = context.getString(R.string.ad_notification_downloading) +  downloadprogress;
                maction = context.getString(R.string.ad_notification_onpause);
                aciton = 2;
                contentAction = 4;
                break;

            case DOWNLOAD_STATUS_WATING:
                String pausedprogress = StringUtils.bytesToHuman(downloadInfo.getCurrBytes()) + "/" + StringUtils.bytesToHuman(downloadInfo.getTotalBytes());
                notificationText = context.getString(R.string.ad_notification_onpaused) + "  " + pausedprogress;
                maction = context.getString(R.string.ad_notification_goon);
                aciton = 1;
                contentAction = 4;
                break;

            case DOWNLOAD_STATUS_FINISH:
                aciton = 3;
                contentAction = 3;
                notificationText = context.getString(R.string.rc_download_success) +  context.getString(R.string.rc_download_success_install);
                maction = context.getString(R.string.ad_notification_install);
                break;

            case DOWNLOAD_STATUS_FAILED:
                aciton = 3;
                contentAction = 3;
                notificationText = context.getString(R.string.rc_download_fail);
                maction = context.getString(R.string.ad_notification_reload);
                break;

            default:
                break;
        }


        // A swipe-away sends action 4, so the service removes the SDK task as well as the
        // notification.
        Intent intentDelete = new Intent(context, TouTiaoAppDownService.class);
        intentDelete.setPackage(context.getPackageName());
        intentDelete.putExtra("action", DOWNLOAD_STATUS_DELETE);
        intentDelete.putExtra("id", downloadInfo.getId());
        intentDelete.putExtra("internalStatusKey", downloadInfo.getInternalStatusKey());
        intentDelete.putExtra("appId", appId);
        PendingIntent pendingIntentDelete = PendingIntent.getService(context, (int) SystemClock.uptimeMillis(), intentDelete, 0);
        notificationBuilder.setDeleteIntent(pendingIntentDelete);

        Intent intentContent = new Intent(context, TouTiaoAppDownService.class);
        intentContent.setPackage(context.getPackageName());
        intentContent.putExtra("action", contentAction);
        intentContent.putExtra("id", downloadInfo.getId());
        intentContent.putExtra("internalStatusKey", downloadInfo.getInternalStatusKey());
        intentContent.putExtra("appId", appId);
        // The content and delete intents take their request codes from the uptime clock instead of
        // the download id.
        PendingIntent pendingIntentContent = PendingIntent.getService(context, (int) SystemClock.uptimeMillis(), intentContent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntentContent);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText(notificationText);
        notificationBuilder.setProgress(100, getDownloadProgress(downloadInfo), false);

        Intent intent = new Intent(context, TouTiaoAppDownService.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", aciton);
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("internalStatusKey", downloadInfo.getInternalStatusKey());
        intent.putExtra("appId", appId);

        notificationBuilder.setAutoCancel(true);
        // The button's request code is the download id, and FLAG_UPDATE_CURRENT makes each status
        // change replace that download's earlier extras.
        notificationBuilder.addAction(0, maction, PendingIntent.getService(context, (int) downloadInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.setSmallIcon(smallIcon);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing the same tag and id pair replaces the previous notification for this download
        // instead of adding another.
        nm.notify(""+downloadInfo.getId(), (int) downloadInfo.getId(), notificationBuilder.build());
    }

    @Override
    public void onDownloadActive(TTAppDownloadInfo downloadInfo) {
        showNotification(DOWNLOAD_STATUS_ACTIVE, downloadInfo);
    }

    @Override
    public void onDownloadFailed(TTAppDownloadInfo downloadInfo) {
        showNotification(DOWNLOAD_STATUS_FAILED, downloadInfo);
    }

    @Override
    public void onDownloadFinished(TTAppDownloadInfo downloadInfo) {
        showNotification(DOWNLOAD_STATUS_FINISH, downloadInfo);
    }

    @Override
    public void onDownloadPaused(TTAppDownloadInfo downloadInfo) {
        showNotification(DOWNLOAD_STATUS_WATING, downloadInfo);
    }

    @Override
    public void onInstalled(String s, String s1, long l, int i) {

    }
}

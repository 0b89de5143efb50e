/*
 * Base for push message types: it turns a PushData into a system notification, hands the tap
 * intent to a float ball component and reports an arrival event. sendNotification drives the
 * sequence. First the subclass's genPendingIntent builds the tap intent, and getLauncherIntent is
 * there for subclasses to fill one with origin extras and a push bundle. updateFloatBall then
 * passes that intent on asynchronously, and the builder gets text and icons. Last, the
 * notification is posted under a fresh id and reportPushArrive records analytics. Subclasses also
 * decide, through addRedPoint, whether the desktop badge count rises.
 */
package com.dradenix.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.callup.MJCallUpManager;
import com.dradenix.callup.prefer.MJCallUpPreference;
import com.dradenix.iapi.floatball.IFloatBallAPI;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsPushType {

    /**
     * Bundle keys shared with subclasses.
     */
    protected static final String TARGET_URL = "target_url";
    protected static final String TITLE = "title";

    //data from notification receiver
    private PushData pushData;

    protected AbsPushType(PushData pushData) {
        this.pushData = pushData;
    }

    /**
     * Copies only non-empty PushData fields into a Bundle attached as the "bundle" extra. When
     * pushData is null, an empty bundle is still attached.
     */
    private void putPushBundle(Intent intent) {
        Bundle bundle = new Bundle();
        if (null != pushData) {
            String name = pushData.name;
            if (!TextUtils.isEmpty(name)) {
                bundle.putString("push_type", name);
            }
            String url = pushData.h5;
            // Only values starting with "http" are kept, which covers https too.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                bundle.putString(TARGET_URL, url);
            }
            String isOpe = pushData.is_ope;
            if (!TextUtils.isEmpty(isOpe)) {
                bundle.putString("push_is_ope", isOpe);
            }
            String isLock = pushData.isLock;
            if (!TextUtils.isEmpty(isLock)) {
                bundle.putString("push_is_lock", isLock);
            }
            String taskId = pushData.taskid;
            if (!TextUtils.isEmpty(taskId)) {
                bundle.putString("push_task_id", taskId);
            }
            String messageId = pushData.messageid;
            if (!TextUtils.isEmpty(messageId)) {
                bundle.putString("push_message_id", messageId);
            }
            String msgType = pushData.msgType;
            // Weather alert and subscribe pushes always carry msgtype, defaulting to "0-0" when
            // none came with the push.
            if (PushType.WEATHER_ALERT.getTag().equals(pushData.name) || PushType.WEATHER_SUBSCRIBE.getTag().equals(pushData.name)) {
                if (!TextUtils.isEmpty(msgType)) {
                    bundle.putString("msgtype", msgType);
                } else {
                    bundle.putString("msgtype", "0-0");
                }
            }
        }
        intent.putExtra("bundle", bundle);
    }

    /**
     * Sets the "where" extra to "callup" or "push" from the current call-up state.
     */
    private void putWhereExtras(Context context, Intent intent) {
        boolean isCallup = MJCallUpManager.getInstance().inCallUpState();
        if (isCallup) {
            String source = MJCallUpManager.getInstance().getCallUpSource();
            // For a source containing this package name (matched in lower case), call-up counts
            // only within 60 s of the stored call-up time. A call-up 90 s ago therefore marks the
            // tap as "push".
            if (!TextUtils.isEmpty(source) && source.toLowerCase().contains("com.tencent.news")) {
                long callupTime = new MJCallUpPreference(context).getCallupTime();
                long time0 = System.currentTimeMillis();
                long detaTime = time0 - callupTime;
                if (detaTime < 60 * 1000) {
                    intent.putExtra("where", "callup");
                    intent.putExtra("callUpSource", source);
                } else {
                    intent.putExtra("where", "push");
                }
            } else {
                // Any other source in call-up state always counts as call-up; the source is added
                // only when non-empty.
                intent.putExtra("where", "callup");
                if (!TextUtils.isEmpty(source)) {
                    intent.putExtra("callUpSource", source);
                }
            }
        } else {
            intent.putExtra("where", "push");
        }
    }

    /**
     * 推送数据埋点
     */
    private void reportPushArrive() {
        boolean isCallup = MJCallUpManager.getInstance().inCallUpState();
        String source = MJCallUpManager.getInstance().getCallUpSource();
        if (!TextUtils.isEmpty(pushData.h5)) {
            JSONObject propertys = EventParams.getProperty(pushData.h5, "", !isCallup ? "0" : "1", TextUtils.isEmpty(source) ? "" : source);
            EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_ARRIVE, pushData.name, propertys);
        } else {
            if (!TextUtils.isEmpty(pushData.msgType)) {
                PushData pushData = this.pushData;
                PushType type = pushData.getPushTypeByTag(pushData.name);
                // Weather subscribe pushes pass 0 as the second property; all other types pass an
                // empty string.
                JSONObject propertys = EventParams.getProperty(pushData.msgType, PushType.WEATHER_SUBSCRIBE == type ? 0 : "", !isCallup ? "0" : "1", TextUtils.isEmpty(source) ? "" : source);
                EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_ARRIVE, pushData.name, propertys);
            } else {
                if (pushData.getPushTypeByTag(pushData.name) == PushType.NATIVE_SKIP) {
                    String nativeParam = pushData.native_param;
                    String ids = "";
                    if (!TextUtils.isEmpty(nativeParam)) {
                        try {
                            // Builds ids from native_param: {"ids":"12","propertys":{"type":"3"}}
                            // gives "12-3". The type is appended only when ids exists, and a parse
                            // failure resets ids to "".
                            JSONObject jsonObject = new JSONObject(nativeParam);
                            if (jsonObject.has("ids")) {
                                ids = jsonObject.getString("ids");
                                if (jsonObject.has("propertys")) {
                                    JSONObject propertys = jsonObject.getJSONObject("propertys");
                                    if (propertys.has("type")) {
                                        ids += "-";
                                        ids += propertys.getString("type");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ids = "";
                        }
                    }
                    JSONObject propertys = EventParams.getProperty(pushData.native_param, ids, !isCallup ? "0" : "1", TextUtils.isEmpty(source) ? "" : source);
                    EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_ARRIVE, pushData.name, propertys);
                } else {
                    JSONObject propertys = EventParams.getProperty(pushData.native_param, "", !isCallup ? "0" : "1", TextUtils.isEmpty(source) ? "" : source);
                    EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_ARRIVE, pushData.name, propertys);
                }
            }
        }
    }

    /**
     * Shared by all instances; seeded with the low 32 bits of the current time, so ids differ
     * across process restarts. Each notification takes a new id and never replaces an earlier one.
     */
    private static AtomicInteger notificationIdCounter = new AtomicInteger((int) System.currentTimeMillis());

    private int nextNotificationId() {
        return notificationIdCounter.getAndIncrement();
    }

    /**
     * 设置通知的小图标和大图标
     * 有 icon、image 或为 snatch_notice 时尝试加载推送大图，失败则用应用图标
     */
    private final void setNotificationIcons(Context context, NotificationCompat.Builder builder) {
        // From Lollipop on, a transparent small icon is used; the tint is skipped only when both
        // PushDeviceTool checks pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.moji_icon_transparent);
            // 支持 OPPO 推送的 OPPO 手机不设置 icon 背景色
            if (!PushDeviceTool.isOPPODevice() || !PushDeviceTool.supportOPPOPush(context)) {
                builder.setColor(context.getResources().getColor(R.color.moji_icon_bg));
            }
        } else {
            //set icon for androidv4
            builder.setSmallIcon(R.drawable.notification_icon);
        }
        Bitmap icon = null;
        try {
            // Only these cases try the pushed image, and largeIcon looks at image alone, so a push
            // with only icon set falls back to the app icon.
            if (!TextUtils.isEmpty(pushData.icon)
                    || !TextUtils.isEmpty(pushData.image)
                    ||
                    "snatch_notice".equals(pushData.name)
                    ) {
                icon = largeIcon();
            }
            if (icon == null || icon.isRecycled() || icon.getWidth() <= 0 || icon.getHeight() <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Below M the fallback is decoded at half width and half height to save memory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    options.inSampleSize = 2;
                }
                options.inJustDecodeBounds = false;
                icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon, options);
            }
        } catch (Throwable e) {
            MJLogger.e("AbsPushType", e);
        }
        if (null != icon) {
            builder.setLargeIcon(icon);
        }
    }

    /**
     * 加载推送中的大图
     * 注意：图标可能为null哦
     */
    @Nullable
    protected Bitmap largeIcon() {
        if (null != pushData && !TextUtils.isEmpty(pushData.image)) {
            try {
                // Picasso's get() loads synchronously and blocks the calling thread. On the main
                // thread Picasso throws, which is caught here and yields null.
                Bitmap bitmap = Picasso.get().load(pushData.image).get();
                if (bitmap != null && !bitmap.isRecycled()
                        && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    return bitmap;
                }
            } catch (Throwable e) {
                MJLogger.e("AbsPushType", e);
            }
        }
        return null;
    }

    public void sendNotification(Context context) {
        Intent intent = genPendingIntent(context);
        updateFloatBall(intent);
        // The intent's hash becomes the request code, so different intents get separate
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        int requestCode = intent.hashCode();
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MJNotificationChannel.PUSH.getChannelId())
                .setTicker(pushData.alert).setContentIntent(pendingIntent)
                .setContentText(pushData.alert).setContentTitle(pushData.title).setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        setNotificationIcons(context, builder);
        Notification notification = builder.build();
        // Assignment replaces any flags the builder set, leaving auto-cancel so a tap dismisses
        // the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Priority drives heads-up display before Android O; from O on, the channel's importance
        // decides.
        notification.priority = Notification.PRIORITY_HIGH;
        notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
        if (null != notificationManager) {
            notificationManager.notify(nextNotificationId(), notification);
        }
        // Reported after posting, and also when no NotificationManager was available.
        reportPushArrive();
    }

    /**
     * 获得intent
     */
    protected Intent getLauncherIntent(Context context) {
        Intent intent = new Intent();
        // The explicit component sends the tap to the main activity by class name; "where" extras
        // go in before the push bundle.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        intent.setAction("com.dradenix.push.internal");
        intent.setComponent(new ComponentName(context, "com.dradenix.mjweather.MainActivity"));
        putWhereExtras(context, intent);
        putPushBundle(intent);
        return intent;
    }


    /**
     * Called afresh by both sendNotification and getLockPendingIntent, so each call builds a new
     * intent.
     */
    protected abstract Intent genPendingIntent(Context context);

    public Intent getLockPendingIntent(Context context) {
        return genPendingIntent(context);
    }

    /**
     * 是否是特殊的推送（vivo 机型）
     */
    protected boolean isSpecialType() {
        // Exact, case-sensitive match on Build.BRAND.
        return "vivo".equals(Build.BRAND);
    }

    /**
     * 是否需要增加桌面推送红点计数
     */
    protected abstract boolean addRedPoint();

    /**
     * Asynchronous: the notification proceeds whether or not the float ball update succeeds, and
     * failures are only logged.
     */
    private void updateFloatBall(Intent intent) {
        final String title = pushData.title;
        APIManager.getAsync(IFloatBallAPI.class, new APIListener<IFloatBallAPI>() {
            @Override
            public void onSuccess(IFloatBallAPI api) {
                if (api != null) {
                    api.updatePush(title, intent);
                } else {
                    MJLogger.i("AbsPushType", "Get float ball api failed.");
                }
            }

            @Override
            public void onFailed(int apiCode) {
                MJLogger.i("AbsPushType", "Update float ball failed, error code:" + apiCode);
            }
        });
    }

    /**
     * Draws a background shape in the given colour, then centres the original bitmap on it. A null
     * bitmap returns null, and a scaled size of 0 makes createBitmap throw.
     */
    protected Bitmap createIconBitmap(Bitmap bitmap, int colorRes, float scaleRate) throws Exception, OutOfMemoryError {
        if (bitmap == null) {
            return null;
        }
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        int destW = Float.valueOf(originW * scaleRate).intValue();
        int destH = Float.valueOf(originH * scaleRate).intValue();
        Bitmap result = Bitmap.createBitmap(destW, destH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(DeviceTool.getColorById(colorRes));
        if (isSpecialType()) {
            canvas.drawRect(0, 0, destW, destH, paint);
        } else {
            // Integer halves: with 100x80 at scale 1.5, the canvas is 150x120 and the circle sits
            // at (75,60). Its radius is always the smaller half, 60 here, so the circle fits the
            // canvas.
            float shortLine = destW / 2;
            float longLine = destH / 2;
            if (destW < destH) {
                canvas.drawCircle(shortLine, longLine, shortLine, paint);
            } else {
                canvas.drawCircle(shortLine, longLine, longLine, paint);
            }
        }
        // Centres the original image: for the example above it is drawn at (25,20). A scale below
        // 1 gives negative offsets and crops the image.
        canvas.drawBitmap(bitmap, (destW - originW) / 2, (destH - originH) / 2, null);
        canvas.save();
        canvas.restore();
        return result;
    }
}

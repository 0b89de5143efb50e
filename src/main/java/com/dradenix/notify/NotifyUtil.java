/*
 * Gathers static helpers for the notification code: cancelling by id, drawing a bitmap on a
 * colored oval, formatting times, and probing the system notification text color. It also has
 * vendor and OS checks, string and age tests, and a context fallback. The vendor checks feed
 * useCustomStyle, which is computed once when StyleHolder is first loaded and then reused by
 * NotifyService to pick a notification creator.
 */
package com.dradenix.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dradenix.push.PushDeviceTool;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

final class NotifyUtil {
    private NotifyUtil() {
        throw new AssertionError("No instance.");
    }

    static void cancelNotification(Context context, int notifyId) {
        // Any failure, including a null context, is logged rather than thrown.
        try {
            final NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }

            notificationManager.cancel(notifyId);
        } catch (Throwable e) {
            MJLogger.e("NotifyUtil", e);
        }
    }

    @NonNull
    static Bitmap withOvalBackground(@NonNull Bitmap in, @ColorInt int backgroundColor) {
        // The oval sits 4 dp inside the output edges, and the image sits another 10 dp inside
        // that.
        return drawOvalBackground(in, backgroundColor, 4, 10);
    }

    @NonNull
    static Bitmap drawOvalBackground(
            @NonNull Bitmap in,
            @ColorInt int backgroundColor,
            @Dimension(unit = Dimension.DP) int ovalPadding,
            @Dimension(unit = Dimension.DP) int bitmapPadding
    ) {
        int oval = DeviceTool.dp2px(ovalPadding);
        // Example at 3 px per dp: oval = 12, bitmap = 12 + 30 = 42. A 60×60 input gives a 144×144
        // output, with the oval spanning 12 to 132 and the image drawn at (42, 42).
        int bitmap = oval + DeviceTool.dp2px(bitmapPadding);

        int inWidth = in.getWidth();
        int outWidth = inWidth + bitmap * 2;

        int inHeight = in.getHeight();
        int outHeight = inHeight + bitmap * 2;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);

        final Bitmap out = Bitmap.createBitmap(outWidth, outHeight, in.getConfig());
        final Canvas canvas = new Canvas(out);
        canvas.drawOval(new RectF(oval, oval, outWidth - oval, outHeight - oval), paint);
        canvas.drawBitmap(in, bitmap, bitmap, paint);
        return out;
    }

    /**
     * Walks every descendant breadth-first. The last TextView found whose color is not -1 (opaque
     * white) sets the result, and the result stays 0 if there is none.
     */
    private static int findTextColor(ViewGroup systemContentView) {
        LinkedList<ViewGroup> queue = new LinkedList<>();
        int textColor = 0;
        queue.add(systemContentView);
        while (queue.size() > 0) {
            ViewGroup root = queue.getFirst();
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i) instanceof ViewGroup) {
                    queue.add((ViewGroup) root.getChildAt(i));
                } else if (root.getChildAt(i) instanceof TextView) {
                    if (((TextView) root.getChildAt(i)).getCurrentTextColor() != -1) {
                        textColor = ((TextView) root.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            queue.remove(root);
        }
        return textColor;
    }

    static String formatTime(String pattern, TimeZone timeZone, long millis) {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe.
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    public static int getNotificationTextColor(Context context) {
        // Builds a throwaway BigTextStyle notification and inflates its content layout to read the
        // title color the system uses. When no title TextView exists it falls back to scanning the
        // layout, and it returns 0 if the notification has no content view.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setStyle(new NotificationCompat.BigTextStyle());
        Notification notification = builder.build();
        RemoteViews contentView = notification.contentView;
        if (contentView == null) {
            return 0;
        }

        int layoutId = contentView.getLayoutId();
        final ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        View title = parent.findViewById(android.R.id.title);
        if (title instanceof TextView) {
            return ((TextView) title).getCurrentTextColor();
        }
        return findTextColor(parent);
    }

    public static boolean hasLightNotifyBackground(Context context) {
        int textColor = getNotificationTextColor(context);
        // Returns true only when the text color is at least 180 from black. White text, at about
        // 441, returns true; 0xFF333333, at about 88, returns false.
        return !isColorSimilar(Color.BLACK, textColor);
    }

    static boolean isMeizuOldFlyme() {
        boolean isOldFlyme = false;
        if (!MeizuTool.isMeizu()) {
            return isOldFlyme;
        }

        final String meizuVersion = DeviceTool.getFlymeVersion();
        if (!TextUtils.isEmpty(meizuVersion)
                && "6.1.0.0A".compareToIgnoreCase(meizuVersion) < 0) {
            isOldFlyme = true;
        }

        return isOldFlyme;
    }

    private static boolean isHuaweiOreo() {
        return DeviceTool.isHuawei() && DeviceTool.isOreo();
    }

    static boolean isHuaweiDevice() {
        boolean isHuawei = false;
        try {
            // Matches "huawei" or "honor" in the manufacturer, brand or model, excluding models
            // containing "nexus". Any exception leaves the result false.
            if ((Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("huawei")
                    || Build.BRAND.toLowerCase(Locale.getDefault()).contains("huawei")
                    || Build.BRAND.toLowerCase(Locale.getDefault()).contains("honor")
                    || Build.MODEL.toLowerCase(Locale.getDefault()).contains("huawei"))
                    && !Build.MODEL.toLowerCase().contains("nexus")) {
                isHuawei = true;
            }
        } catch (Exception e) {
            MJLogger.e("NotifyUtil", e);
        }
        return isHuawei;
    }

    private static boolean isOppoPushSupported() {
        return PushDeviceTool.isOPPODevice() && PushDeviceTool.supportOPPOPush(AppDelegate.getAppContext());
    }

    private static boolean isColorSimilar(int color1, int color2) {
        // simi 是两个颜色 RGB 分量之间的欧氏距离
        int simi = 0;
        // If either alpha is 0, both colors are made opaque. Alpha otherwise plays no part in the
        // distance.
        if (Color.alpha(color1) < 1 || Color.alpha(color2) < 1) {
            // 假设小于1就是接近透明
            color1 |= 0xFF000000;
            color2 |= 0xFF000000;
        }
        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);

        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);

        // The square root is truncated to an int. The largest value is about 441, for black
        // against white.
        simi += Math.sqrt((((red1 - red2) * (red1 - red2)) + ((green1 - green2) * (green1 - green2)) + ((blue1 - blue2) * (blue1 - blue2))));
        return simi < 180;
    }

    static boolean useCustomStyle() {
        return StyleHolder.useCustomStyle;
    }

    static boolean isValidString(String value) {
        // Rejects null, empty, and the literal text "null" in any letter case.
        return value != null
                && value.length() > 0
                && !"null".equalsIgnoreCase(value);
    }

    private static boolean isVivoLollipopMr1() {
        // API level 22 is Android 5.1.
        return DeviceTool.isVIVO() && Build.VERSION.SDK_INT == 22;
    }

    static boolean isWeatherOutdated(Weather weather) {
        long now = System.currentTimeMillis();
        // 259200000 ms is 72 hours, so weather last updated more than three days ago counts as
        // outdated. weather must not be null.
        return now - weather.mUpdatetime > 259200000;
    }

    @Nullable
    static Context resolveContext(@Nullable Context context) {
        // Tries the given context, then AppDelegate's, then WeatherProvider's, and can still
        // return null.
        if (null == context) {
            context = AppDelegate.getAppContext();
            if (null == context) {
                context = WeatherProvider.getContext();
            }
        }

        return context;
    }

    static void stopServiceSafely(@NonNull Context context, @NonNull Class<? extends Service> serviceClass) {
        try {
            context.stopService(new Intent(context, serviceClass));
        } catch (Exception e) {
            MJLogger.e("NotifyUtil", "Stop service failed.", e);
        }
    }

    private static class StyleHolder {
        /**
         * Holder idiom: the JVM's class initialisation evaluates this once, on the first
         * useCustomStyle call, and does so thread-safely.
         */
        private static final boolean useCustomStyle = isOppoPushSupported()
                || isHuaweiOreo()
                || isVivoLollipopMr1();
    }
}

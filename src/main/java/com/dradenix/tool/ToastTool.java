/*
 * Shows short messages through one shared Toast whose custom layout is inflated once, and shows
 * banner views that a caller-supplied listener adds to an activity window, removing each banner
 * about three seconds later. The instance is a lazily built singleton. Its constructor rejects
 * calls off the main thread, so the first showToast must run there. Banner state is static:
 * bannerView holds the latest banner and bannerCount tracks banners added but not yet removed,
 * changed only inside the two synchronized methods.
 */
package com.dradenix.tool;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unified toast method
 */
public class ToastTool {
    /**
     * Read once at class load, so AppDelegate must already hold the application context before
     * ToastTool is first used.
     */
    private static Context appContext = AppDelegate.getAppContext();
    private static View bannerView = null;
    /**
     * Incremented for each banner shown and decremented only when a removal succeeds; bannerView
     * is cleared when it returns to zero.
     */
    private static AtomicInteger bannerCount = new AtomicInteger(0);
    private static Toast toast = null;
    private TextView textView;

    /**
     * Holder class: the instance is built on the first getInstance call, not when ToastTool loads.
     */
    private static class SingletonInstance {
        private static final ToastTool instance = new ToastTool();
    }

    public interface AddViewListener {
        void addView2ActivityWindow(View decorView, WindowManager.LayoutParams params);
    }

    /**
     * Waits 3000 ms off the UI thread, then passes its banner to dismissBanner from onPostExecute.
     */
    private static class DismissTask extends MJAsyncTask<Void, Void, Void> {
        private View banner;

        public DismissTask(View banner) {
            super(ThreadPriority.NORMAL);
            this.banner = banner;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            SystemClock.sleep(3000);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ToastTool.dismissBanner(banner);
            super.onPostExecute(aVoid);
        }
    }

    private ToastTool() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("ToastTool should init on main thread");
        }
        toast = new Toast(appContext);
        PatchedToast.patch(toast);
        initToastView();
    }

    private void initToastView() {

        LayoutInflater inflate = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; textView is kept so showText can swap the message without
        // inflating again.
        View v = inflate.inflate(R.layout.layout_toast, null);
        textView = (TextView) v.findViewById(R.id.content);

        toast.setView(v);
        // Anchored to the bottom, stretched to full width and lifted 70 dp from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, DeviceTool.dp2px(70));

    }

    private void showText(String text, int duration) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("ToastTool can only be used on main thread");
        }
        // Because one Toast is shared, a new call replaces the text of the one already showing.
        textView.setText(text);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * A banner that a newer banner has already replaced has a null parent when its own 3 s task
     * fires. The resulting exception is caught and logged before the decrement, so the count drops
     * only once per banner.
     */
    public static synchronized void dismissBanner(View banner) {
        if (banner == null) {
            return;
        }

        try {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("ToastTool can only be used on main thread");
            }
            ((ViewGroup) banner.getParent()).removeView(banner);

            // Example: two banners shown and both removed take the count 2, 1, 0, and only the
            // last removal clears bannerView.
            if (bannerCount.decrementAndGet() == 0) {
                bannerView = null;
            }
        } catch (Exception ex) {
            MJLogger.i("ToastUtils", "bannerDialog dismiss");
        }
    }

    public static ToastTool getInstance() {
        return SingletonInstance.instance;
    }

    /**
     * Toggles FLAG_NOT_TOUCHABLE on the given toast's window parameters, reached by reflection
     * through its private mTN field and that object's mParams. A lookup failure is logged and the
     * toast is left unchanged.
     */
    public static void setToastTouchable(Toast toast, boolean touchable) {
        if (toast == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("ToastTool can only be used on main thread");
        }
        try {
            Field field = toast.getClass().getDeclaredField("mTN");
            field.setAccessible(true);
            Object tn = field.get(toast);

            Field params1 = tn.getClass().getDeclaredField("mParams");
            params1.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) params1.get(tn);

            if (touchable) {
                params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            params1.set(tn, params);
        } catch (Exception ex) {
            MJLogger.e("ToastUtils", ex);
        }
    }

    /**
     * Builds top-aligned, full-width layout parameters, removes the previous banner, records the
     * new one and schedules its removal, then lets the listener attach it. A null listener does
     * nothing.
     */
    public static synchronized void showBannerToastLowSDK(View view, AddViewListener listener) {
        if (listener == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("ToastTool can only be used on main thread");
        }
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
            // -1 turns on every flag bit.
            params.flags = -1;
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = 0;
            params.y = 0;

            ToastTool.dismissBanner(bannerView);
            bannerView = null;
            
            bannerView = view;
            bannerCount.incrementAndGet();
            new DismissTask(view).execute(ThreadType.NORMAL_THREAD);
            listener.addView2ActivityWindow(view, params);
        } catch (Exception ex) {
            MJLogger.e("ToastUtils", ex);
        }

    }

    public static void showToast(String text, int duration) {
        ToastTool.getInstance().showText(text, duration);
    }

    public static void showToast(@StringRes int resId, int duration) {
        ToastTool.getInstance().showText(appContext.getString(resId), duration);
    }

    /**
     * Defaults to Toast.LENGTH_SHORT; the resource overloads first resolve their string through
     * the application context.
     */
    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(@StringRes int resId) {
        showToast(appContext.getString(resId), Toast.LENGTH_SHORT);
    }
}

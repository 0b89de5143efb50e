/*
 * Template for one-shot location providers with a timeout. startLocation stores the caller's
 * listener and options, schedules a timeout message, checks the network, then hands an SDK options
 * object and an adapter listener to the subclass's doLocation. The adapter parses each raw SDK
 * result into an MJLocation and reports success or error, while the handler's timeout path reports
 * error code 99 and stops the worker. Listener and options live in fields shared by startLocation,
 * the adapter and reSetTimeoutMsg, so a later startLocation sends an earlier, still-running
 * request's results to the new listener.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradenix.location.MJLocationListener;
import com.dradenix.location.entity.ILocationParser;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.options.IOptionsParser;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.SoftReference;

/**
 * 将各个环节进行拆分，分为定位的接口函数，Option，Result，Listener，Parser五部分。
 * 使用者只需要关注定位接口函数和Listener接口即可，Parser结果解息器，Worker 负责将结果解析并回调。
 * 如果新加入有不同的定位提供商的SDK。
 * 只需要定义5个模块的对应关系，实现相应的解析器和Worker即可使用同样的接口函数
 * <p/>
 * 不同五个部分，可以理解为
 * 定位的接口函数：地图的请求API，如 locationManagerProxy.requestLocationData
 * Option：配置信息类，如AMapLocationClientOption
 * Result：定位的Result，用来解析结果，如高德AMapLocation
 * Listener： 对应的监听接口。如高德AMapLocationListener （不需要自定义）
 * <p/>
 * 泛型说明：
 * T：SDK的配置信息类，由 IOptionsParser 从 MJLocationOptions 转换而来
 * R:Result类，如Amap的 {public void onLocationChanged(AMapLocation pLocation)}
 */
public abstract class AbsLocationWorker<T, R> {
    /**
     * Delay in milliseconds of the most recently scheduled timeout.
     */
    protected long mTimeoutTime;
    private Handler handler = null;
    private MJLocationListener listener;
    private MJLocationOptions options;

    private ILocationParser<R> locationParser;

    public AbsLocationWorker() {
        // Without a Looper on the constructing thread, the handler stays null and all timeout
        // scheduling and cancelling does nothing.
        if (Looper.myLooper() != null) {
            handler = new MyHandler(this);
        }
    }

    /**
     * Restarts the countdown with the stored listener and options; does nothing before
     * startLocation has stored options.
     */
    protected void reSetTimeoutMsg() {
        if (null != handler) {
            if (null != options) {
                handler.removeMessages(11);
                sendTimeoutMsg(listener, options);
            }
        }
    }

    /**
     * 清除超时消息
     */
    protected void removeTimeoutMsg() {
        if (null != handler) {
            // Removes only the timeout message, unlike the removeCallbacksAndMessages(null) calls
            // that clear the whole queue.
            handler.removeMessages(11);
        }
    }

    protected boolean sendTimeoutMsg(final MJLocationListener listener, final MJLocationOptions options) {
        if (null != handler && null != options) {
            // Timeouts of 5000 ms or less schedule nothing and still return true, so such a
            // request has no timeout; a value of 10000 fires message 11 after ten seconds.
            if (options.locationTimeOut > 5000) {
                final Message timeoutMsg = handler.obtainMessage();
                // 11：定位超时消息
                timeoutMsg.what = 11;
                timeoutMsg.obj = listener;
                mTimeoutTime = options.locationTimeOut;
                // sendMessageDelayed fails once the handler's Looper has quit. The listener then
                // gets error code 9, and returning false tells startLocation not to start.
                if (!handler.sendMessageDelayed(timeoutMsg, mTimeoutTime)) {
                    MJLogger.e("AbsLocationWorker", "Looper has quit, can not call back through handler");
                    if (listener != null) {
                        MJLocation location = new MJLocation("AbsLocationWorker");
                        location.setErrorCode(9);
                        listener.onLocateError(location);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    public void startLocation(Context pActivity, MJLocationListener listener, MJLocationOptions options) {
        this.listener = listener;
        this.options = options;
        // Kept in a field because the adapter callbacks use it later.
        locationParser = getLocationParser();
        final MJLocationListener currentListener = listener;
        final MJLocationOptions currentOptions = options;
        final IOptionsParser<T> optionsParser = getOptionParser();
        if (optionsParser == null) {
            throw new IllegalStateException("getOptionParser() should not return null");
        }

        if (locationParser == null) {
            throw new IllegalStateException("getLocationParser() should not return null");
        }
        if (!sendTimeoutMsg(this.listener, this.options)) {
            return;
        }

        // With no network, the timeout just scheduled is cancelled and error code 4 goes to the
        // listener without the SDK being started.
        if (!DeviceTool.isConnected()) {
            removeTimeoutMsg();
            MJLocation location = new MJLocation("AbsLocationWorker");
            location.setErrorCode(4);
            currentListener.onLocateError(location);
            return;
        }
        doLocation(pActivity, new AbsMJLocationListener<R>() {
            @Override
            public void onLocated(R pLocation) {
                // The first result cancels the timeout even when it is an error.
                if (handler != null) {
                    handler.removeMessages(11);
                }
                if (AbsLocationWorker.this.listener != null) {
                    MJLocation mjLocation = locationParser.parseLocation(pLocation);
                    // A null parse result or a nonzero error code goes to onLocateError, so
                    // listeners must accept a null location there.
                    if (mjLocation != null && mjLocation.getErrorCode() == 0) {
                        AbsLocationWorker.this.listener.onLocateSuccess(mjLocation);
                    } else {
                        //error情况下也需要通知
                        AbsLocationWorker.this.listener.onLocateError(mjLocation);
                    }
                }
                // When no other data is expected, the whole queue is cleared; otherwise leftover
                // messages stay until onOtherDataReady clears them.
                if (!currentOptions.needOtherData) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }

            @Override
            public void onOtherDataReady(R pLocation) {
                if (AbsLocationWorker.this.listener != null) {
                    MJLocation mjLocation = locationParser.parseLocation(pLocation);
                    AbsLocationWorker.this.listener.onOtherDataReady(mjLocation);
                }
                if (handler != null) {
                    // Clears every pending message, including any timeout, which ends this
                    // request's handler activity.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }, optionsParser.parseOptions(currentOptions));
    }

    public abstract void doLocation(Context pActivity, AbsMJLocationListener<R> pListener, T pOption);

    public abstract void stopLocation();

    protected abstract IOptionsParser<T> getOptionParser();

    protected abstract ILocationParser<R> getLocationParser();

    private static class MyHandler extends Handler {
        /**
         * A SoftReference, so a pending timeout message does not on its own keep the worker
         * reachable; if the worker has been collected, it is simply not stopped.
         */
        private SoftReference<AbsLocationWorker> workerRef;

        public MyHandler(AbsLocationWorker worker) {
            this.workerRef = new SoftReference<AbsLocationWorker>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                // The listener comes from msg.obj, captured when the timeout was scheduled, so it
                // belongs to that request even if the field has changed since.
                MJLocationListener listener = (MJLocationListener) msg.obj;
                if (listener != null) {
                    MJLocation location = new MJLocation("MJLocation");
                    location.setErrorCode(99);
                    listener.onLocateError(location);
                }
                AbsLocationWorker worker = this.workerRef.get();
                if (worker != null) {
                    worker.stopLocation();
                }
                // Clears anything else queued, so no further handler callbacks run after a
                // timeout.
                removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Bridge from SDK-specific code: onLocated carries the main fix, and onOtherDataReady carries
     * the later data expected when options.needOtherData is set.
     */
    public interface AbsMJLocationListener<R> {
        void onLocated(R pLocation);

        void onOtherDataReady(R pLocation);
    }
}

/*
 * Keeps one shared long-lived TCP connection to the ad server and routes ad requests over it. A
 * request enters through sendMessage, which tags it with a fresh session id, registers its
 * callback in mCallBackMap and hands the work to the IO thread pool. If the link is down,
 * SocketInitRunnable connects first; otherwise MessageSender writes straight to the current
 * socket. A successful init starts one MessageReader, which reads responses from the same socket
 * and looks up callbacks by session id. The socket, connectedAlready and mCallBackMap are shared
 * by these classes, and cancleLink resets all three whenever any side fails.
 */
package com.dradenix.mjad.base.network.socket;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.base.network.inter.RequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdRateOfRequestStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * socket 长连接管理器
 */
public class AdSocketManager {

    /**
     * Replaced only inside the synchronized init and cancleLink; other code reads it without
     * taking the lock.
     */
    private Socket socket = null;

    /**
     * Pending callbacks keyed by request session id. MessageReader removes an entry when its
     * response arrives, SocketInitRunnable removes it when connecting fails, and cancleLink
     * empties the whole map, so callbacks still waiting at that moment get no further call from
     * here.
     */
    public Map<String, RequestCallback> mCallBackMap = Collections.synchronizedMap(new HashMap<String, RequestCallback>());
    /**
     * Set true only after init sees a connected socket, and set false in cancleLink. Both
     * getInPutStream and needsReconnect require it, so a socket object alone does not count as a
     * live link.
     */
    public boolean connectedAlready = false;

    /**
     * Holds the socket's toString form once connected, which is not a bare IP. Successful shutdown
     * in cancleLink clears it back to empty, and MessageSender reports it in its request event.
     */
    private String localIp = "";

    /***
     * 发起广告请求的尝试次数，收到响应后置0
     */
    public int mTryCount;

    /**
     * Entries must have the form "host:port"; getAdHost picks one by the index stored in
     * preferences.
     */
    public String[] mAdTestHosts = new String[]{"192.168.9.31:8080", "192.168.9.76:8080", "192.168.9.79:8080"};
    /**
     * Defaults used by init. getAdHost overwrites both when a test host is selected, and the
     * values stay changed until the next such call.
     */
    private String adHost = "adserver.example";
    private int adPort = 8080;

    /**
     * Applies any test-host choice once at creation, so the first init connects to it.
     */
    private AdSocketManager() {
        getAdHost();
    }

    /**
     * The holder class is loaded on the first call, so the instance is built lazily, and JVM class
     * initialization makes that creation happen once.
     */
    public static AdSocketManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static AdSocketManager instance = new AdSocketManager();
    }

    /**
     * True when there is no socket, when it is closed or never connected, or when the flag is
     * unset. For example, right after cancleLink the socket is null, so the next sendMessage goes
     * through SocketInitRunnable.
     */
    private boolean needsReconnect() {
        try {
            return socket == null || socket.isClosed() || !socket.isConnected() || !connectedAlready;
        } catch (NullPointerException e) {
            MJLogger.e("AdSocketManager", e);
            return true;
        }
    }

    /**
     * Half-closes input, then output, then closes the socket. The finally block nulls the socket,
     * clears the flag and empties the callback map even when shutdown throws, so the next request
     * sees needsReconnect as true.
     */
    public synchronized void cancleLink() {
        try {
            if (socket != null && !socket.isInputShutdown()) {
                socket.shutdownInput();
            }
            if (socket != null && !socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
            localIp = "";
        } catch (Exception sshutdownIOE) {
            MJLogger.e("AdSocketManager", sshutdownIOE);
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception sclosee) {
                sclosee.printStackTrace();
            }
            socket = null;
            connectedAlready = false;
            mCallBackMap.clear();
        }
    }

    /**
     * Changes nothing unless develop mode and the test-host preference are both on. In that case
     * an index of 1, for example, selects the second entry of mAdTestHosts, which is split at ':'
     * into adHost and adPort. An out-of-range index, an empty entry or an entry without a colon
     * leaves the current values. The result is returned as "host:port".
     */
    public String getAdHost() {
        if (MJLogger.isDevelopMode()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext());
            boolean useAdTestHostPort = sp.getBoolean("setting_develop_console_use_ad_test_host_port", false);
            if (useAdTestHostPort) {
                int hostIndex = sp.getInt("setting_develop_console_ad_test_host_index", 0);
                if (hostIndex >= 0 && hostIndex < mAdTestHosts.length) {

                    String tmpHostPort = mAdTestHosts[hostIndex];
                    if (!TextUtils.isEmpty(tmpHostPort)) {
                        String[] hostPortSplit = tmpHostPort.split(":");
                        if (hostPortSplit.length > 1) {
                            adHost = hostPortSplit[0];
                            adPort = Integer.parseInt(hostPortSplit[1]);
                        }
                    }
                }
            }
        }
        MJLogger.d("AdSocketManager", "AdSocketManager sea socket adhost->" + adHost + ":" + adPort);
        return adHost + ":" + adPort;
    }

    /**
     * Returns null unless the socket is open, connected and flagged by init; MessageReader treats
     * null as a reason to stop and drop the link. A failure while getting the stream is recorded
     * as a response error and also yields null.
     */
    public InputStream getInPutStream() {
        InputStream inputStream = null;
        try {
            if (socket != null && !socket.isClosed() && socket.isConnected() && connectedAlready) {
                if (socket != null) {
                    inputStream = socket.getInputStream();
                }
            }
        } catch (Exception e) {
            MJLogger.v("AdRateOfRequestParams", "   广告响应失败  -- ");
            new AdRateOfRequestStat().doAdResponseError(e, "");
        }
        return inputStream;
    }

    public String getLocalIP() {
        return localIp;
    }

    /**
     * socket初始化，建立链接
     *
     * @throws Exception
     */
    public synchronized void init() throws Exception {
        // Does nothing when the link is already live. Because init is synchronized, concurrent
        // SocketInitRunnables connect one at a time, and a later caller finds the link live and
        // skips connecting.
        if (needsReconnect()) {
            InetAddress addr = InetAddress.getByName(adHost);
            SocketAddress remoteAddr = new InetSocketAddress(addr, adPort);
            socket = new Socket();
            // Blocks for up to 2000 ms. A timeout or refused connection throws out of init and
            // leaves the unconnected socket in the field, where needsReconnect rejects it.
            socket.connect(remoteAddr, 2000);

            long startTime = System.currentTimeMillis();
            //如果这句之上没有抛出异常，在这里判断链接是否已经打开或关闭
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                // before the reader starts: it takes the stream only from a link marked connected
                connectedAlready = true;
                try {
                    localIp = socket.toString();
                    // One reader is started per successful connect, after connectedAlready is
                    // true, so the reader's getInPutStream call can return the stream.
                    MJPools.executeWithMJThreadPool(new MessageReader(), ThreadType.IO_THREAD, ThreadPriority.HIGH);
                } catch (OutOfMemoryError e) {
                    MJLogger.e("AdSocketManager", e);
                }

            } else {
                connectedAlready = false;
            }
        }
    }

    /**
     * 向服务器发送数据包
     *
     * @param builder
     * @param adRequestCallback
     * @return
     */
    public String sendMessage(AdCommonInterface.AdRequest.Builder builder, AdRequestCallback adRequestCallback) {
        // Defaults isSplashRequest to false, and the next overload then defaults requestType to
        // -1.
        return sendMessage(false, builder, adRequestCallback);
    }

    /***
     *
     * @param isSplashRequest 是否是闪屏的广告请求
     * @param builder
     * @param adRequestCallback
     * @return
     */
    public String sendMessage(boolean isSplashRequest, AdCommonInterface.AdRequest.Builder builder, AdRequestCallback adRequestCallback) {

        // -1 is the requestType used when the caller gives none; it is passed on to
        // AdParamsFactory.integrateBuilder.
        return sendMessage(-1, isSplashRequest, builder, adRequestCallback);
    }

    /***
     *
     * @param requestType 请求类型
     * @param builder
     * @param adRequestCallback
     * @return
     */
    public String sendMessage(int requestType, AdCommonInterface.AdRequest.Builder builder, AdRequestCallback adRequestCallback) {

        return sendMessage(requestType, false, builder, adRequestCallback);
    }

    /***
     *
     * @param requestType 请求类型
     * @param isSplashRequeset 是否是闪屏的广告请求
     * @param builder
     * @param adRequestCallback
     * @return
     */
    public String sendMessage(int requestType, boolean isSplashRequeset, AdCommonInterface.AdRequest.Builder builder, AdRequestCallback adRequestCallback) {
        // 发送消息之前先保存requesetID
        if (!new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
            // Before the agreement is accepted, nothing is sent or registered: the callback gets
            // SOCKET_FAIL at once, and the empty string is returned instead of a session id.
            adRequestCallback.onRequestErr(ERROR_CODE.SOCKET_FAIL);
            return "";
        }
        // A new random id per call ties together the statistics, the builder's session id, the
        // callback map entry and the server's response.
        String strId = UUID.randomUUID().toString();
        int positionCount = builder.getPositionCount();
        if (positionCount > 0) {
            List<AdCommonInterface.AdPosition> positionList = builder.getPositionList();
            for (AdCommonInterface.AdPosition position : positionList) {
                if (position != null) {
                    // Splash and weather-background positions get their own statistics starts, and
                    // every other non-null position counts as a common ad. A request with several
                    // positions starts one record per position under the same id.
                    if (position == AdCommonInterface.AdPosition.POS_SPLASH){
                        AdStatistics.getInstance().startRequestSplashAd(strId, position.getNumber(), System.currentTimeMillis(),isSplashRequeset);
                    }else  if (position == AdCommonInterface.AdPosition.POS_WEATHER_BACKGROUND) {
                        AdStatistics.getInstance().startRequestBgAd(strId, position.getNumber(), System.currentTimeMillis());
                    } else {
                        AdStatistics.getInstance().startRequestCommonAd(strId, position.getNumber(), System.currentTimeMillis());
                    }
                }
            }
        }
        builder.setSessionId(strId);

        adRequestCallback.startTime(strId);

        // Registered before any work is queued, so the entry already exists when the request is
        // sent.
        this.mCallBackMap.put(strId, adRequestCallback);

        // Decided on the caller's thread. A down link is reconnected on the pool thread before
        // sending. Otherwise the current socket is captured for MessageSender, and if it closes
        // before the task runs, sendFrame reports SOCKET_FAIL.
        if (needsReconnect()) {
            MJPools.executeWithMJThreadPool(new SocketInitRunnable(requestType, builder, adRequestCallback),
                    ThreadType.IO_THREAD, ThreadPriority.HIGH);
        } else {
            MJPools.executeWithMJThreadPool(new MessageSender(requestType, socket, builder, adRequestCallback),
                    ThreadType.IO_THREAD, ThreadPriority.HIGH);
        }
        return strId;
    }

    /**
     * Connects and then sends on the same pool thread, so the send uses the socket that init just
     * opened.
     */
    private class SocketInitRunnable implements Runnable {
        private int requestType = -1;
        private AdRequestCallback callback;
        private AdCommonInterface.AdRequest.Builder builder;

        public SocketInitRunnable(int requestType, AdCommonInterface.AdRequest.Builder b, AdRequestCallback adRequestCallback) {
            this.requestType = requestType;
            this.builder = b;
            this.callback = adRequestCallback;
        }

        @Override
        public void run() {
            // A null builder can be reported only when a callback exists; with no callback the
            // task simply ends.
            if (callback == null || builder == null) {
                if (callback != null) {
                    MJLogger.v("AdRateOfRequestParams", "   广告发起请求异常打点  -- ");
                    new AdRateOfRequestStat().doAdRequestError(null, "params builder is null ");
                    callback.onRequestErr(ERROR_CODE.SOCKET_FAIL);
                }
                return;
            }
            try {
                AdSocketManager.this.init();
                // Runs the sender inline rather than queuing it, and reads the socket field after
                // init has set it.
                new MessageSender(requestType, socket, builder, callback).run();
            } catch (Exception e) {
                MJLogger.e("AdSocketManager", e);
                callback.onRequestErr(ERROR_CODE.SOCKET_FAIL);
                // 发送消息失败时删除保存的requestID
                if (mCallBackMap != null) {
                    // Removes only this request's entry; the callback was already told about the
                    // failure just above.
                    mCallBackMap.remove(builder.getSessionId());
                }
                MJLogger.v("AdRateOfRequestParams", "   广告发起请求异常打点  -- ");
                new AdRateOfRequestStat().doAdRequestError(e, "socket init error ");
            }
        }
    }

}

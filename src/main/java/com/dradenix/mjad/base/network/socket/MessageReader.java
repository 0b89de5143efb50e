/*
 * Runs on a pool thread for the life of one connection and reads framed responses from
 * AdSocketManager's socket until an error, an empty frame or a missing stream ends it. Each frame
 * is a 5-byte header whose last four bytes give the body length, followed by that many bytes of a
 * serialized AdResponse. A parsed response with a session id resets the try count. When
 * mCallBackMap holds that id, the reader removes the entry and passes the response to its
 * callback. Every exit path calls cancleLink, so the next request reconnects and init starts a
 * fresh reader.
 */
package com.dradenix.mjad.base.network.socket;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.statistics.AdRateOfRequestParams;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.datause.DataUsage;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MessageReader implements Runnable {

    /**
     * Cleared on every exit path; the loop has no other way to stop.
     */
    private boolean running = true;
    private InputStream inputStream = null;

    /**
     * 从5字节的包头中读取消息体长度（网络序）
     * @param head
     * @return
     */
    private int readBodyLength(byte[] head) {
        //注意数组转整数时用网络序：高位字节在前
        int bodyLength = 0;
        // Byte 0 is skipped, and bytes 1 to 4 are read big-endian. For example, the header {x, 0,
        // 0, 1, 2} gives (1 << 8) + 2 = 258. A byte 1 of 0x80 or more sets the sign bit and gives
        // a negative length.
        for (int i = 1; i < 5; i++) {
            bodyLength += (head[i] & 0xFF) << (8 * (4 - i));
        }
        return bodyLength;
    }

    @Override
    public void run() {
        // Taken once, so the reader keeps using this stream even if the manager later opens a new
        // socket.
        inputStream = AdSocketManager.getInstance().getInPutStream();
        while (running) {
            if (inputStream != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    byte[] lenBytes = new byte[5];
                    int headRead = 0;
                    // read may return fewer bytes than asked, so the loop runs until all five
                    // arrive; 0 or -1 is treated as the stream having ended.
                    while (headRead < 5) {
                        int n = inputStream.read(lenBytes, headRead, 5 - headRead);
                        if (n <= 0) {
                            throw new IOException("stream ended while reading header");
                        }
                        headRead += n;
                    }
                    int bodyLength = readBodyLength(lenBytes);
                    // A negative length is rejected before any allocation or body loop.
                    if (bodyLength < 0) {
                        throw new IOException("invalid body length: " + bodyLength);
                    }
                    if (bodyLength != 0) {
                        byte[] inbytes = new byte[1024];
                        int lentemp = 0;
                        while (lentemp < bodyLength) {
                            // Reads at most 1024 bytes or whatever remains, so it never consumes
                            // bytes of the next frame. For example, a 2500-byte body takes reads
                            // of 1024, 1024 and 452 when each read fills its request.
                            int len = inputStream.read(inbytes, 0, Math.min(bodyLength - lentemp, 1024));
                            if (len <= 0) {
                                throw new IOException("incomplete body: " + lentemp + "/" + bodyLength);
                            }
                            lentemp += len;
                            bos.write(inbytes, 0, len);
                        }
                        //whole message received
                        byte[] contentBytes = bos.toByteArray();
                        AdCommonInterface.AdResponse resp = AdCommonInterface.AdResponse.parseFrom(contentBytes);
                        // Responses without a session id are parsed but dropped. Ids that are not
                        // in the map, such as those already removed by cancleLink or a failed
                        // init, are ignored.
                        if (resp != null && !TextUtils.isEmpty(resp.getSessionId())) {
                            // 收到服务端的数据包反馈之后移除请求ID
                            // 把发起广告尝试次数置0
                            AdSocketManager.getInstance().mTryCount = 0;
                            if (AdSocketManager
                                    .getInstance().mCallBackMap != null && AdSocketManager
                                    .getInstance().mCallBackMap
                                    .containsKey(resp.getSessionId())) {
                                if (AdSocketManager
                                        .getInstance().mCallBackMap.get(resp.getSessionId()) != null) {
                                    if (new ProcessPrefer().eventADNetRequest()) {
                                        MJLogger.v("AdRateOfRequestParams", "   广告响应成功  -- " + resp.getSessionId());
                                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_AD_RESPONSE_SUCCESS,
                                                new AdRateOfRequestParams().setSessionId(resp.getSessionId()).getJsonString());
                                    }
                                    // remove returns the callback and deletes the entry in one
                                    // step, so each session id is answered once.
                                    AdSocketManager
                                            .getInstance().mCallBackMap.remove(resp.getSessionId()).onRequestSucceed(resp);
                                }
                            }
                        }
                        // Recorded for every non-empty frame, and it counts only the body bytes
                        // received, not the 5-byte header.
                        DataUsageHelper.recordDataUsage(new DataUsage(AdSocketManager.getInstance().getAdHost(),
                                "SOCKET", DeviceTool.getNetworkType(),
                                0, contentBytes.length, 0, System.currentTimeMillis()));
                    } else {
                        // A zero-length frame ends the reader and drops the link without
                        // delivering anything.
                        AdSocketManager.getInstance().mTryCount = 0;
                        running = false;
                        inputStream = null;
                        try {
                            AdSocketManager.getInstance().cancleLink();
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception e) {
                    // Any read, parse or callback error ends this reader and closes the shared
                    // link, which also empties mCallBackMap.
                    MJLogger.e("MessageReader", e);
                    running = false;
                    inputStream = null;
                    //断开长连接
                    try {
                        AdSocketManager.getInstance().cancleLink();
                    } catch (Exception ex) {
                    }
                    break; // 服务器端异常 直接break
                } finally {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        MJLogger.e("MessageReader", e);
                    }
                }
            } else {
                // Reached when getInPutStream returned null, for example when the link was not
                // live by the time this thread started.
                running = false;
                AdSocketManager.getInstance().cancleLink();
            }
        }
    }
}

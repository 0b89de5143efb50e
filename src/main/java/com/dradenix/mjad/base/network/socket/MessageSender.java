/*
 * Sends one ad request over a given socket on a pool thread. run passes the builder through
 * AdParamsFactory.integrateBuilder and keeps the result. It can then report a request-start event
 * with the session id, the local address string and the joined position numbers. sendFrame then
 * serializes the request and writes it as one framed packet. Any failure closes the shared link
 * through AdSocketManager.cancleLink and reports SOCKET_FAIL to the callback; the response itself
 * is delivered later by MessageReader.
 */
package com.dradenix.mjad.base.network.socket;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdParamsFactory;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdRateOfRequestParams;
import com.dradenix.mjad.statistics.AdRateOfRequestStat;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.datause.DataUsage;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket方式发送请求的类
 */
public class MessageSender implements Runnable {

    /**
     * Reassigned in run to whatever integrateBuilder returns.
     */
    private AdCommonInterface.AdRequest.Builder builder;
    private AdRequestCallback callback;
    /**
     * The socket that was current when the task was created; it is not refreshed if the manager
     * reconnects.
     */
    private Socket socket;
    private int requestType = -1;

    public MessageSender(int requestType, Socket socket, AdCommonInterface.AdRequest.Builder builder, AdRequestCallback callback) {
        this.builder = builder;
        this.callback = callback;
        this.socket = socket;
        this.requestType = requestType;
    }

    /**
     * 在数据包中增加标志位
     *
     * @param head
     * @param body
     * @param tail
     * @return
     */
    private byte[] buildFrame(byte head, byte[] body, byte[] tail) {
        // The output is head, then body, then tail. For example, a 3-byte body with the 5-byte end
        // tag gives 1 + 3 + 5 = 9 bytes.
        byte[] headAndContent = new byte[body.length + tail.length];
        System.arraycopy(body, 0, headAndContent, 0, body.length);
        System.arraycopy(tail, 0, headAndContent, body.length, tail.length);

        byte sendBytes[] = new byte[headAndContent.length + 1];
        sendBytes[0] = head;
        for (int i = 1; i < sendBytes.length; i++) {
            sendBytes[i] = headAndContent[i - 1];
        }
        return sendBytes;
    }

    /**
     * 写入发送的数据帧
     *
     * @param bodyData
     * @throws IOException
     */
    private void sendFrame(byte[] bodyData) throws IOException {
        // A closed or missing socket is reported to the callback here instead of throwing, so
        // run's catch block and its error statistics are not reached in that case.
        if (socket != null && !socket.isClosed() && socket.getOutputStream() != null) {
            byte head = 0x0;
            byte[] endTag = new byte[]{-128, -128, -128, -128, -128}; //用5个字节作为结束标志

            byte[] sendBytes = buildFrame(head, bodyData, endTag);
            int sendBytesCount = sendBytes.length;
            // The whole frame goes out in one write and is flushed, and the data-usage record
            // counts the head and tag bytes too.
            socket.getOutputStream().write(sendBytes, 0, sendBytesCount);
            socket.getOutputStream().flush();
            DataUsageHelper.recordDataUsage(new DataUsage(AdSocketManager.getInstance().getAdHost(), "SOCKET",
                    DeviceTool.getNetworkType(), sendBytesCount, 0, 0, System.currentTimeMillis()));
        } else {
            // 通知异常
            AdSocketManager.getInstance().cancleLink();
            // Closing the link also empties mCallBackMap, so this request's registered entry is
            // gone as well.
            callback.onRequestErr(ERROR_CODE.SOCKET_FAIL);
        }
    }

    @Override
    public void run() {
        // Without an application context nothing is sent; the link is dropped and the failure is
        // reported.
        if (AppDelegate.getAppContext() != null) {
            try {
                builder = AdParamsFactory.integrateBuilder(requestType, AppDelegate.getAppContext().getApplicationContext(), builder);
                {
                    String positionId = "";
                    // Joins position numbers with commas and no trailing comma; for example,
                    // numbers 3 and 7 give "3,7", and an empty list gives "".
                    for (int i = 0; i < builder.getPositionCount(); i++) {
                        AdCommonInterface.AdPosition AdPosition = builder.getPositionList().get(i);
                        positionId = positionId + AdPosition.getNumber() + (i == builder.getPositionCount() - 1 ? "" : ",");
                    }
                    String sessionId = "";
                    if (builder != null) {
                        sessionId = builder.getSessionId();
                    }
                    // The start event is sent only when this preference allows it, the same check
                    // MessageReader uses for its success event.
                    if (new ProcessPrefer().eventADNetRequest()) {
                        MJLogger.v("AdRateOfRequestParams", "   广告发起请求打点  -- " + positionId);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_AD_REQUEST_START,
                                new AdRateOfRequestParams()
                                        .setSessionId(sessionId)
                                        .setIP(AdSocketManager.getInstance().getLocalIP())
                                        .setAdPositionId(positionId)
                                        .getJsonString());
                    }
                }
                // Serialized after integration, so any fields integrateBuilder sets are included.
                sendFrame(builder.build().toByteArray());
            } catch (Exception e) {
                MJLogger.e("MessageSender", e);
                // 通知异常
                AdSocketManager.getInstance().cancleLink();
                // cancleLink has already emptied the whole callback map just above, so other
                // pending requests lose their entries as well as this one.
                callback.onRequestErr(ERROR_CODE.SOCKET_FAIL);
                MJLogger.v("AdRateOfRequestParams", "   广告发起请求异常打点  -- ");
                new AdRateOfRequestStat().doAdRequestError(e,"SOCKET_FAIL");
            }
        } else {
            // 通知异常
            AdSocketManager.getInstance().cancleLink();
            callback.onRequestErr(ERROR_CODE.SOCKET_FAIL);
            MJLogger.v("AdRateOfRequestParams", "   广告发起请求异常打点  -- ");
            new AdRateOfRequestStat().doAdRequestError(null,"AppContext is null ");
        }
    }
}

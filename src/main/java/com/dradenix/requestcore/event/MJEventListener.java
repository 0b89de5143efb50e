/*
 * OkHttp event listener that records, for each request URL, the socket address last tried or used,
 * in a map shared with its creator. A failed connect and an acquired connection both write the
 * same entry, so whichever event comes last wins. Errors while recording are logged and do not
 * disturb the call.
 */
package com.dradenix.requestcore.event;

import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class MJEventListener extends EventListener {

    /**
     * The map is keyed by the full URL string, so requests to the same URL overwrite one another.
     * Several threads may write to it at the same time.
     */
    private ConcurrentHashMap<String, String> addressMap;

    public MJEventListener(ConcurrentHashMap<String, String> map) {
        this.addressMap = map;
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        try {
            String url = call.request().url().toString();
            String remoteAddress = "" + inetSocketAddress.toString();
            addressMap.put(url, remoteAddress);
        } catch (Throwable e) {
            MJLogger.e("MJEventListener", e);
        }

    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        try {
            String url = call.request().url().toString();
            String remoteAddress = "" + connection.route().socketAddress().toString();
            addressMap.put(url, remoteAddress);
        } catch (Throwable e) {
            MJLogger.e("MJEventListener", e);
        }
    }
}

/*
 * Plugs the SDK into OkHttp's Dns interface. Hosts the SDK does not support, null or empty
 * results, and any exception all fall back to the system resolver.
 */
package com.dradenix.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class MjHttpDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (!MJHttpDnsSdk.getInstance().support(hostname)) {
            return Dns.SYSTEM.lookup(hostname);
        }

        try {
            // Passing true means a miss also starts a background fetch, so this call falls back at
            // once instead of blocking.
            List<InetAddress> addresses = MJHttpDnsSdk.getInstance().lookUpIpList(hostname, true);
            if (addresses == null || addresses.size() == 0) {
                // dns为空，降级使用系统dns
                return Dns.SYSTEM.lookup(hostname);
            }
            return addresses;
        } catch (Exception e) {
            // 出现异常时降级使用系统dns
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}

/*
 * Serves as the IDnsServer backed by the DnsPod source, passing null results through and stamping
 * each pack with the SP id NetworkManager reports when the reply returns.
 */
package com.dradenix.httpdns.server;

import com.dradenix.httpdns.model.HttpDnsPack;
import com.dradenix.httpdns.nettype.NetworkManager;

/**
 * @Description 当前使用的免费DnsPod服务器
 */
public class DnsServer implements IDnsServer {
    private IDnsSource dnsSource;


    public DnsServer() {
        dnsSource = new DnsPodFreeDns();
    }

    @Override
    public HttpDnsPack requestDns(String domain) {

        HttpDnsPack pack = dnsSource.requestDns(domain);
        if (pack == null) {
            return null;
        }
        pack.device_sp = NetworkManager.getInstance().getSPID();
        return pack;
    }
}

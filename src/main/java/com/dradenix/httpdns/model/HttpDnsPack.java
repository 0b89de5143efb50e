/*
 * Plain data carrier for one HTTP DNS reply: the queried domain, the ttl, the network SP id, the
 * raw response text and the addresses as IP entries with a priority. Each toString renders its
 * fields line by line for logging.
 */
package com.dradenix.httpdns.model;

import androidx.annotation.Keep;

@Keep
public class HttpDnsPack {

    public static class IP {
        public String ip = "";
        /**
         * Higher means earlier in the server's list; the DnsPod parser assigns 1000 minus the
         * index.
         */
        public int priority = 0;
        @Override
        public String toString() {
            String result = "IP class \n";
            result += "ip:" + ip + "\n";
            result += "priority:" + priority + "\n";

            return result;
        }
    }
    // 请求的域名
    public String domain = "";
    // DNS服务器响应的ttl
    public long ttl;
    // sp id
    public String device_sp = "";
    // DNS服务器响应的DNS列表信息
    public IP[] dns = null;
    // DNS服务器响应内容
    public String rawResult;

    @Override
    public String toString() {
        String result = "HttpDnsPack class \n";
        result += "domain:" + domain + "\n";
        result += "device_sp:" + device_sp + "\n";
        result += "ttl:" + ttl + "\n";
        // dns stays null until a parser fills it, and then the address block is left out.
        if (dns != null) {
            result += "-------------------\n";
            for (int i = 0; i < dns.length; i++) {
                result += "dns[" + i + "]:" + dns[i] + "\n";
            }
            result += "-------------------\n";
        }

        return result;
    }

}

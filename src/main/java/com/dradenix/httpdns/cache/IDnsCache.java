/*
 * Contract for the SDK's DNS cache: insert server answers, query by domain, record failures, and
 * clear the memory layer.
 */
package com.dradenix.httpdns.cache;

import com.dradenix.httpdns.model.DnsResult;
import com.dradenix.httpdns.model.HttpDnsPack;

public interface IDnsCache {
    void clearMemCache();

    boolean insertDnsCache(HttpDnsPack dnsPack);

    DnsResult query(String domain);

    void updateFailRecord(String domain);
}

/*
 * Resolves host names through a cache that an HTTP DNS server fills, using one process-wide
 * instance. init must run first: until then the cache and server are null, so lookups return null
 * and fetches store nothing. A lookup first checks the degradation filters and then reads the
 * cache. A missing or stale entry starts a background fetch for that host. inFlightQueries tracks
 * these fetches, so each host has at most one fetch thread at a time. A fetch asks the server and
 * writes the answer into the cache, where later lookups find it.
 */
package com.dradenix.httpdns;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.dradenix.httpdns.cache.DnsCache;
import com.dradenix.httpdns.cache.IDnsCache;
import com.dradenix.httpdns.config.HttpDnsConfig;
import com.dradenix.httpdns.config.UpdateTimeConfig;
import com.dradenix.httpdns.model.DnsResult;
import com.dradenix.httpdns.model.HttpDnsPack;
import com.dradenix.httpdns.nettype.NetworkManager;
import com.dradenix.httpdns.server.DnsServer;
import com.dradenix.httpdns.server.IDnsServer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MJHttpDnsSdk {
    private IDnsCache dnsCache = null;
    private IDnsServer dnsServer = null;
    /**
     * If any filter matches a host, the SDK returns null for it. Each init call appends another
     * filter.
     */
    private List<DegradationFilter> degradationFilters = Collections.synchronizedList(new ArrayList<DegradationFilter>());
    /**
     * Maps each host to the thread fetching it. The thread removes its own entry in finally, so a
     * later stale read can start a new fetch even after a failure.
     */
    private ConcurrentHashMap<String, Thread> inFlightQueries = new ConcurrentHashMap<>();
    private static volatile MJHttpDnsSdk instance;

    private MJHttpDnsSdk() {
    }

    /**
     * Double-checked locking on a volatile field: the second null check inside the lock stops two
     * racing callers from each creating an instance.
     */
    public static MJHttpDnsSdk getInstance() {
        if (instance == null) {
            synchronized (MJHttpDnsSdk.class) {
                if (instance == null) {
                    instance = new MJHttpDnsSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 清除了内存缓存的数据
     */
    public void clearMemCache() {
        if (dnsCache != null) {
            dnsCache.clearMemCache();
        }
    }

    /**
     * Keeps the application context rather than the given one, because the singleton outlives any
     * single component. Each call replaces the cache and server and adds one more filter for the
     * config's hosts.
     */
    public void init(Context mContext, HttpDnsConfig httpDnsConfig) {
        if (mContext == null) {
            throw new RuntimeException("MJHttpDnsSdk init; context can not be null!!!");
        }
        Context applicationContext = mContext.getApplicationContext();
        NetworkManager.init(applicationContext);
        dnsCache = new DnsCache(applicationContext);
        dnsServer = new DnsServer();
        degradationFilters.add(new DefaultDegradationFilter(httpDnsConfig.getSupportHosts()));
        UpdateTimeConfig.updateUserConfig(httpDnsConfig.getUpdateTime(), httpDnsConfig.getExpiredTime());
    }

    /**
     * 查询ip地址，只返回可用的缓存；缓存缺失或需要更新时可异步刷新
     *
     * @param retryDnsServerIfFail 缓存缺失或需要更新时是否异步请求接口刷新缓存
     */
    @Nullable
    public List<InetAddress> lookUpIpList(String host, boolean retryDnsServerIfFail) {
        if (isDegraded(host)) {
            return null;
        }
        DnsResult mResult = queryCache(host, retryDnsServerIfFail);
        if (mResult != null) {
            return mResult.getAddressList();
        }
        return null;
    }

    /**
     * 查询ip地址，同步请求
     */
    @Nullable
    public List<InetAddress> lookUpIpListSync(String host) {
        if (isDegraded(host)) {
            return null;
        }
        // On a miss, this call already starts a background fetch for the host, alongside the
        // blocking request below.
        List<InetAddress> mHttpdnsIps = lookUpIpList(host, true);
        if (mHttpdnsIps != null) {
            return mHttpdnsIps;
        }
        boolean isSuccess = requestAndCache(host);
        if (isSuccess) {
            // Reads back without retry so that this read does not start another fetch. It can
            // still return null if the new entry is not usable.
            return lookUpIpList(host, false);
        } else {
            return null;
        }
    }

    /**
     * 预加载host数据
     */
    public void preLoadDomains(String... hosts) {
        // The try wraps the whole loop, so an exception for one host skips the hosts after it.
        try {
            for (String host : hosts) {
                if (isDegraded(host)) {
                    continue;
                }
                fetchAsync(host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isDegraded(String host) {
        for (DegradationFilter degradationFilter : degradationFilters) {
            if (degradationFilter.shouldDegrade(host)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 异步查询数据
     */
    private void fetchAsync(final String domain) {
        // The get is only a quick check. putIfAbsent below makes the decision, so when two callers
        // race, only one thread starts and the other is dropped unstarted.
        Thread existentThread = inFlightQueries.get(domain);
        if (existentThread == null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DnsResult dnsResult = null;
                        if (dnsCache != null) {
                            dnsResult = dnsCache.query(domain);
                        }
                        // Checks the cache again inside the thread, so a fetch for a host that was
                        // refreshed in the meantime sends no request.
                        if (dnsResult == null || dnsResult.needUpdate()) {
                            requestAndCache(domain);
                        }
                    } finally {
                        inFlightQueries.remove(domain);
                    }
                }
            }, "mj_http_dns");
            if (inFlightQueries.putIfAbsent(domain, thread) == null) {
                thread.start();
            }
        }
    }

    /**
     * ifRenew only controls the background fetch. An entry that needs an update but is still
     * usable is returned and also refreshed. An entry that is not usable yields null.
     */
    private DnsResult queryCache(String domain, boolean ifRenew) {
        DnsResult result = null;
        if (dnsCache != null) {
            result = dnsCache.query(domain);
        }
        boolean expire = ifRenew && (result == null || result.needUpdate());
        if (expire) {
            fetchAsync(domain);
        }
        return result == null || result.isUseAble() ? result : null;
    }

    /**
     * 请求并并写入缓存
     */
    @WorkerThread
    private boolean requestAndCache(String domain) {
        // Returns true only when the server answered and the cache accepted the pack. The cache
        // rejects packs without IPs, and any exception is printed and reported as false.
        try {
            HttpDnsPack dnsPack = dnsServer == null ? null : dnsServer.requestDns(domain);
            boolean insertSuc = false;
            if (dnsPack != null && dnsCache != null) {
                insertSuc = dnsCache.insertDnsCache(dnsPack);
            }
            return insertSuc;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean support(String host) {
        return !isDegraded(host);
    }

}

/*
 * Stores HTTP DNS answers in two layers, a synchronized in-memory map and a database behind
 * DNSCacheDatabaseHelper. Both layers use the id that DomainModel.ID builds from domain and sp.
 * Inserts write the database and then the map. Queries read the map first, fall back to the
 * database, and copy any database hit into the map. Each stored model becomes a DnsResult whose
 * addresses are ordered by descending priority.
 */
package com.dradenix.httpdns.cache;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.httpdns.model.DnsResult;
import com.dradenix.httpdns.model.DomainModel;
import com.dradenix.httpdns.model.HttpDnsPack;
import com.dradenix.httpdns.model.IpModel;
import com.dradenix.httpdns.nettype.NetworkManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存管理类
 */
public class DnsCache implements IDnsCache {
    private DNSCacheDatabaseHelper databaseHelper = null;
    // 以 域名 + 运营商 为key
    private Map<String, DnsResult> memCache = Collections.synchronizedMap(new HashMap<String, DnsResult>());

    public DnsCache(Context context) {
        databaseHelper = new DNSCacheDatabaseHelper(context);
    }


    /**
     * 域名地址转对象
     */
    private DnsResult toDnsResult(DomainModel domainModel) {
        DnsResult dnsResult = new DnsResult();
        dnsResult.setTtl(domainModel.ttl);
        dnsResult.setSource(DnsResult.SOURCE.DATA_BASE);
        dnsResult.setUpdateTime(domainModel.updateTime);

        List<InetAddress> inetAddresses = new ArrayList<>();
        //根据优先级排序
        Collections.sort(domainModel.ipModelArr, new Comparator<IpModel>() {
            @Override
            public int compare(IpModel lhs, IpModel rhs) {
                return lhs.priority < rhs.priority ? 1 : -1;
            }
        });
        for (int i = 0; i < domainModel.ipModelArr.size(); i++) {
            InetAddress inetAddress = null;
            try {
                // For an IP literal, getByName parses without a network lookup. A failure drops
                // only that entry.
                inetAddress = InetAddress.getByName(domainModel.ipModelArr.get(i).ip);
                inetAddresses.add(inetAddress);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        dnsResult.setAddressList(inetAddresses);
        return dnsResult;
    }



    @Override
    public void clearMemCache() {
        memCache.clear();
    }

    @Override
    public boolean insertDnsCache(HttpDnsPack dnsPack) {
        DomainModel domainModel = new DomainModel();
        domainModel.id = DomainModel.ID(dnsPack.domain, dnsPack.device_sp);
        domainModel.domain = dnsPack.domain;
        domainModel.sp = dnsPack.device_sp;
        domainModel.updateTime = System.currentTimeMillis();
        domainModel.lastFailTime = 0;
        domainModel.ipModelArr = new ArrayList<>();
        for (HttpDnsPack.IP httpDnsResultIp : dnsPack.dns) {
            IpModel ipModel = new IpModel();
            ipModel.ip = httpDnsResultIp.ip;
            ipModel.priority = httpDnsResultIp.priority;
            domainModel.ipModelArr.add(ipModel);
        }
        domainModel.ttl = dnsPack.ttl;

        // The check comes after the model is built, so an answer with no IPs returns false and
        // leaves any existing database and memory entries untouched.
        if (domainModel.ipModelArr == null || domainModel.ipModelArr.size() <= 0) {
            return false;
        }
        databaseHelper.saveDomainModel(domainModel);
        memCache.put(domainModel.id, toDnsResult(domainModel));
        return true;
    }

    @Nullable
    @Override
    public DnsResult query(String domain) {
        // The key uses the device's current sp id, so after that id changes the same domain maps
        // to a different entry.
        String id = DomainModel.ID(domain, NetworkManager.getInstance().getSPID());
        if (memCache.get(id) != null) {
            return memCache.get(id);
        }
        DomainModel domainModel = databaseHelper.getDomainModel(id);
        // Database rows without IPs count as a miss and are not copied into memory.
        if (domainModel == null || domainModel.ipModelArr == null || domainModel.ipModelArr.size() <= 0) {
            return null;
        }
        DnsResult dnsResult = toDnsResult(domainModel);
        memCache.put(id, dnsResult);
        return dnsResult;
    }

    @Override
    public void updateFailRecord(String domain) {
        String id = DomainModel.ID(domain, NetworkManager.getInstance().getSPID());
        DomainModel domainModel = databaseHelper.getDomainModel(id);
        if (domainModel != null) {
            domainModel.lastFailTime = System.currentTimeMillis();
            databaseHelper.saveDomainModel(domainModel);
        }
    }
}

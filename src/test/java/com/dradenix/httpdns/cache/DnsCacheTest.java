/*
 * Inserts a two-address pack into DnsCache and clears the memory layer so each query reads the
 * database. It then rewrites the stored update time through DNSCacheDatabaseHelper to age the
 * entry to 20 hours and then 40 hours.
 */
package com.dradenix.httpdns.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradenix.httpdns.model.DnsResult;
import com.dradenix.httpdns.model.DomainModel;
import com.dradenix.httpdns.model.HttpDnsPack;
import com.dradenix.httpdns.model.IpModel;
import com.dradenix.httpdns.nettype.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Addresses survive in the database by domain and network, best first; after 18 hours they are
 * to be renewed, after 36 they are no longer used.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsCacheTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void cachedAddressesAgeOut() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkManager.init(app);
        // Entries are stored per network, so the pack uses the current SP id, which is the one the
        // query will look up.
        String sp = NetworkManager.getInstance().getSPID();
        DnsCache cache = new DnsCache(app);

        HttpDnsPack pack = new HttpDnsPack();
        pack.domain = "a.example";
        pack.device_sp = sp;
        pack.ttl = 60;
        // The address with priority 9 is listed second, but the query returns it first.
        pack.dns = new HttpDnsPack.IP[]{ip("192.0.2.1", 1), ip("192.0.2.2", 9)};
        assertTrue(cache.insertDnsCache(pack));
        cache.clearMemCache();

        DnsResult result = cache.query("a.example");
        // InetAddress.toString gives "/address" when there is no hostname.
        assertEquals("/192.0.2.2", result.getAddressList().get(0).toString());
        assertTrue(result.isUseAble());
        assertFalse(result.needUpdate());
        // An uncached domain gives null, not an empty result.
        assertNull(cache.query("b.example"));

        DNSCacheDatabaseHelper db = new DNSCacheDatabaseHelper(app);
        // The row id combines the domain and the SP id.
        DomainModel old = db.getDomainModel(DomainModel.ID("a.example", sp));
        assertEquals(2, old.ipModelArr.size());
        // 20 hours is past the 18-hour renewal point but inside the 36-hour limit, so the entry is
        // still used but needs an update.
        old.updateTime = System.currentTimeMillis() - 20 * HOUR;
        db.saveDomainModel(old);
        cache.clearMemCache();
        result = cache.query("a.example");
        assertTrue(result.needUpdate());
        assertTrue(result.isUseAble());

        // 40 hours is past 36, so the entry is no longer usable.
        old.updateTime = System.currentTimeMillis() - 40 * HOUR;
        db.saveDomainModel(old);
        cache.clearMemCache();
        assertFalse(cache.query("a.example").isUseAble());
    }

    private static HttpDnsPack.IP ip(String address, int priority) {
        HttpDnsPack.IP ip = new HttpDnsPack.IP();
        ip.ip = address;
        ip.priority = priority;
        return ip;
    }
}

/*
 * Holds one domain's resolved addresses with the time they were stored, a ttl and where they came
 * from, memory or SP-backed storage. Freshness depends only on updateTime measured against the two
 * intervals from UpdateTimeConfig. isUseAble reports whether the entry has not yet expired, and
 * needUpdate whether it is old enough to refresh. The stored ttl takes no part in either check.
 */
package com.dradenix.httpdns.model;

import androidx.annotation.Keep;

import com.dradenix.httpdns.config.UpdateTimeConfig;

import java.net.InetAddress;
import java.util.List;

/**
 * @Description 存储Dns解析结果
 */
@Keep
public class DnsResult {

    /**
     * Set through setSource so a reader of the result can tell an in-memory hit from one reloaded
     * from persistent storage.
     */
    public enum SOURCE {
        // 获取解析结果的来源
        // 内存
        MEMORY,
        // 数据库（SP）
        DATA_BASE
    }

    private List<InetAddress> mAddressList;

    private long updateTime;

    /**
     * 失效时间
     */
    private long ttl;


    private SOURCE source;

    /**
     * @return 是否有效: true , 有效， 没过期
     */
    public boolean isUseAble() {
        // Example: with an expired time of 60000 ms, an entry stored 30000 ms ago gives 30000 <
        // 60000, so true; at exactly 60000 ms it gives false.
        return (System.currentTimeMillis() - updateTime) < UpdateTimeConfig.getExpiredTime();
    }

    /**
     * @return 是否需要更新: true ，表示需要更新
     */
    public boolean needUpdate() {
        // Strict greater-than, so an entry exactly at the update interval is not yet due.
        return (System.currentTimeMillis() - updateTime) > UpdateTimeConfig.getUpdateTime();
    }

    public List<InetAddress> getAddressList() {
        return mAddressList;
    }

    public SOURCE getSource() {
        return source;
    }

    public long getTtl() {
        return ttl;
    }

    public long getUpdateTime() {
        return updateTime;
    }


    public DnsResult() {
    }

    public void setAddressList(List<InetAddress> addressList) {
        mAddressList = addressList;
    }

    public void setSource(SOURCE source) {
        this.source = source;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    /**
     * 空实现
     */
    public void setLastFailTime() {
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "DnsResult{" +
                "mAddressList=" + mAddressList +
                ", updateTime=" + updateTime +
                ", ttl=" + ttl +
                '}';
    }
}

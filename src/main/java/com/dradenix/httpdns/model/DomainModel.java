package com.dradenix.httpdns.model;

import java.util.ArrayList;

/**
 * A cached domain on one network operator (sp): its addresses and when they were fetched.
 */
public class DomainModel {
    /** {@link #ID(String, String)} of domain and sp */
    public String id = "";
    public String domain = "";
    public String sp = "";
    public long ttl;
    /** when the addresses were fetched, ms */
    public long updateTime;
    public long lastFailTime;
    public ArrayList<IpModel> ipModelArr = new ArrayList<>();

    /** the cache key of a domain on an operator */
    public static String ID(String domain, String sp) {
        return domain + "_" + sp;
    }
}

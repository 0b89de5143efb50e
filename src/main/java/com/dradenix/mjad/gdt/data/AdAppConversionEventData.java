package com.dradenix.mjad.gdt.data;

import java.io.Serializable;

/**
 * A download started from an ad, kept by apk path until the app is installed and opened, so that
 * its reports can be sent. GDT downloads ("gdt" type) also carry the click id and conversion link
 * of their conversion reports.
 */
public class AdAppConversionEventData implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    /**
     * The advertiser, e.g. "gdt".
     */
    public String type;
    public DownloadMonitors downloadMonitors;
    public String clickId;
    public String conversionUrl;
}

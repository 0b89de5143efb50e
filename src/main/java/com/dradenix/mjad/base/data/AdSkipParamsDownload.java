/*
 * Download variant of the click-through settings. It adds a title, page type, advertiser, download
 * monitors, property type, an id and a conversion URL. Its constructor is private, so instances
 * come only from the nested AdBuilder, typically new
 * AdBuilder().set(existing).setTitle(...).build(). The constructor copies every builder value over
 * the superclass fields, including values the builder never set.
 */
package com.dradenix.mjad.base.data;

import com.dradenix.mjad.base.adskip.IAdLinksResult;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.PageType;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.gdt.data.PageMonitors;

/**
 * 点击跳转参数
 */

public class AdSkipParamsDownload extends AdSkipParams{
    public String title;
    public PageType pageType;
    public String advertiser;
    public DownloadMonitors downloadMonitors;
    public int property_type;
    public long id;
    public String conversionUrl;

    /**
     * The superclass defaults are overwritten unconditionally. Without a call to set(...),
     * skipType, openType and clickUrl come out null here, not SKIPIN, OPEN_DEFAULT_URL and an
     * empty string. Object fields share references with the builder and are not copied.
     */
    private AdSkipParamsDownload(AdBuilder adBuilder) {
        super();
        this.title = adBuilder.title;
        this.pageType = adBuilder.pageType;
        this.advertiser = adBuilder.advertiser;
        this.downloadMonitors = adBuilder.downloadMonitors;
        this.property_type = adBuilder.propertyType;
        this.id = adBuilder.id;
        this.conversionUrl = adBuilder.conversionUrl;
        this.sdkType = adBuilder.sdkType;
        this.skipType = adBuilder.skipType;
        this.clickUrl = adBuilder.clickUrl;
        this.priority = adBuilder.priority;
        this.openType = adBuilder.openType;
        this.weChatMiniProgram = adBuilder.weChatMiniProgram;
        this.pageMonitors = adBuilder.pageMonitors;
        this.position = adBuilder.position;
        this.iAdLinksResult = adBuilder.iAdLinksResult;
        this.clickMonitoringConnection = adBuilder.clickMonitoringConnection;
    }

    /**
     * Collects values and produces an AdSkipParamsDownload on build. sdkType, weChatMiniProgram,
     * iAdLinksResult, position and clickMonitoringConnection have no setter: they are assigned
     * directly or through set(...).
     */
    public static class AdBuilder {
        /**跳转类型*/
        private MojiAdSkipType skipType;
        /**跳转url*/
        private String clickUrl;
        /**跳转优先级，如果配置了，则使用该字段*/
        private int priority = -1;
        /**打开Url类型，默认使用http链接*/
        private MojiAdOpenType openType;
        /**sdk类型，如果使用云端接口，该参数无效*/
        public MojiAdSdkType sdkType;
        /**跳转小程序*/
        public WeChatMiniProgram weChatMiniProgram;
        /**广告click回调*/
        public IAdLinksResult iAdLinksResult;
        /**广告位置*/
        public MojiAdPosition position;
        /**点击监控链接*/
        public String clickMonitoringConnection;
        private String title;
        private PageType pageType;
        private String advertiser;
        private DownloadMonitors downloadMonitors;
        private int propertyType;
        private long id;
        private String conversionUrl;
        /**监测参数*/
        public PageMonitors pageMonitors;

        public AdBuilder() {
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several objects that share the same referenced values.
         */
        public AdSkipParamsDownload build() {
            return new AdSkipParamsDownload(this);
        }

        public AdBuilder setDownloadMonitors(DownloadMonitors downloadMonitors) {
            this.downloadMonitors = downloadMonitors;
            return this;
        }

        public AdBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AdBuilder setPageType(PageType pageType) {
            this.pageType = pageType;
            return this;
        }

        public AdBuilder setAdvertiser(String advertiser) {
            this.advertiser = advertiser;
            return this;
        }

        public AdBuilder setProperty_type(int property_type) {
            this.propertyType = property_type;
            return this;
        }

        public AdBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public AdBuilder setConversionUrl(String conversionUrl) {
            this.conversionUrl = conversionUrl;
            return this;
        }

        public AdBuilder setPageMonitors(PageMonitors pageMonitors) {
            this.pageMonitors = pageMonitors;
            return this;
        }

        /**
         * Copies the ten base click fields from an existing AdSkipParams; a null argument leaves
         * the builder unchanged. Because pageMonitors is among them, calling set(...) after
         * setPageMonitors replaces the earlier value, so call set(...) first when you want to
         * override single fields.
         */
        public AdBuilder set(AdSkipParams adSkipParams) {
            if (adSkipParams != null) {
                this.skipType = adSkipParams.skipType;
                this.clickUrl = adSkipParams.clickUrl;
                this.priority = adSkipParams.priority;
                this.openType = adSkipParams.openType;
                this.sdkType = adSkipParams.sdkType;
                this.weChatMiniProgram = adSkipParams.weChatMiniProgram;
                this.iAdLinksResult = adSkipParams.iAdLinksResult;
                this.position = adSkipParams.position;
                this.clickMonitoringConnection = adSkipParams.clickMonitoringConnection;
                this.pageMonitors = adSkipParams.pageMonitors;
            }
            return this;
        }
    }
}

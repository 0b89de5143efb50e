/*
 * Serializable set of click-through settings for an ad: skip type, click URL, click monitoring
 * link, priority, open type, SDK type, mini program target, page monitors, ad position and a
 * result callback. The fields are public and some also have getters and setters.
 * AdSkipParamsDownload extends this class, and its builder copies these fields one by one. Unset
 * values fall back to SKIPIN, empty strings, priority -1 and OPEN_DEFAULT_URL, while the remaining
 * references start as null.
 */
package com.dradenix.mjad.base.data;

import android.text.TextUtils;

import com.dradenix.mjad.base.adskip.IAdLinksResult;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.gdt.data.PageMonitors;

import java.io.Serializable;

/**
 * 点击跳转参数
 */

public class AdSkipParams implements Serializable {
    private static final long serialVersionUID = 1L;
    /**跳转类型*/
    public MojiAdSkipType skipType = MojiAdSkipType.SKIPIN;
    /**跳转url*/
    public String clickUrl = "";
    /**点击监控链接*/
    public String clickMonitoringConnection = "";
    /**跳转优先级，如果配置了，则使用该字段*/
    public int priority = -1;
    /**打开Url类型，默认使用http链接*/
    public MojiAdOpenType openType = MojiAdOpenType.OPEN_DEFAULT_URL;
    /**sdk类型，如果使用云端接口，该参数无效*/
    public MojiAdSdkType sdkType;
    /**跳转小程序*/
    public WeChatMiniProgram weChatMiniProgram;
    /**监测参数*/
    public PageMonitors pageMonitors;
    /**广告位置*/
    public MojiAdPosition position;
    /**广告click回调*/
    public IAdLinksResult iAdLinksResult;

    public MojiAdSkipType getSkipType() {
        return skipType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getPriority() {
        return priority;
    }

    public MojiAdOpenType getOpenType() {
        return openType;
    }

    public MojiAdSdkType getSdkType() {
        return sdkType;
    }

    public WeChatMiniProgram getWeChatMiniProgram() {
        return weChatMiniProgram;
    }

    public PageMonitors getPageMonitors() {
        return pageMonitors;
    }

    public void setSkipType(MojiAdSkipType skiptype) {
        this.skipType = skiptype;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOpenType(MojiAdOpenType openType) {
        this.openType = openType;
    }

    public void setSdkType(MojiAdSdkType sdkType) {
        this.sdkType = sdkType;
    }

    public void setWeChatMiniProgram(WeChatMiniProgram weChatMiniProgram) {
        this.weChatMiniProgram = weChatMiniProgram;
    }

    public void setPageMonitors(PageMonitors pageMonitors) {
        this.pageMonitors = pageMonitors;
    }

    public void setiAdLinksResult(IAdLinksResult iAdLinksResult) {
        this.iAdLinksResult = iAdLinksResult;
    }

    public void setClickMonitoringConnection(String clickMonitoringConnection) {
        this.clickMonitoringConnection = clickMonitoringConnection;
    }

    /**
     * Null enum fields and a null mini program print as empty text instead of "null". pageMonitors
     * and iAdLinksResult are not printed. A fresh instance prints skipType=SKIPIN and clickUrl=''.
     */
    @Override
    public String toString() {
        return "AdSkipParams{" +
                "skipType=" + (skipType != null && !TextUtils.isEmpty(skipType.name())  ? skipType.name() : "") +
                ", clickUrl='" + clickUrl + '\'' +
                ", clickMonitoringConnection='" + clickMonitoringConnection + '\'' +
                ", priority=" + priority +
                ", openType=" + (openType != null && !TextUtils.isEmpty(openType.name())  ? openType.name() : "") +
                ", sdkType=" + (sdkType != null && !TextUtils.isEmpty(sdkType.name())  ? sdkType.name() : "") +
                ", weChatMiniProgram=" + (weChatMiniProgram != null ? weChatMiniProgram.toString() : "") +
                ", position=" + (position != null && !TextUtils.isEmpty(position.name())  ? position.name() : "") +
                '}';
    }

    /**
     * Exposes the private serialVersionUID constant through a static getter.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}

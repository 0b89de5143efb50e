/*
 * Holds the parameters of one tutorial-app download as public fields, filled through a Builder.
 * The Builder keeps its own copy of every field, and create copies them into a new
 * DownloaderConfig on each call, so one Builder can produce several independent configs. Setters
 * return the builder for chaining, and any field never set stays null or 0. The Context is held
 * only through a WeakReference, so the config does not keep it from being garbage collected.
 */
package com.dradenix.novice.tutorial.download;

import android.content.Context;

import java.lang.ref.WeakReference;

public class DownloaderConfig {
    public WeakReference<Context> context;
    public String linkUrl;
    public String name;
    public String pkgName;
    public String iconUrl;
    public int versionCode;
    public String appId;
    public long iconSize;
    public int channelId;

    public static class Builder {
        private WeakReference<Context> context;
        private String linkUrl;
        private String name;
        private String pkgName;
        private String iconUrl;
        private int versionCode;
        private String appId;
        private long iconSize;
        private int channelId;

        /**
         * The context is the only constructor argument; every other value comes from the setters.
         */
        public Builder(WeakReference<Context> context) {
            this.context = context;
        }

        /**
         * Copies all nine builder fields onto the target. A field added to both classes must also
         * be copied here, or it stays at its default value.
         */
        private void applyTo(DownloaderConfig config) {
            config.appId = appId;
            config.channelId = channelId;
            config.iconSize = iconSize;
            config.iconUrl = iconUrl;
            config.linkUrl = linkUrl;
            config.name = name;
            config.pkgName = pkgName;
            config.versionCode = versionCode;
            config.context = context;
        }

        public DownloaderConfig create() {
            DownloaderConfig config = new DownloaderConfig();
            applyTo(config);
            return config;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setIconSize(long iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }
    }
}

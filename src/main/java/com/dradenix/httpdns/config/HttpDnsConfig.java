/*
 * Holds the SDK settings and is built only through Builder: the hosts the SDK may resolve, plus
 * update and expiry times that init passes to UpdateTimeConfig.
 */
package com.dradenix.httpdns.config;

import java.util.Set;

public class HttpDnsConfig {
    private Set<String> supportHosts;
    private int updateTime;
    private int expiredTime;

    public int getExpiredTime() {
        return expiredTime;
    }

    public Set<String> getSupportHosts() {
        return supportHosts;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    /**
     * Copies the builder's set reference, not its contents, so later changes to the caller's set
     * show up here.
     */
    private HttpDnsConfig(Builder builder) {
        supportHosts = builder.supportHostSet;
        updateTime = builder.updateTime;
        expiredTime = builder.expiredTime;
    }

    public static final class Builder {
        private Set<String> supportHostSet;
        private int updateTime;
        /**
         * Left at 0 when not set. UpdateTimeConfig ignores values of 60 or less and keeps its
         * default.
         */
        private int expiredTime ;

        public Builder supportHosts(Set<String> supportHostSet) {
            this.supportHostSet = supportHostSet;
            return this;
        }

        /**
         * 更新时长
         */
        public Builder mUpdateTime(int updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder mExpiredTime(int expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        /**
         * Only the host set is checked: it must be non-null and non-empty. Times pass through
         * unchecked.
         */
        public HttpDnsConfig build() {
            if (supportHostSet == null || supportHostSet.size()==0) {
                throw new IllegalArgumentException("域名列表为必填内容");
            }
            return new HttpDnsConfig(this);
        }
    }

}

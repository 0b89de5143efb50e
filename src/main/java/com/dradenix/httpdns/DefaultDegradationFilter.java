/*
 * Keeps HTTP DNS only for hosts in a fixed set and degrades any other host.
 */
package com.dradenix.httpdns;

import java.util.Set;

/**
 * Degrades every host outside the configured set.
 */
public class DefaultDegradationFilter implements DegradationFilter {

    private final Set<String> supportHosts;

    public DefaultDegradationFilter(Set<String> supportHosts) {
        this.supportHosts = supportHosts;
    }

    @Override
    public boolean shouldDegrade(String host) {
        // A null host or a null set degrades too, and so does every host when the set is empty.
        return host == null || supportHosts == null || !supportHosts.contains(host);
    }
}

package com.dradenix.httpdns;

/**
 * Decides which hosts are left to the system resolver.
 */
public interface DegradationFilter {
    /** true: the host is not resolved through HTTP DNS */
    boolean shouldDegrade(String host);
}

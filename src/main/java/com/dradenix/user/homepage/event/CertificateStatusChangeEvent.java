/*
 * Event that carries a single int status; the constants give named codes for it, two of them
 * negative.
 */
package com.dradenix.user.homepage.event;

public class CertificateStatusChangeEvent {
    public static final int IN_REVIEW = 0;
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int CERTIFICATE_ING = -1;
    public static final int NO_CERTIFICATE = -2;
    public int mStatus;

    public CertificateStatusChangeEvent(int status) {
        mStatus = status;
    }
}

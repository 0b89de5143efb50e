// Stand-in for the Weibo 4.x SDK share callback, which no registry serves.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}

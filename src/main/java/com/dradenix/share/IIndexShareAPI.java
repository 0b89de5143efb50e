package com.dradenix.share;

import android.content.Intent;

import com.dradenix.api.IAPI;
import com.dradenix.share.entity.ShareContentConfig;

/**
 * Lets the life index module adjust a web page share with the extras of the page's intent.
 */
public interface IIndexShareAPI extends IAPI {
    void handleShareContentConfig(Intent intent, ShareContentConfig config);
}

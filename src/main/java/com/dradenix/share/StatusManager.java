/*
 * Answers install checks by a package lookup for the three messaging apps, and for Xiaomi login by
 * trying to load a class. MJThirdShareManager calls shareInstalledCheck to filter its channel
 * sheet.
 */
package com.dradenix.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ShareChannelType;

/**
 * Tells whether the app behind a login or share channel is on the device.
 */
public class StatusManager {
    private static final String PKG_WEIXIN = "com.tencent.mm";
    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_WEIBO = "com.sina.weibo";
    /**
     * 小米账号登录需要的 SDK 类
     */
    private static final String CLASS_XIAOMI_OAUTH = "com.xiaomi.account.openauth.XiaomiOAuthorize";

    /**
     * WeChat, QQ and Weibo need their app installed; Xiaomi needs its account SDK in the app.
     */
    public boolean loginInstalledCheck(LoginChannelType channelType, Context context) {
        // A null channel or context counts as not available.
        if (channelType == null || context == null) {
            return false;
        }
        switch (channelType) {
            case WX:
                return isInstalled(context, PKG_WEIXIN);
            case QQ:
                return isInstalled(context, PKG_QQ);
            case WB:
                return isInstalled(context, PKG_WEIBO);
            case MI:
                try {
                    // Succeeds only when the class is packaged in this app; no external app is
                    // involved.
                    Class.forName(CLASS_XIAOMI_OAUTH);
                    return true;
                } catch (ClassNotFoundException e) {
                    return false;
                }
            default:
                return false;
        }
    }

    /**
     * SMS, poster and save-image need no other app.
     */
    public boolean shareInstalledCheck(ShareChannelType channelType, Context context) {
        // A null channel or context hides the channel.
        if (channelType == null || context == null) {
            return false;
        }
        switch (channelType) {
            case WX_FRIEND:
            case WX_TIMELINE:
                return isInstalled(context, PKG_WEIXIN);
            case QQ:
                return isInstalled(context, PKG_QQ);
            case WB:
                return isInstalled(context, PKG_WEIBO);
            // Every other channel, such as SMS or the poster, is always available here.
            default:
                return true;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only whether the package exists; NameNotFoundException means it does
            // not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

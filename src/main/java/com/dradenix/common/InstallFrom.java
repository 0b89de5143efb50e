/*
 * Immutable holder of three strings describing an inviter: a uid, an sns id and a source value. It
 * stores only what the constructor receives.
 */
package com.dradenix.common;

/**
 * 安装包渠道附加信息里的邀请来源：邀请人的 uid、snsId 和来源 cSrc
 */
public class InstallFrom {

    private final String mUid;
    private final String mSnsID;
    private final String mCSrc;

    public InstallFrom(String uid, String snsID, String cSrc) {
        mUid = uid;
        mSnsID = snsID;
        mCSrc = cSrc;
    }

    public String getUid() {
        return mUid;
    }

    public String getSnsID() {
        return mSnsID;
    }

    public String getCSrc() {
        return mCSrc;
    }
}

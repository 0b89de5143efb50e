/*
 * A mentioned user in an input box. The bitmap field is transient, so after Java deserialization
 * it is null and must be rebuilt from nick.
 */
package com.dradenix.http.ugc.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 输入框中 @ 的用户；bitmap 是输入框中显示的 "@昵称" 图片，不参与序列化
 */
public class AtInfo implements Serializable {
    public String snsId;
    public String nick;
    public transient Bitmap bitmap;

    public AtInfo(String snsId, String nick, Bitmap bitmap) {
        this.snsId = snsId;
        this.nick = nick;
        this.bitmap = bitmap;
    }
}

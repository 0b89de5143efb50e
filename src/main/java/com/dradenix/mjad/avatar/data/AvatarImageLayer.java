/*
 * Two fixed layers; each id is set only by the constructor and read through getmId.
 */
package com.dradenix.mjad.avatar.data;

/**
 * Describe: 道具图片相对形象的图层，id 0 放在形象下面，1 放在形象上面
 */
public enum AvatarImageLayer {
    LEVEL_BOTTOM(0),
    LEVEL_TOP(1);

    private int mId;

    AvatarImageLayer(int id) {
        this.mId = id;
    }

    public int getmId() {
        return mId;
    }
}

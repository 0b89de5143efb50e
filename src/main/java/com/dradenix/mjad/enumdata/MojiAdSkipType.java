/*
 * Two skip modes keyed by id 0 and 1; getTypeById returns null for any other id.
 */
package com.dradenix.mjad.enumdata;

public enum MojiAdSkipType {

    SKIPIN(0),

    SKIPOUT(1);

    private int mId;

    MojiAdSkipType(int id) {
        this.mId = id;
    }

    public static MojiAdSkipType getTypeById(int id) {
        for(MojiAdSkipType type : values()) {
            if(type.mId == id) {
                return type;
            }
        }
        return null;
    }

    public int getId() {
        return mId;
    }
}

/*
 * Plain data holder whose two fields stay raw strings, unparsed and unchecked; toString prints
 * null fields as null.
 */
package com.dradenix.weathersence.theme;

/**
 * 会员场景的到期时间（动态配置下发的 JSON：id、expire_time）
 */
public class SceneTimeUpdate {
    public String id;
    public String expire_time;

    @Override
    public String toString() {
        return "SceneTimeUpdate{id='" + id + "', expire_time='" + expire_time + "'}";
    }
}

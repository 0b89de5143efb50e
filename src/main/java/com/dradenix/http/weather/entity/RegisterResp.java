/*
 * Holds the registration reply: a status, a type, two identifiers each with its registration time,
 * and a pid.
 */
package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class RegisterResp extends MJBaseRespRc {
    public int status;
    public int type;
    public String udid;
    public long udidRegTime;
    public String uaid;
    public long uaidRegTime;
    public String pid;

    /**
     * Lists every field on one line. pid is labelled originalPid, and the base class's toString is
     * appended at the end.
     */
    @Override
    public String toString() {
        return "RegisterResp " +
                " status:" + status +
                ", type:" + type +
                ", udid：" + udid +
                ", udidRegTime:" + udidRegTime +
                ", uaid：" + uaid +
                ", uaidRegTime：" + uaidRegTime +
                ", originalPid:" + pid + " " + super.toString();
    }
}

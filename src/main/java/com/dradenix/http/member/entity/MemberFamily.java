/*
 * Describes one family member entry. It has only primitive and String fields, so an instance
 * serializes on its own.
 */
package com.dradenix.http.member.entity;

import java.io.Serializable;

public class MemberFamily implements Serializable {

    /**
     * city_id : 101270301
     * member_name : 老公
     * member_role : 1
     * is_td : 1
     * f_id : 333824149666533376
     * location : 23.21233,113.112322
     * receive_time : 2020-04-30 15:54:55
     */

    public long city_id;
    public String member_name;
    public String member_role;
    public int is_td;
    public String phone;
    /**
     * Stored as a long: the 18-digit sample id fits a long but not an int.
     */
    public long f_id;
    public String location;
    public String receive_time;
}

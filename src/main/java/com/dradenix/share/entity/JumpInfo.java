/*
 * Jump payload that Gson decodes from a message's extInfo JSON.
 */
package com.dradenix.share.entity;

public class JumpInfo {
    public int link_type;

    public int link_sub_type;

    public String link_param;

    public String jump_from;//跳转来源

}

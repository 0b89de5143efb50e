/*
 * Carries two int prices: the ad-free price and the member price.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AdFreeHomeResult extends MJBaseRespRc {
    public int adver_free_price;
    public int member_price;
}

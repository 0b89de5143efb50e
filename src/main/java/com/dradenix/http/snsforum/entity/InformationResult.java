/*
 * Response wrapper carrying an exist flag and a user's profile.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class InformationResult extends MJBaseRespRc {
    public int exist;
    public Information personal_profile;
}

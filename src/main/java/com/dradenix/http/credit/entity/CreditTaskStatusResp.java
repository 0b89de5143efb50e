/*
 * Gson-mapped reply holding a list of CreditTaskStatus entries, where list is null if the key is
 * absent.
 */
package com.dradenix.http.credit.entity;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class CreditTaskStatusResp extends MJBaseRespRc {

    @SerializedName("list")
    public List<CreditTaskStatus> list;
}

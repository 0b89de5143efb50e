/*
 * Declares no fields of its own beyond those inherited from MJBaseRespRc.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class UnReadMsgResp extends MJBaseRespRc {
}

package com.dradenix.http.xm.data;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 语音播报列表
 */
public class VoiceEntityData extends MJBaseRespRc {
}

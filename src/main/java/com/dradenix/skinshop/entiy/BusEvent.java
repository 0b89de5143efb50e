package com.dradenix.skinshop.entiy;

/**
 * 皮肤商店在总线上发送的事件名（name() 作为事件字符串）
 */
public enum BusEvent {
	SKIN_DOWNLOAD_SUCCESS, SKIN_DELETE_SUCCESS, SKIN_APPLY_SUCCESS, SKIN_YET_BUY_EVENT
}

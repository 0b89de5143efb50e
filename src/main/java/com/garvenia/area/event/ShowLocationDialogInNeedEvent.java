package com.garvenia.area.event;

/**
 * 需要时可以弹出定位（权限、服务）提示了
 */
public class ShowLocationDialogInNeedEvent {
}

/*
 * Each constant binds one event destination to the EventHelper implementation stored in
 * mReceiverClz. The declaration order is the order values() returns, and EVENT_TAG_INTERNAL uses
 * that order as its all-receivers default.
 */
package com.dradenix.statistics;

/**
 * 事件接受者，每个接受者对应一个处理事件的 EventHelper
 */
public enum EVENT_RECEIVER {
    UMENG(EventUmengHelper.class),// 友盟统计
    SERVER(EventServerHelper.class), // 自已的数据服务器
    RT_SERVER(EventRTServerHelper.class), // 实时数据上传，与SERVER区分开
    AD_SERVER(EventAdServerHelper.class), // 广告数据上传
    AD_MONITOR(EventAdMonitorSysHelper.class),// 广告第三方监测平台
    GS_SERVER(EventGSHelper.class),// 个推数据收集上传
    @Deprecated
    TALKING_DATA(EventTDHelper.class);

    public Class<? extends EventHelper> mReceiverClz;

    EVENT_RECEIVER(Class<? extends EventHelper> receiverClz) {
        this.mReceiverClz = receiverClz;
    }
}

/*
 * Internal event tags, each with a description and the receivers that get its events. EventEntity
 * sets the event parameter once for each receiver getNodes returns.
 */
package com.dradenix.statistics;

/**
 * event tag 描述，接受者
 */
public enum EVENT_TAG_INTERNAL implements IEVENT_TAG {
    HTTP_UPDATE("网络请求完成", EVENT_RECEIVER.SERVER),
    HTTP_START("网络请求开始", EVENT_RECEIVER.SERVER),
    /**
     * 广告新的统计参数
     */
    NEW_AD_STAT_PARAMS("广告统计状态统计", EVENT_RECEIVER.UMENG),
    FUNCTION_TIME("功能使用时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG);

    private String mDescribe;
    private EVENT_RECEIVER[] mNodes;

    /**
     * @param describe 描述
     * @param nodes    EVENT_RECEIVER, 可变长度参数; 为 null 时默认全部接收.
     */
    EVENT_TAG_INTERNAL(String describe, EVENT_RECEIVER... nodes) {
        mDescribe = describe;
        // Only an explicit null array selects every receiver. A constant declared with no
        // receivers gets an empty array and so reaches none.
        if (nodes == null) {
            mNodes = EVENT_RECEIVER.values();
        } else {
            mNodes = nodes;
        }
    }

    @Override
    public String getDescribe() {
        return mDescribe;
    }

    @Override
    public EVENT_RECEIVER[] getNodes() {
        return mNodes;
    }
}

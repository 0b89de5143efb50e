package com.dradenix.redleaves.data;

/**
 * Description: 反馈数据块
 */
public class FeedbackData extends RedLeavesData {
}

package com.dradenix.dialog.type;

/**
 * Dialog kinds; each constant selects a dialog layout, and reordering changes the ordinal of every
 * constant after it.
 */
public enum ETypeDialog
{
    DEFAULT,//默认
    INPUT, //有输入框
    LOADING, //加载框
    LIST,  //列表
    RADIO_TWO,  //选择框
    LOCATION,   //位置框
    PICK_TIME,  //时间选择
    CUSTOM,     //自定义
    SCENE_VIP,

    ADDRESS_SELECT,  //地址选择器
    MULTI_BUTTON, //多个按钮弹窗

    /**
     * 星座选择
     */
    CONSTELLATION,
    /**
     * 单轮
     */
    SINGLE_WHEEL,
    /**
     * 双轮
     */
    DOUBLE_WHEEL,
    /**
     *  关闭提示
     */
    CLOSE_PROMPT,

    /**
     * 选择
     */
    CHOICE,
}

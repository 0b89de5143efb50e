package com.dradenix.credit;

/**
 * 积分任务类型（旧积分任务体系：point/json/get_task_list、point/json/add_point）。
 * <p>
 * 服务端任务类型值 {@link #taskType} 依枚举顺序从 1 开始（taskType = ordinal() + 1），
 * 因此合法类型为 1..ERROR.ordinal()，{@link #ERROR} 排在最后、类型值最大，作为越界与未知类型的返回值。
 * {@link #taskPoint} 是完成任务得到的积分，任务列表拉取后以服务端的 points 为准。
 */
public enum CreditTaskType {
    /** 注册/登录（新手任务） */
    REGISTER_LOGIN(10, R.string.credit_task_register_login),
    /** 上传头像并修改昵称（新手任务） */
    UPLOAD_FACE_CHANGE_NICK(10, R.string.credit_task_face_nick),
    /** 完善个人资料（新手任务） */
    COMPLETE_PERSONAL_INFO(10, R.string.credit_task_personal_info),
    /** 在墨圈发表新话题 */
    UPLOAD_NEW_MOQUAN_TOPIC(5, R.string.credit_task_new_topic),
    /** 参与墨圈话题 */
    PARTICIPATE_MOQUAN_TOPIC(2, R.string.credit_task_join_topic),
    /** 发表评论 */
    MAKE_COMMENT(2, R.string.credit_task_comment),
    /** 上传实景 */
    UPLOAD_LIVE_VIEW(5, R.string.credit_task_live_view),
    /** 实景被选为精选 */
    UPLOAD_NEW_LIVE_VIEW(10, R.string.credit_task_new_live_view),
    /** 浏览全部资讯 */
    WATCH_ALL_FEEDS(2, R.string.credit_task_watch_feeds),
    /** 分享天气 */
    SHARE_WEATHER(2, R.string.credit_task_share_weather),
    /** 签到 */
    SIGN_IN(2, R.string.credit_task_sign_in),
    /** 话题被设为精华（不弹 toast） */
    TOPIC_SET_ESSENCE(10, R.string.credit_task_topic_essence),
    /** 当天任务全部完成 */
    DAY_ALL_DONE(5, R.string.credit_task_day_all_done),
    /** 每日点赞 */
    DAILY_PRAISE(1, R.string.credit_task_daily_praise),
    /** 未知类型 */
    ERROR(0, R.string.credit_task_unknown);

    /** 服务端任务类型值 */
    public final int taskType;
    /** 完成可得积分；任务列表里有该任务时以服务端积分为准 */
    public int taskPoint;
    /** 任务名称 */
    public final int taskNameRes;

    CreditTaskType(int defaultPoint, int nameRes) {
        this.taskType = ordinal() + 1;
        this.taskPoint = defaultPoint;
        this.taskNameRes = nameRes;
    }

    /**
     * @param type 服务端任务类型值
     * @return 对应的任务类型，不认识的值返回 {@link #ERROR}
     */
    public static CreditTaskType getCreditTaskType(int type) {
        for (CreditTaskType value : values()) {
            if (value.taskType == type) {
                return value;
            }
        }
        return ERROR;
    }
}

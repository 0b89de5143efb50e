/*
 * Holds references to the child views of one avatar row. The state classes write to
 * tvAvatarDownload, llAvatarDownload and roundProgressBar to show download, update and usage
 * status.
 */
package com.dradenix.mjweather.assshop.data.avatar;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.assshop.view.RoundProgressBar;
import com.dradenix.mjweather.assshop.view.TopRightTextView;

/**
 * Avatar页面 视图内容类
 */
public class AvatarViewHolder {
    /**
     * 头像
     */
    public ImageView avatarIcon;
    /**
     * 名字以及时间
     */
    public TopRightTextView avatarName;
    /**
     * 排名序号
     */
    public TextView avatarRankNum;
    /**
     * 排名箭头
     */
    public ImageView avatarRankArrow;
    /**
     * 使用人数
     */
    public TextView avatarUseNum;
    /**
     * 虚线
     */
    public ImageView avatarLine;
    /**
     * 推荐理由
     */
    public TextView avatarRecommend;
    /**
     * 按钮
     */
    public FrameLayout llAvatarDownload;
    /**
     * Text form of the button. Each state class's setViewState makes exactly one of this and
     * llAvatarDownload visible and sets the other to GONE.
     */
    public TextView tvAvatarDownload;

    /**
     * 下载进度条
     */
    public RoundProgressBar roundProgressBar;

    /**
     * 发声图标
     */
    public ImageView trailVoice;
    /**
     * 声源属性
     */
    public TextView starVoiceLabel;

    /**
     * 删除按钮
     */
    public TextView tvDelete;
    /**
     * 删除时确认删除的背景dialog
     */
    public RelativeLayout rlDeleteBottom;
    /**
     * 删除按钮的箭头
     */
    public ImageView ivDeleteHandle;
}

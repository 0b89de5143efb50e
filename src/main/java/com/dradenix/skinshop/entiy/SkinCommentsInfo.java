package com.dradenix.skinshop.entiy;

import android.text.SpannableString;

/**
 * 皮肤详情页的一条评论
 */
public class SkinCommentsInfo {
	public String commentId;
	public String userId;
	public String snsId;
	public String name;
	public String face;
	public String comment;
	/** 回复前缀，如“回复某某：” */
	public String recommentStr;
	/** 名字加评论，表情已转换 */
	public SpannableString wholeCommentStr;
	public String voteScore;
	public String timestamp;
	public String date;
	/** "true" 表示当前用户已赞 */
	public String commentIsLike;
	public boolean isAd;
	/** 评论者是否被禁言 */
	public boolean isGag;
}

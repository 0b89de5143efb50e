/*
 * Abstract base for one shop state of an avatar. Each subclass works on the AvatarInfo given at
 * construction, updates it when the state changes, sets the list item's views to match, and acts
 * on the item's button.
 */
package com.dradenix.mjweather.assshop.control.state;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;

import java.io.Serializable;

/**
 * 形象在商店中的一种状态（未下载、下载中、可用、使用中……），决定按钮的显示和点击行为
 */
public abstract class AvatarState implements Serializable {

	protected AvatarInfo mAvatarData;

	public AvatarState(AvatarInfo avatarData) {
		mAvatarData = avatarData;
	}

	/**
	 * 状态变化（如下载完成）时更新形象数据
	 */
	public abstract void handleChange(boolean flag, Object obj);

	public abstract void setViewState(AvatarViewHolder holder);

	public abstract void handleButtonClick(AvatarDownloadTask.OnDownLoadListener listener);
}

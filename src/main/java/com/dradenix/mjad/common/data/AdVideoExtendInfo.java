/*
 * Copies the video-related fields of an AdCommonInterface.AdVideoExtendInfo message into a plain
 * object that can be serialized. Each scalar field is taken only when the message reports it as
 * present, so an absent field keeps its default: zero, false, an empty string or a null icon.
 * Progress monitors are filtered and converted into the local VideoProgressMonitors type. toString
 * prints the scalar fields for logging.
 */
package com.dradenix.mjad.common.data;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.util.AdUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdVideoExtendInfo implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 文件的大小
	 */
	public float fileSize;

	/**
	 * 视频播放完成之后显示的Icon和text
	 */
	public AdImageInfo lastFrameIcon;
	/**
	 * Text fields start as empty strings, so a message that lacks them still leaves non-null
	 * values.
	 */
	public String lastFrameText = "";

	/**
	 * 视频播放完成之后，点击对应的URL链接
	 */
	public String lastFrameClickUrl = "";

	/**
	 * 视频是否可以多次重复播放
	 */
	public boolean isRepeat;

	/**
	 * 视频底部的链接区域的显示文字
	 */
	public String linkContent = "";

	/**
	 * Taken from the constructor argument rather than from the message, and assigned only when
	 * info is non-null; otherwise it stays 0.
	 */
	public int property_type;

	/**
	 * Stays null, not empty, when no monitor entry passes the filter, so readers must check for
	 * null.
	 */
	public List<VideoProgressMonitors> videoProgressMonitors;

	/**
	 * A null info leaves every field at its default.
	 */
	public AdVideoExtendInfo(AdCommonInterface.AdVideoExtendInfo info, int property_type) {
		if (info != null) {
			if (info.hasFileSize()) {
				this.fileSize = info.getFileSize();
			}
			if (info.hasLastFrameIcon()) {
				this.lastFrameIcon = AdUtil.getAdImageInfo(info.getLastFrameIcon());
			}
			if (info.hasLastFrameText()) {
				this.lastFrameText = info.getLastFrameText();
			}
			if (info.hasLastFrameClickUrl()) {
				this.lastFrameClickUrl = info.getLastFrameClickUrl();
			}
			if (info.hasIsRepeat()) {
				this.isRepeat = info.getIsRepeat();
			}
			if (info.hasLinkContent()) {
				this.linkContent = info.getLinkContent();
			}
			if (info.getVideoProgressMonitorsCount() > 0) {
				for (AdCommonInterface.VideoProgressMonitors progressMonitors : info.getVideoProgressMonitorsList()) {
					// An entry is kept only if it is non-null, has both fields set, has a
					// non-negative percent and has a non-empty URL. For example, percent 25 with a
					// URL is kept, while percent -1 or an empty URL is dropped. The list is
					// created on the first kept entry.
					if (progressMonitors != null && progressMonitors.hasProgressPercent() && progressMonitors.hasVideoProgressUrl()) {
						if (progressMonitors.getProgressPercent() >= 0 && !TextUtils.isEmpty(progressMonitors.getVideoProgressUrl())) {
							VideoProgressMonitors monitors = new VideoProgressMonitors();
							monitors.setProgressPercent(progressMonitors.getProgressPercent());
							monitors.setVideoProgressUrl(progressMonitors.getVideoProgressUrl());
							if (videoProgressMonitors == null) {
								videoProgressMonitors = new ArrayList<>();
							}
							videoProgressMonitors.add(monitors);
						}
					}
				}
			}
			this.property_type = property_type;
		}
	}

	/**
	 * Omits videoProgressMonitors, prints an empty string for a null icon, and wraps the text
	 * fields in single quotes.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AdVideoExtendInfo").append("{");
		builder.append("fileSize").append("=").append(fileSize).append(", ");
		builder.append("lastFrameIcon").append("=").append(lastFrameIcon == null ? "" : lastFrameIcon.toString()).append(", ");
		builder.append("lastFrameText").append("=").append('\'').append(TextUtils.isEmpty(lastFrameText) ? "" : lastFrameText).append('\'').append(", ");
		builder.append("lastFrameClickUrl").append("=").append('\'').append(TextUtils.isEmpty(lastFrameClickUrl) ? "" : lastFrameClickUrl).append('\'').append(", ");
		builder.append("isRepeat").append("=").append(isRepeat).append(", ");
		builder.append("linkContent").append("=").append('\'').append(TextUtils.isEmpty(linkContent) ? "" : linkContent).append('\'').append(", ");
		builder.append("property_type").append("=").append(property_type);
		builder.append('}');
		return builder.toString();
	}
}

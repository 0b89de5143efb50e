/*
 * Pairs an AvatarProperty with its image and hot-area rectangles and the two ImageViews shown for
 * it. Only the property is set on construction; the other public fields are filled in later.
 */
package com.dradenix.mjweather.weather.avatar;

import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarProperty;

public class AssistDataEntity {
	public AdRect mImgRect;
	public AdRect mHotArea;
	public ImageView mImageView;
	public ImageView mClickImageView;
	public AvatarProperty mAssist;

	public AssistDataEntity(AvatarProperty assist) {
		this.mAssist = assist;
	}

	@Override
	public String toString() {
		return "AssistDataEntity{" +
				"mImgRect=" + mImgRect +
				", mHotArea=" + mHotArea +
				", mImageView=" + mImageView +
				", mClickImageView=" + mClickImageView +
				", mAssist=" + mAssist +
				'}';
	}
}

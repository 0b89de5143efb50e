package com.dradenix.mjad.background.interfaces;

import com.dradenix.mjad.background.data.AdBoneAnimationData;

/**
 * Shows the new background ad on the weather page, as bone animation or static picture.
 */
public interface INewBoneAnimationControl {
    void onShowBoneAnimation(AdBoneAnimationData data);

    void onShowStaticPic(AdBoneAnimationData data);

    void onDismissBoneAnimation();

    void onShouldDismissTag();
}

package com.dradenix.skinshop.view;

import android.view.View;

import com.dradenix.emotion.EmotionFragment;

/**
 * 皮肤详情评论用的表情面板
 */
public class SkinEmotionFragment extends EmotionFragment {

    /**
     * Visibility of the panel's view; GONE before the view exists.
     */
    public int getVisibility() {
        View view = getView();
        return view == null ? View.GONE : view.getVisibility();
    }
}

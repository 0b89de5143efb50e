package com.dradenix.novice.tutorial.fragment;

import androidx.fragment.app.Fragment;

/**
 * Description: 新手教程的基类fragment
 */

public abstract class TutorialFragmentBase extends Fragment {
    /**
     * 开始播放动画
     */
    public abstract void startAnimation();
    /**
     * 停止播放动画
     */
    public abstract void stopAnimation();

}

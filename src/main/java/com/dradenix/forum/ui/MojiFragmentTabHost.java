package com.dradenix.forum.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * 话题列表页的标签容器（布局 id 为 android.R.id.tabhost），标签对应的 Fragment 放在 setup 传入的容器里。
 * 行为与 FragmentTabHost 相同：页面只用 setup / addTab / setCurrentTabByTag / getCurrentTabTag。
 */
public class MojiFragmentTabHost extends FragmentTabHost {

    public MojiFragmentTabHost(Context context) {
        super(context);
    }

    public MojiFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

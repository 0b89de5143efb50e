/*
 * First tutorial page showing a static layout. Apart from the tall-screen margin change below it
 * has no behaviour, and its animation hooks are empty.
 */
package com.dradenix.novice.tutorial.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dradenix.novice.R;
import com.dradenix.tool.DeviceTool;

/**
 * Description: 新手教程的第一页fragment
 */

public class TutorialFragmentFirst extends TutorialFragmentBase {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle
            savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the pager container.
        View mOldView = inflater.inflate(R.layout.fragment_tutorial_first, null);
        ImageView imageWord = (ImageView) mOldView.findViewById(R.id
                .tutorial_1_word);
        //屏幕高宽比不小于2时，加大文字的底部间距
        if (DeviceTool.getScreenHeight() / DeviceTool.getScreenWidth() >= 2) {
            // The cast relies on tutorial_1_word sitting directly inside a RelativeLayout in this
            // layout; otherwise it throws ClassCastException. dp2px(180) converts the margin to
            // pixels for the current density.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    imageWord
                            .getLayoutParams();
            layoutParams.bottomMargin = DeviceTool.dp2px(180);
            imageWord.setLayoutParams(layoutParams);
        }
        return mOldView;
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void stopAnimation() {

    }
}

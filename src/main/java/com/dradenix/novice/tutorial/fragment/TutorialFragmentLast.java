/*
 * Last tutorial page: it sizes its main content to fit between a scaled title band and fixed
 * bottom space, and sends the user to the main screen when its button is clicked. The layout is
 * computed once in onViewCreated from screen metrics, and the click is handled only when the host
 * is TutorialActivity.
 */
package com.dradenix.novice.tutorial.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.novice.R;
import com.dradenix.novice.tutorial.TutorialActivity;
import com.dradenix.novice.util.TutorialUtil;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

/**
 * Description: 新手教程的最后一页
 */

public class TutorialFragmentLast extends TutorialFragmentBase implements View.OnClickListener {
    /**
     * Set in initView; onClick compares the clicked view against it.
     */
    private View actionButton;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_last, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void setButtonSelected(boolean selected) {
        actionButton.setSelected(selected);
    }

    private void initView(View view) {
        actionButton = view.findViewById(R.id.iv_btn1);
        actionButton.setOnClickListener(this);
        // Reports the page as shown each time its view is created, so recreating the view reports
        // it again.
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_TUTORIAL_SHOW);
        setButtonSelected(true);

        View title = view.findViewById(R.id.tutorial_4_title);
        View content = view.findViewById(R.id.tutorial_4_main);
        int width = DeviceTool.getScreenWidth();
        int height = DeviceTool.getScreenHeight();
        //按750宽的设计图比例计算顶部高度
        int topHeight = (int) ((width - DeviceTool.dp2px(20) * 2) * 169 / 750f);
        int availableHeight = height - topHeight - DeviceTool.dp2px(149 + 80) - DeviceTool
                .getStatusBarHeight();
        int mainViewWidth = width - DeviceTool.dp2px(10) * 2;
        //内容按固定宽高比缩放到可用区域内
        int mainViewHeight;
        // Keeps a width-to-height ratio of 0.84720230579: a box that is too wide has its width
        // shrunk to fit the height, otherwise the height follows the width. In the example
        // 1020/1365 ≈ 0.75, so the height becomes 1020/0.8472 = 1203.
        if (1f * mainViewWidth / availableHeight >= 0.84720230579f) {
            mainViewWidth = (int) (availableHeight * 0.84720230579f);
            mainViewHeight = availableHeight;
        } else {
            mainViewHeight = (int) (mainViewWidth / 0.84720230579f);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        //内容距离底边159dp
        params.bottomMargin = DeviceTool.dp2px(159);
        params.topMargin = topHeight + DeviceTool.dp2px(60);
        params.width = mainViewWidth;
        params.height = mainViewHeight;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        int spaceHeight = availableHeight - mainViewHeight;
        // In the example spaceHeight = 1365-1203 = 162, which exceeds 216/2 = 108, so the title
        // and content each move down by 81. topHeight is reused here to hold that shift.
        if (spaceHeight > topHeight / 2) {
            //剩余空间较大时，标题和内容一起下移剩余空间的一半
            topHeight = spaceHeight / 2;
            params.topMargin += topHeight;
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) title.getLayoutParams();
            params1.topMargin += topHeight;
            title.setLayoutParams(params1);
        }
        content.setLayoutParams(params);
    }

    @Override
    public void startAnimation() {}

    @Override
    public void stopAnimation() {}

    @Override
    public void onClick(View v) {
        // Acts only when TutorialUtil.canClick() allows it, the host is a TutorialActivity and the
        // clicked view is actionButton. Every other case returns without effect.
        if (!TutorialUtil.canClick() || v == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof TutorialActivity) {
                if (v.equals(actionButton)) {
                    ((TutorialActivity) activity).intentToMainActivity();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_TUTORIAL_CLICK, "0");
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    public void startEnterAnimation() {}
}

/*
 * Hosts the downloaded-avatar list, built in code as a title bar above a fragment container. The
 * title bar's action toggles between "edit" and "complete". Each tap calls the fragment's delete
 * and edit-state methods, then swaps the label through changeTitleBarText, which other code may
 * also call to keep the label in step.
 */
package com.dradenix.mjweather.assshop.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

/**
 * 我的助手：已下载形象的列表（AvatarSettingFragment）。标题栏右侧"编辑"/"完成"切换删除状态，
 * 长按列表也会切换
 */
public class AssistShopSettingSubActivity extends MJActivity {

    private MJTitleBar titleBar;
    private MJTitleBar.ActionText editAction;
    private AvatarSettingFragment fragment;

    public static void openSetting(Context context) {
        Intent intent = new Intent(context, AssistShopSettingSubActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new MJTitleBar(this);
        titleBar.setTitleText(R.string.setting_personality_function_clothes_shop_shift_assist);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        // Height 0 with weight 1 makes the container fill whatever the title bar leaves.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        editAction = new MJTitleBar.ActionText(R.string.edit) {
            @Override
            public void performAction(View view) {
                // The current label shows the mode: if it still reads "edit", the tap enters
                // editing and editing becomes true.
                boolean editing = getString(R.string.edit).equals(editAction.getText());
                // 退出编辑时删除已标记的形象
                fragment.deleteRealData();
                // The fragment field is assigned later in onCreate, but taps can only arrive after
                // onCreate returns.
                fragment.setEidtState(editing);
                changeTitleBarText(editing);
            }
        };
        titleBar.addAction(editAction);

        fragment = (AvatarSettingFragment) AvatarSettingFragment.newInstance();
        // Replaces into the container by the id set above; without that id, the transaction would
        // find no view.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    /**
     * @param editing 列表即将进入编辑状态时为 true，右侧文字变为"完成"
     */
    public void changeTitleBarText(boolean editing) {
        // Both the action object and the title bar's displayed text at action index 0 are updated,
        // so the check in performAction reads the new label on the next tap.
        editAction.replaceText(editing ? R.string.complete : R.string.edit);
        titleBar.setActionText(editing ? R.string.complete : R.string.edit, 0);
    }
}

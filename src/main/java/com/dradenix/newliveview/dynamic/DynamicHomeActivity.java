/*
 * Hosts a LiveViewDynamicFragment under a title bar, with one comment input bar shared by the
 * whole screen. initWindow sets the layout and soft-input handling, initView finds the views and
 * loads the first fragment, and initEvent wires the camera action and the send listener. The
 * fragment opens the input through showInputBox; a send is length-checked, then either handed to
 * the current fragment's addCommentRequest or, when logged out, deferred until the login screen
 * returns. Time between onResume and onPause is reported as a duration event.
 */
package com.dradenix.newliveview.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.mjweather.ipc.view.CommonPopupWindow;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewCommentInputView;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.NeedShowInputBoxActivity;
import com.dradenix.newliveview.camera.activity.EditLableActivity;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.ArrayList;

@Router(path = "newlive/dynamicHome")
public class DynamicHomeActivity extends NeedShowInputBoxActivity implements View.OnClickListener, CommonPopupWindow.PopWindowActionListener, LiveViewDynamicFragment.ShowInputListener {

    // data
    public static final String DYNAMIC = "dynamic";
    /**
     * Marks the login screen's return in onActivityResult, separate from the photo result handled
     * under request code 123.
     */
    private static final int LOGIN_REQUEST_CODE = 111;
    // view
    private FragmentManager fragmentManager;
    /**
     * Replaced by a fresh beginTransaction on each loadFragment, since a FragmentTransaction can
     * be committed only once.
     */
    private FragmentTransaction transaction;
    /**
     * The fragment currently in the container; comment sends and the post-login resend go to it,
     * and both skip the send while it is null.
     */
    private LiveViewDynamicFragment fragment;
    private MJTitleBar titleBar;
    private FrameLayout popWindowBackground;
    // 点击评论
    private LiveViewCommentInputView commentInput;
    /**
     * Makes only the first type-0 load pass the Intent's DYNAMIC extra; later type-0 loads create
     * the fragment with null instead.
     */
    private boolean dynamicLoaded = false;
    /**
     * Set in onResume; onPause reports now minus this as the visit duration, e.g. resumed at 10000
     * ms and paused at 25000 ms gives 15000.
     */
    private long resumedAt;

    @Override
    protected void initWindow() {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_SHOW);
        setContentView(R.layout.activity_dynamic_home);
        if (DeviceTool.isSDKHigh4_4()) {
            // 4.4.4 系统配合谷歌输入法时改用 adjustPan
            if (Build.VERSION.RELEASE.equals("4.4.4") && DeviceTool.isGoogleInputMethod(this)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new AndroidBug5497Workaround(this).statusIsTranslucent(true);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        commentInput = (LiveViewCommentInputView) findViewById(R.id.view_comment_input);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        popWindowBackground = (FrameLayout) findViewById(R.id.fl_pop_window_background);
        fragmentManager = getSupportFragmentManager();
        // Shows type 0 first; fragmentManager must already be set when this runs.
        loadFragment(DeviceTool.getStringById(R.string.liveView_dynamic), 0);
    }

    /**
     * Types 0 and 1 each replace the container with a new LiveViewDynamicFragment of that type,
     * register this activity as its ShowInputListener and store it in fragment; any other type
     * commits nothing and keeps the current fragment, though the input text is still cleared.
     */
    private void loadFragment(String title, int type) {
        transaction = fragmentManager.beginTransaction();
        // Text typed for the previous fragment's comment is dropped before the switch.
        clearInputViewText();
        switch (type) {
            case 0:
                if (!dynamicLoaded) {
                    dynamicLoaded = true;
                    // 首次加载时带上 Intent 中传入的动态
                    PictureDynamic dynamic = getIntent().getParcelableExtra(DYNAMIC);
                    LiveViewDynamicFragment dynamicFragment = LiveViewDynamicFragment.newInstance(0, dynamic);
                    dynamicFragment.setShowInputListener(this);
                    transaction.replace(R.id.fl_container_fragment, dynamicFragment).commit();
                    fragment = dynamicFragment;
                } else {
                    LiveViewDynamicFragment dynamicFragment = LiveViewDynamicFragment.newInstance(0, null);
                    dynamicFragment.setShowInputListener(this);
                    transaction.replace(R.id.fl_container_fragment, dynamicFragment).commit();
                    fragment = dynamicFragment;
                }
                break;
            case 1:
                LiveViewDynamicFragment dynamicFragment = LiveViewDynamicFragment.newInstance(1, null);
                dynamicFragment.setShowInputListener(this);
                transaction.replace(R.id.fl_container_fragment, dynamicFragment).commit();
                fragment = dynamicFragment;
                break;
            default:
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        titleBar.setTitleText(R.string.liveView_dynamic);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.icon_camera_dyanmic) {
            @Override
            public void performAction(View view) {
                openCamera();
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_CAMERA);
            }
        });
        // 点击评论发送按钮
        commentInput.setOnCommentSendListener(new LiveViewCommentInputView.OnCommentSendListener<DynamicComment>() {
            @Override
            public void onSend(String contentString, DynamicComment inputComment) {
                //评论限制长度为512个字符
                if (contentString == null || contentString.length() > 512) {
                    // Null or longer than 512 characters is rejected with a toast and nothing is
                    // sent; 512 characters pass, 513 do not.
                    ToastTool.showToast(R.string.max_char_limit);
                    return;
                }
                // When logged out nothing is sent now; onActivityResult later reads the text and
                // target comment back from commentInput and sends them.
                if (!AccountProvider.getInstance().isLogin()) {
                    // 跳转登录指定页面
                    Intent intent = new Intent();
                    intent.setClassName(DynamicHomeActivity.this, "com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity");
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                } else {
                    // 添加评论或回复
                    if (null != fragment) {
                        fragment.addCommentRequest(contentString, inputComment);
                    }
                }
            }
        });
    }

    /**
     * Called by the fragment for a comment to reply to; the cache key combines dynamic_id, the
     * comment id and 0, and the comment stored via setCommentImpl is what onActivityResult reads
     * back after login.
     */
    @Override
    public void showInputBox(final DynamicComment comment) {
        commentInput.setCacheKey(comment.dynamic_id, comment.id, 0);
        commentInput.setCommentImpl(comment.nick, comment);
        commentInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearInputViewText() {
        commentInput.clearInputText();
    }

    /**
     * Shows popWindowBackground while isShowing is true and removes it from layout with GONE when
     * false.
     */
    @Override
    public void isShowing(boolean isShowing) {
        if (isShowing) {
            popWindowBackground.setVisibility(View.VISIBLE);
        } else {
            popWindowBackground.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideAutoView() {
        commentInput.hideAutoView();
    }

    @Override
    protected boolean rootViewActionDownListener() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any login result other than RESULT_CANCELED counts as success and resends the pending
        // input from commentInput to the current fragment.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode != Activity.RESULT_CANCELED) {
            if (null != fragment) {
                fragment.addCommentRequest(commentInput.getContentString(), (DynamicComment) commentInput.getCommentImpl());
            }
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // 上传图片
            ArrayList selectPhotos = data.getParcelableArrayListExtra("result_extra_data");
            // Selected photos from result_extra_data are passed to EditLableActivity as
            // extra_data_image, with extra_data_source set to 3.
            Intent intent = new Intent(this, EditLableActivity.class);
            intent.putParcelableArrayListExtra("extra_data_image", selectPhotos);
            intent.putExtra("extra_data_source", 3);
            startActivity(intent);
        }
    }

    // 调用照相
    private void openCamera() {
        // Allows multiple selection of up to 9 photos with the gallery disabled, and passes crop
        // options whose sizes and aspects are all 0.
        GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(false).setLimit(9).useGallery(false).create();
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0).create();
        PhotoActivity.takePhoto(this, DeviceTool.getStringById(R.string.please_select), galleryOptions, cropOptions, 3);
    }

    @Override
    public void onClick(View view) {
        if (!Utils.canClick()) {
            return;
        }
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected String getPageTag() {
        return "newliveview_moves";
    }

    @Override
    public void onMenuItemClick(String title, int position) {
        titleBar.setTitleText(title);
        loadFragment(title, position);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_TOP_CLICK, "" + (position + 1));
    }

    @Override
    protected void onPause() {
        super.onPause();
        long duration = System.currentTimeMillis() - resumedAt;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_DURATION, "", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedAt = System.currentTimeMillis();
    }
}

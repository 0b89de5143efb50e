/*
 * Drives the comment input screen. It binds the edit box, send button, switch button and @ button,
 * measures the soft keyboard on each global layout pass, and sizes the quick-input panel to that
 * height so the panel and keyboard can swap places. Picking a followed user through
 * AttentionListActivity inserts an @ token drawn as an image span and records an AtInfo.
 * atInfoList is the shared state: the text watcher keeps it in step with the text, and getAtSnsId
 * reads it back. When the @ button is enabled, the clipboard and cut handlers rewrite @ tokens
 * into nickname form as text leaves the box. bindViews must run before any method that uses the
 * views, and onDestroy removes the layout and clipboard listeners.
 */
package com.dradenix.newliveview.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.mqn.entity.FansList;
import com.dradenix.http.videotab.entity.AtInfo;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.comment.at.AttentionListActivity;
import com.dradenix.forum.ui.MyImageSpan;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.Iterator;

public class CommentInputPresenter2 extends MJPresenter implements View.OnClickListener {//评论输入Presenter

    private Activity activity;
    private View rootView;
    private View inputLayoutContainer;
    private CutListenerEditText inputEditText;
    private ImageView switchButton;
    private View atButton;
    private View fastInputView;
    private LinearLayout.LayoutParams fastInputLayoutParams;
    private InputLinearLayout inputLayout;

    private FastSelectItemPresenter fastSelectPresenter;

    private TextView sendButton;
    /**
     * Height seen on the previous expand pass. The panel is resized only when a new measurement
     * differs from it, and it is reset to 0 when the keyboard hides.
     */
    private int lastKeyboardHeight = 0;
    /**
     * Latest measured keyboard height in pixels; the switch button also reads it to judge whether
     * the keyboard is open.
     */
    private int keyboardHeight;

    /**
     * Set when the keyboard was closed, either by the layout listener or by the switch button. The
     * switch button toggles on this flag.
     */
    private boolean keyboardHidden;
    /**
     * Set once the keyboard has opened. The layout listener treats a zero height as a hide only
     * while this is true, so repeated zero-height passes do nothing.
     */
    private boolean fastPanelShowing;
    private Rect visibleFrame;

    /**
     * Stays null until showAtBtn(true) or setCommentText with a non-empty list assigns it.
     */
    private ArrayList<AtInfo> atInfoList;//用于统计@过的全部的人(用于处理复制)
    /**
     * Selects which click event the @ button reports: 1001 and 1000 map to different tags, and any
     * other value reports none.
     */
    private int typeFrom;

    CommentInputPresenter2(ICallback callback, Activity activity) {
        super(callback);
        this.activity = activity;
    }

    //监听键盘展开隐藏
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // One Rect is reused across layout passes rather than allocating one per pass.
            if (visibleFrame == null) {
                visibleFrame = new Rect();
            }
            // The layout params are fetched once, so later height changes edit the same object.
            if (fastInputLayoutParams == null) {
                fastInputLayoutParams = (LinearLayout.LayoutParams) fastInputView.getLayoutParams();
            }
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            final int visibleHeight = visibleFrame.bottom - visibleFrame.top;
            // Get screen height (this includes status bar)
            final int screenHeight = Math.max(GlobalUtils.getScreenHeightWithoutCache(activity), rootView.getHeight());
            final int statusBarHeight = DeviceTool.getStatusBarHeight();
            // Calculate the height of the keyboard
            keyboardHeight = screenHeight - visibleHeight - statusBarHeight;
            // Only a non-zero height that differs from the last one triggers the resize, so
            // repeated passes with the keyboard open do no work.
            if (keyboardHeight > 0 && keyboardHeight != lastKeyboardHeight) {//键盘展开
                lastKeyboardHeight = keyboardHeight;
                inputLayout.setVisibility(View.VISIBLE);
                // The panel takes exactly the keyboard height, so it fills the same space the
                // keyboard occupied.
                fastInputLayoutParams.height = keyboardHeight;
                fastInputView.setLayoutParams(fastInputLayoutParams);
                fastInputView.requestLayout();
                // Showing the panel content is posted 200 ms later rather than run inside this
                // layout pass.
                inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fastSelectPresenter.show();
                    }
                }, 200);
                fastPanelShowing = true;
                keyboardHidden = false;
            } else if (keyboardHeight == 0 && fastPanelShowing) {//键盘隐藏
                lastKeyboardHeight = 0;
                fastPanelShowing = false;
                keyboardHidden = true;
            }
        }
    };

    //监听输入框的输入
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //before>8&&count==0 用来判断执行了删除,在EditText进行了删除动作，也就说删掉了一段文字
            if (before > 8 && count == 0) {
                deleteAt(s.toString());
                return;
            }
            // Text over 500 characters is cut back to the first 500, with the cursor at the end.
            // The setText call runs this watcher again with the shorter text.
            if (s.length() > 500) {
                inputEditText.setText(s.subSequence(0, 500));
                inputEditText.setSelection(500);
                ToastTool.showToast(R.string.input_more_than_upper_limit);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Send is enabled only while the box holds at least one character.
            sendButton.setEnabled(!TextUtils.isEmpty(s.toString()));
        }
    };

    /**
     * Removes every AtInfo whose @ token no longer appears in str. A
     * null str counts as empty text.
     */
    public void deleteAt(String str) {
        if (atInfoList == null || atInfoList.isEmpty()) {
            return;
        }
        if (str == null) {
            str = "";
        }
        // Removal goes through the iterator so the list can shrink while it is being walked.
        Iterator<AtInfo> iterator = atInfoList.iterator();
        AtInfo item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (!str.contains(AtInfo.appendAtSnsIdString(item.sns_id))) {//不包含删除项，需要在List移除
                iterator.remove();
            }
        }
    }

    public ArrayList<AtInfo> getAtInfoList() {
        return atInfoList;
    }

    /**
     * Joins the sns ids of every recorded mention with commas, in insertion order and with no
     * trailing comma; three entries give id1,id2,id3. A null or empty list gives an empty string.
     */
    public String getAtSnsId() {
        if (atInfoList == null || atInfoList.isEmpty()) {
            return "";
        }
        final int size = atInfoList.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(atInfoList.get(i).sns_id);
            if (i < size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    private ClipboardManager clipboardManager;

    /**
     * 添加在《我的关注》中监听到的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101, the code used by openLoginActivityForSelectAt, is handled. For 101 the
        // keyboard is reopened whatever the result.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                FansList.Item item = (FansList.Item) data.getSerializableExtra("key_at_data");
                if (item != null) {
                    // The token is taken as the sns id plus 2 characters, the same length the span
                    // covers below. The insert is refused if the total would exceed the
                    // 500-character limit.
                    int length = inputEditText.getText().toString().length() + item.snsId.length() + 2;
                    if (length > 500) {//超过500字的字符长度限制
                        ToastTool.showToast(R.string.input_more_than_upper_limit);
                        return;
                    }
                    AtInfo atInfo = new AtInfo(item.snsId, item.nickName);
                    // The duplicate check relies on AtInfo.equals. A repeated user, or an eleventh
                    // mention, is refused with a toast and leaves the text unchanged.
                    if (atInfoList.contains(atInfo)) {//已经@过了
                        ToastTool.showToast(R.string.already_at_user);
                        showKeyboard();
                        return;
                    }
                    if (atInfoList.size() >= 10) {
                        ToastTool.showToast(R.string.most_at_10_user);
                        showKeyboard();
                        return;
                    }
                    atInfoList.add(atInfo);
                    String appendName = AtInfo.appendAtSnsIdString(item.snsId);
                    Bitmap avaterBitmap = GlobalUtils.getBitmapByString(item.nickName);
                    SpannableString spanString = new SpannableString(appendName);
                    MyImageSpan myImageSpan = new MyImageSpan(activity, avaterBitmap);
                    // The image span covers the whole token and draws a bitmap built from the
                    // nickname in place of the id text. Inclusive-exclusive means text typed at
                    // the token's start joins the span.
                    spanString.setSpan(myImageSpan, 0, item.snsId.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The token is inserted at the selection start, so any selected text is kept
                    // rather than replaced.
                    inputEditText.getEditableText().insert(inputEditText.getSelectionStart(), spanString);
                }
            }
            showKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_switch) {//快捷入口
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = GlobalUtils.getScreenHeightWithoutCache(activity);
            // The keyboard counts as closed when its last measured height is at most a fifth of
            // the screen and the visible frame reaches at least three quarters down. On a 2000 px
            // screen that means a height of 400 or less and a bottom of 1500 or more.
            if (keyboardHeight <= screenHeight / 5 && screenHeight * 3 / 4 <= rect.bottom) {//键盘关闭
                // With the keyboard closed, keyboardHidden decides between reopening the keyboard
                // and showing the quick panel at a fixed height of 800 pixels.
                if (keyboardHidden) {
                    keyboardHidden = false;
                    fastPanelShowing = true;
                    DeviceTool.showKeyboard(inputEditText);
                } else {
                    DeviceTool.hideKeyboard(inputEditText);
                    // The panel content is built only if it is not already set up, since the
                    // layout listener may have shown it.
                    if (!fastSelectPresenter.isInit()) {
                        fastSelectPresenter.show();
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fastInputView.getLayoutParams();
                    layoutParams.height = 800;
                    fastInputView.setLayoutParams(layoutParams);
                    keyboardHidden = true;
                }
            } else {
                // When the keyboard still measures as open, the switch toggles it based on
                // keyboardHidden alone.
                if (keyboardHidden) {
                    if (!fastSelectPresenter.isInit()) {
                        fastSelectPresenter.show();
                    }
                    DeviceTool.showKeyboard(inputEditText);
                    fastPanelShowing = true;
                    keyboardHidden = false;
                } else {
                    DeviceTool.hideKeyboard(inputEditText);
                    keyboardHidden = true;
                }
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENT_QUIK_CLICK);
        } else if (id == R.id.iv_at) {//@好友按钮点击
            // Logged-in users go straight to the follow list with request 101. Others go to login
            // with request 102, while onActivityResult here acts only on 101.
            if (AccountProvider.getInstance().isLogin()) {
                openLoginActivityForSelectAt();
            } else {
                AccountProvider.getInstance().openLoginActivityForResult(activity, 102);
            }
            if (typeFrom == 1001) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_REVIEWBOX_AT_CLICK);
            } else if (typeFrom == 1000) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENT_AT_CLICK);
            }
        } else if (id == R.id.view_input_layout) {
        }
    }

    /**
     * Detaches the global layout listener, using the pre-API-16 method on old devices, and also
     * detaches the clipboard listener if showAtBtn registered one.
     */
    void onDestroy() {
        if (Build.VERSION.SDK_INT < 16) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        }
    }

    /**
     * Opens the follow list with request 101; the chosen user comes back through onActivityResult.
     */
    public void openLoginActivityForSelectAt() {
        Intent intent = new Intent(activity, AttentionListActivity.class);
        activity.startActivityForResult(intent, 101);
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    /**
     * 是否显示@好友按钮
     */
    public void showAtBtn(boolean showAtBtn) {
        // Mentions are enabled only when the flag is true and the @ button is bound. This call
        // creates atInfoList and starts clipboard watching, so it belongs after bindViews.
        if (showAtBtn && atButton != null) {
            atButton.setVisibility(View.VISIBLE);
            atInfoList = new ArrayList<>();
            clipboardManager = (ClipboardManager) AppDelegate.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        }
    }

    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // Rewrites the first clip item so that each recorded @ id token becomes its nickname
            // form. Clips with no item text, no recorded mentions, or no matching token are left
            // alone.
            final ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() <= 0) {
                return;
            }
            String beforeText;
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && item.getText() != null) {
                beforeText = item.getText().toString();
            } else {
                return;
            }
            if (atInfoList == null || atInfoList.isEmpty()) {
                return;
                //没有@过的人
            }
            String replaceText = beforeText;
            final int size = atInfoList.size();
            AtInfo atInfo;
            String appendAtSnsIdText;
            String appendNick;
            for (int i = 0; i < size; i++) {
                atInfo = atInfoList.get(i);
                appendAtSnsIdText = AtInfo.appendAtSnsIdString(atInfo.sns_id);
                if (replaceText.contains(appendAtSnsIdText)) {//显示昵称
                    appendNick = AtInfo.appendAtNickString(atInfo.nick);
                    replaceText = replaceText.replace(appendAtSnsIdText, appendNick);
                }
            }
            // The clip is only written when a token was replaced, so the change notice for our own
            // write finds nothing left to replace and stops there.
            if (replaceText.equals(beforeText)) {
                return;
            }
            // The listener is removed while the clip is written and re-added afterwards; an
            // exception from the write is swallowed.
            clipboardManager.removePrimaryClipChangedListener(this);
            ClipData clip = ClipData.newPlainText(null, replaceText);
            try {
                clipboardManager.setPrimaryClip(clip);
            } catch (Throwable ignored) {
                //写入剪贴板失败时忽略
            }
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    };


    /**
     * Does nothing before bindViews has set the edit box.
     */
    public void showKeyboard() {
        if (inputEditText != null) {
            inputEditText.requestFocus();
            DeviceTool.showKeyboard(inputEditText);
        }
    }

    String getInputText() {
        return inputEditText.getText().toString();
    }

    /**
     * Must run before the other view methods. It looks up the views, wires the click and text
     * listeners, sets the initial send state, and registers the layout listener that onDestroy
     * removes, then opens the keyboard.
     */
    void bindViews(View mContentView) {
        this.rootView = mContentView;
        inputLayoutContainer = mContentView.findViewById(R.id.view_input_layout);
        inputEditText = (CutListenerEditText) mContentView.findViewById(R.id.et_input);
        fastInputView = (LinearLayout) mContentView.findViewById(R.id.view_fast_input);
        switchButton = (ImageView) mContentView.findViewById(R.id.iv_switch);
        // This is the same view as inputLayoutContainer, held again under its InputLinearLayout
        // type.
        inputLayout = (InputLinearLayout) mContentView.findViewById(R.id.view_input_layout);
        atButton = mContentView.findViewById(R.id.iv_at);

        switchButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        inputLayoutContainer.setOnClickListener(this);

        sendButton = (TextView) mContentView.findViewById(R.id.tv_send);
        View root = mContentView.findViewById(R.id.ff_button);
        root.setOnClickListener(this);

        inputEditText.addTextChangedListener(textWatcher);


        // The send state is set here because the watcher fires only on later edits.
        sendButton.setEnabled(!TextUtils.isEmpty(inputEditText.getText().toString()));

        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        mContentView.findViewById(R.id.ff_button).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_content_input).setOnClickListener(this);
        /***cut item  click**/
        inputEditText.setOnCutMenuItemClickListener(mOnCutMenuItemClickListener);
        showKeyboard();
    }

    void setFastSelectPresenter(FastSelectItemPresenter fastSelectPresenter) {
        this.fastSelectPresenter = fastSelectPresenter;
    }

    void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    /**
     * 剪切时把@的snsId文本替换为昵称
     */
    public CutListenerEditText.OnCutMenuItemClickListener mOnCutMenuItemClickListener = new CutListenerEditText.OnCutMenuItemClickListener() {
        @Override
        public ClipData onCut(ClipData clip) {
            // Performs the same rewrite as the clipboard listener but returns the new clip. It
            // returns null when the first item has no text or nothing has been mentioned; a clip
            // with no matching token comes back as an unchanged plain-text copy.
            String beforeText;
            ClipData.Item item = clip.getItemAt(0);
            if (item != null && item.getText() != null) {
                beforeText = item.getText().toString();
            } else {
                return null;
            }
            if (atInfoList == null || atInfoList.isEmpty()) {
                return null;
                //没有@过的人
            }
            String replaceText = beforeText;
            final int size = atInfoList.size();
            AtInfo atInfo;
            String appendAtSnsIdText;
            String appendNick;
            for (int i = 0; i < size; i++) {
                atInfo = atInfoList.get(i);
                appendAtSnsIdText = AtInfo.appendAtSnsIdString(atInfo.sns_id);
                if (replaceText.contains(appendAtSnsIdText)) {//显示昵称
                    appendNick = AtInfo.appendAtNickString(atInfo.nick);
                    replaceText = replaceText.replace(appendAtSnsIdText, appendNick);
                }
            }
            return ClipData.newPlainText(null, replaceText);
        }
    };

    /**
     * Restores a draft. With no mentions, the text is inserted at the cursor. Otherwise the list
     * replaces atInfoList, and the whole box is set to the text with an image span over each
     * recorded token. In both cases the keyboard is opened.
     */
    void setCommentText(String commentString, ArrayList<AtInfo> list) {
        if (list == null || list.isEmpty()) {
            inputEditText.getEditableText().insert(inputEditText.getSelectionStart(), commentString);
            inputEditText.requestFocus();
        } else {
            atInfoList = list;
            final int size = list.size();
            AtInfo atInfo;
            SpannableStringBuilder builder = new SpannableStringBuilder(commentString);
            String appendAtSnsIdText;
            for (int i = 0; i < size; i++) {
                atInfo = list.get(i);
                appendAtSnsIdText = AtInfo.appendAtSnsIdString(atInfo.sns_id);
                if (commentString.contains(appendAtSnsIdText)) {//包含@
                    // indexOf finds only the first occurrence, so a token that appears twice in
                    // the text gets a single span.
                    int index = commentString.indexOf(appendAtSnsIdText);
                    Bitmap avaterBitmap = GlobalUtils.getBitmapByString(atInfo.nick);
                    MyImageSpan myImageSpan = new MyImageSpan(activity, avaterBitmap);
                    builder.setSpan(myImageSpan, index, index + appendAtSnsIdText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            inputEditText.setText(builder);
            inputEditText.requestFocus();
        }
        DeviceTool.showKeyboard(inputEditText);
    }
}

/*
 * Holds the state of the comment input panel, which the helper listeners in this package share
 * through its package-private fields. The keyboard listeners record screen and bar heights here,
 * while the text watcher and clipboard listeners read the mention list. Mentions live in
 * atInfoList, which showAtBtn creates along with a clipboard listener, but only when the mention
 * button exists. Picking a user from the attention list inserts an image span for that user at the
 * cursor and records the user, and deleting text drops a user whose token is gone. getAtSnsId and
 * getAtInfoList expose the mentions for the result intent.
 */
package com.dradenix.newliveview.comment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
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
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

public class CommentInputPresenter extends MJPresenter implements View.OnClickListener {
    ImageView switchButton;
    CutListenerEditText editText;
    Activity activity;
    View rootView;
    View inputContainer;
    TextView sendButton;
    LinearLayout.LayoutParams containerParams;
    /**
     * Root view height from the first layout; WindowLayoutListener compares it with the current
     * height to spot a compressed root.
     */
    int measuredHeight;
    /**
     * Set on the first layout when the navigation bar has a height and the root is taller than the
     * screen height; the bar height is then added to the keyboard height.
     */
    boolean hasNavigationBar;
    int navigationBarHeight;
    /**
     * Cached once computed; zero means not yet known.
     */
    int statusBarHeight;
    /**
     * Reused Rect that receives the window's visible display frame on each layout pass.
     */
    Rect visibleFrame;
    FastSelectItemPresenter fastSelectPresenter;
    InputLinearLayout inputLayout;
    ClipboardManager clipboardManager;
    /**
     * Null until showAtBtn(true) runs with an at button present; after that it holds each
     * mentioned user once, with at most 10.
     */
    ArrayList<AtInfo> atInfoList;
    private View atButton;
    private int typeFrom;

    /**
     * Does nothing when the flag is false or the at button is not bound, and then atInfoList and
     * clipboardManager stay null.
     */
    public void showAtBtn(boolean showAtBtn) {
        if (showAtBtn) {
            if (atButton != null) {
                atButton.setVisibility(View.VISIBLE);
                atInfoList = new ArrayList<>();
                clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
            }
        }
    }

    /**
     * Removes at most one mention per call, the first whose sns-id token no longer occurs in
     * content. A null content counts as empty, so the first mention is then removed.
     */
    public void deleteAt(String content) {
        if (atInfoList != null && !atInfoList.isEmpty()) {
            if (content == null) {
                content = "";
            }
            AtInfo atInfoToDelete = null;
            for (AtInfo atInfo : atInfoList) {
                String atSnsIdString = AtInfo.appendAtSnsIdString(atInfo.sns_id);
                if (!content.contains(atSnsIdString)) {
                    atInfoToDelete = atInfo;
                    break;
                }
            }
            if (atInfoToDelete != null) {
                atInfoList.remove(atInfoToDelete);
            }
        }
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    public ArrayList<AtInfo> getAtInfoList() {
        return atInfoList;
    }

    /**
     * Joins the sns ids with commas in list order, so ids a and b give "a,b"; a null or empty list
     * gives an empty string.
     */
    public String getAtSnsId() {
        if (atInfoList == null || atInfoList.isEmpty()) {
            return "";
        } else {
            int size = atInfoList.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(atInfoList.get(i).sns_id);
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
    }

    /**
     * Focuses and opens the keyboard 200 ms later; the argument is only checked for null, and the
     * edit text is what gets focused.
     */
    private void showKeyboardDelayed(View v) {
        if (v != null) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    DeviceTool.showKeyboard(editText);
                }
            }, 200);
        }
    }

    /**
     * Adds to atInfoList, so showAtBtn(true) must have created the list before a user is picked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CommentInputActivity.REQUEST_CODE_SELECT_AT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                FansList.Item item = (FansList.Item) data.getSerializableExtra("key_at_data");
                if (item != null) {
                    int contentLength = editText.getText().toString().length();
                    // The token is counted as the sns id plus two characters, the same length the
                    // span below covers. For example, 490 characters plus an 8-character id give
                    // exactly 500 and are allowed, while a 9-character id is refused.
                    if (contentLength + item.snsId.length() + 2 > 500) {
                        ToastTool.showToast(R.string.input_more_than_upper_limit);
                        return;
                    }
                    AtInfo atInfo = new AtInfo(item.snsId, item.nickName);
                    // Duplicates are found through AtInfo equality, and no more than 10 users can
                    // be mentioned; both refusals reopen the keyboard.
                    if (atInfoList.contains(atInfo)) {
                        ToastTool.showToast(R.string.already_at_user);
                        showKeyboardDelayed(editText);
                        return;
                    } else if (atInfoList.size() >= 10) {
                        ToastTool.showToast(R.string.most_at_10_user);
                        showKeyboardDelayed(editText);
                        return;
                    } else {
                        atInfoList.add(atInfo);
                    }
                    Bitmap bitmap = GlobalUtils.getBitmapByString(item.nickName);
                    // The span covers the whole sns-id token with a bitmap drawn from the nickname
                    // and is inserted at the cursor.
                    SpannableString spannableString = new SpannableString(AtInfo.appendAtSnsIdString(item.snsId));
                    spannableString.setSpan(new MyImageSpan(activity, bitmap), 0, 1 + item.snsId.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.getEditableText().insert(editText.getSelectionStart(), spannableString);
                }
            }
            // Also reached on cancel or when no data came back, so the keyboard returns once the
            // picker closes.
            showKeyboardDelayed(editText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_switch) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = GlobalUtils.getScreenHeightWithoutCache(activity);
            // The keyboard counts as shown when the visible frame ends above three quarters of the
            // screen. On a 2000-pixel screen the threshold is 1500, so a frame bottom of 1200
            // hides the keyboard and 1900 shows it.
            if ((screenHeight * 3) / 4 > rect.bottom) {
                DeviceTool.hideKeyboard(editText);
            } else {
                DeviceTool.showKeyboard(editText);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENT_QUIK_CLICK);
        } else if (id == R.id.iv_at) {
            // A logged-out user is sent to login first; CommentInputActivity opens the picker
            // after that login succeeds.
            boolean login = AccountProvider.getInstance().isLogin();
            if (login) {
                openLoginActivityForSelectAt();
            } else {
                AccountProvider.getInstance().openLoginActivityForResult(activity, CommentInputActivity.REQUEST_CODE_LOGIN_FOR_AT);
            }
            if (typeFrom == CommentInputActivity.TYPE_FROM_SMALL_VIDEO) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_REVIEWBOX_AT_CLICK);
            } else if (typeFrom == CommentInputActivity.TYPE_FROM_PICTURE_DETAIL) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENT_AT_CLICK);
            }
        } else if (id == R.id.view_input_layout) {
        }
    }

    /**
     * Starts the attention list for REQUEST_CODE_SELECT_AT; onActivityResult above receives the
     * chosen user under key_at_data.
     */
    public void openLoginActivityForSelectAt() {
        Intent intent = new Intent(activity, AttentionListActivity.class);
        activity.startActivityForResult(intent, CommentInputActivity.REQUEST_CODE_SELECT_AT);
    }

    public void showKeyboard() {
        if (editText != null) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    DeviceTool.showKeyboard(editText);
                }
            }, 200);
        }
    }
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;
    public CutListenerEditText.OnCutMenuItemClickListener mOnCutMenuItemClickListener;

    /**
     * Links a ClipChangeListener back to this presenter so it can reach the clipboard manager and
     * the mentions; showAtBtn is what registers it.
     */
    protected CommentInputPresenter() {
        super(null);
        ClipChangeListener clipChangeListener = new ClipChangeListener();
        clipChangeListener.presenter = this;
        clipChangedListener = clipChangeListener;
    }
}

/*
 * Comment input panel that pairs an edit box with a send button inside an auto-height layout and
 * keeps unsent drafts in memory under a cache key. A host sets a cache key and optionally a reply
 * target, then shows the panel. Showing it focuses the editor, opens the keyboard and restores the
 * draft for the current key. Hiding the auto view saves the draft, and closing the keyboard hides
 * the panel. Send hands the text and the reply target to the listener; clearInputText drops the
 * draft for one key, and detaching from the window drops all of them.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.mjweather.ipc.view.comment.AutoHeightLayout;
import com.dradenix.mjweather.ipc.view.comment.Utils;

import java.util.HashMap;

public class LiveViewCommentInputView<T> extends FrameLayout implements View.OnClickListener {
    private EditText editText;
    private TextView sendButton;
    private View spaceView;
    private AutoHeightLayout autoHeightLayout;
    private OnCommentSendListener sendListener;
    /**
     * Comment being replied to, or null when none is set; it is passed back unchanged to the send
     * listener with the text.
     */
    private T commentImpl;
    private AutoHeightLayout.OnAutoResizeListener resizeListener = new AutoHeightLayout.OnAutoResizeListener() {


        @Override
        public void OnHideAutoView() {
            saveInputText();
        }

        @Override
        public void OnSoftPop() {

        }

        @Override
        public void OnSoftClose() {
            autoHeightLayout.hideAutoView();
            setVisibility(GONE);
        }
    };
    private HashMap<String, String> cacheMap;
    private String cacheKey;

    public LiveViewCommentInputView(@NonNull Context context) {
        this(context, null);
    }

    private void saveInputText() {
        // The map is created lazily on the first save, so clearing or removing before any save
        // does nothing.
        if (cacheMap == null)
            cacheMap = new HashMap<>();
        cacheMap.put(cacheKey, editText.getText().toString());
    }

    private void initView(Context context) {
        inflate(context, R.layout.liveview_comment_input, this);
        autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);
        editText = (EditText) findViewById(R.id.edit_comment);
        sendButton = (TextView) findViewById(R.id.tv_send);
        spaceView = findViewById(R.id.v_input_manager_space);
        autoHeightLayout.setAutoHeightLayoutView(spaceView);
        autoHeightLayout.setOnAutoResizeListener(resizeListener);
        sendButton.setOnClickListener(this);
        autoHeightLayout.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the editor holds text, recomputed on every edit,
                // including restored drafts.
                sendButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    private void clearCache() {
        if (cacheMap != null) {
            cacheMap.clear();
        }
    }

    private void removeCache(String key) {
        if (cacheMap != null) {
            cacheMap.remove(key);
        }
    }

    private void restoreInputText() {
        // A key with no saved draft, a null key or no map at all empties the editor, so one key's
        // draft never shows under another.
        if (cacheMap != null && cacheKey != null) {
            if (cacheMap.containsKey(cacheKey)) {
                String data = cacheMap.get(cacheKey);
                editText.setText(data);
            } else {
                editText.setText("");
            }
            return;
        }
        editText.setText("");
    }

    public void clearInputText() {
        // Drops the draft of the current key so it is not restored the next time the panel opens.
        removeCache(cacheKey);
        if (editText != null) {
            editText.setHint(R.string.hint_input);
            editText.setText("");
            commentImpl = null;
        }
    }

    public T getCommentImpl() {
        return commentImpl;
    }


    public String getContentString() {
        return editText.getText().toString();
    }

    public void hideAutoView() {
        autoHeightLayout.hideAutoView();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // The panel is hidden before sending; empty text closes it without calling the
                // listener.
                autoHeightLayout.hideAutoView();
                setVisibility(GONE);
                String content = editText.getText().toString();
                if (sendListener != null && !TextUtils.isEmpty(content)) {
                    sendListener.onSend(content, commentImpl);
                }
                break;
            case R.id.rrl_rize_layout:
                autoHeightLayout.hideAutoView();
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearCache();
    }

    public void setCacheKey(long snsId, long ownerSnsId, long topCommentId) {
        // Joins the three ids with hyphens, e.g. 12, 34 and 0 give "12-34-0", so each combination
        // of the three ids has its own draft.
        cacheKey = snsId + "-" + ownerSnsId + "-" + topCommentId;
    }

    public void setCommentImpl(String showNickName, T itemImpl) {
        this.commentImpl = itemImpl;
        // Shows a reply hint with the nickname only when both the target and the name are given;
        // otherwise it shows the standard hint.
        if (itemImpl != null && showNickName != null) {
            editText.setHint("回复" + showNickName + ":");
        } else {
            editText.setHint(R.string.hint_input);
        }
    }

    public void setListener(boolean isListener) {
        autoHeightLayout.setListener(isListener);
    }


    public void setOnCommentSendListener(OnCommentSendListener sendListener) {
        this.sendListener = sendListener;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Focus is requested before the keyboard is opened for the editor; the draft is restored
        // last, and the text watcher then updates the send button again.
        if (visibility == VISIBLE) {
            editText.requestFocus();
            sendButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
            Utils.openSoftKeyboard(editText);
            restoreInputText();
        }
    }

    public interface OnCommentSendListener<T> {
        void onSend(String content, T itemImpl);
    }

    public LiveViewCommentInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveViewCommentInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}

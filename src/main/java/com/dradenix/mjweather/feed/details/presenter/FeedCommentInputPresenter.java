/*
 * Shows a comment input bar above the soft keyboard and passes close and send actions to a
 * callback. init binds the views, enables the send button only while the text is non-empty,
 * registers a global layout listener on the activity's decor view and opens the keyboard. On each
 * layout pass the listener works out the keyboard height from the visible display frame. When that
 * height becomes a new positive value, the input bar's bottom margin is set to it. When it drops
 * to exactly zero after the keyboard was shown, the callback's closeInput is called. onDestroy
 * removes the listener from the decor view, so it has to be called before the activity is
 * discarded.
 */
package com.dradenix.mjweather.feed.details.presenter;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.base.MJPresenter;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;

/**
 * The callback is handed to the MJPresenter constructor and also kept here, because closeInput and
 * send are called on it directly.
 */
public class FeedCommentInputPresenter extends MJPresenter implements View.OnClickListener {
    private FeedCommentInputPresenterCallback callback;


    private FrameLayout.LayoutParams inputLayoutParams;
    private View rootView;
    private EditText inputEditText;
    private Rect visibleFrame;
    private int keyboardHeight;
    /**
     * The last positive keyboard height already applied as a margin, so repeated layout passes
     * with the same height do not post the margin update again.
     */
    private int lastKeyboardHeight;
    private View inputLayoutView;
    /**
     * Becomes true once a positive keyboard height is seen; a height of zero only closes the input
     * after this has been set.
     */
    private boolean keyboardShown;
    private View bgSpaceView;
    private TextView sendTextView;
    private Activity activity;


    public FeedCommentInputPresenter(FeedCommentInputPresenterCallback callback, Activity activity) {
        super(callback);
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * The root view must contain v_bg_space, et_input and tv_send, because they are used without
     * null checks; inputLayoutParams is only set when view_input_layout is found, and the cast
     * requires that view's parent to be a FrameLayout.
     */
    public void init(View rootView, String nickName) {
        this.rootView = rootView;
        bgSpaceView = rootView.findViewById(R.id.v_bg_space);
        inputEditText = rootView.findViewById(R.id.et_input);
        inputLayoutView = rootView.findViewById(R.id.view_input_layout);

        if (inputLayoutView != null) {
            inputLayoutParams = (FrameLayout.LayoutParams) inputLayoutView.getLayoutParams();
        }
        sendTextView = rootView.findViewById(R.id.tv_send);
        inputEditText.addTextChangedListener(textWatcher);
        // The watcher only reacts to later edits, so the send button's starting state is set from
        // whatever text is already there.
        sendTextView.setEnabled(!TextUtils.isEmpty(inputEditText.getText().toString()));
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        bgSpaceView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        // A null or empty nickname keeps the hint defined in the layout.
        if (!TextUtils.isEmpty(nickName)) {
            inputEditText.setHint("回复" + nickName + ":");
        }
        // Focus is taken before the keyboard is requested so that the keyboard attaches to this
        // edit text.
        inputEditText.requestFocus();
        DeviceTool.showKeyboard(inputEditText);
        bgSpaceView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
    }


    /**
     * 监听键盘高度
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (visibleFrame == null) {
                visibleFrame = new Rect();
            }
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            int usableViewHeight = visibleFrame.bottom - visibleFrame.top;
            // The larger of the uncached screen height and the root view height is used, but the
            // decor view height below caps it.
            final int screenHeight = Math.max(GlobalUtils.getScreenHeightWithoutCache(activity), rootView.getHeight());
            int statusBarHeight = DeviceTool.getStatusBarHeight();
            // Example: window 2340, visible frame 1500, status bar 80 gives a keyboard height of
            // 760; with the keyboard closed the frame fills the window above any navigation bar
            // and this comes out near 0.
            keyboardHeight = Math.min(screenHeight, activity.getWindow().getDecorView().getHeight())
                    - usableViewHeight - statusBarHeight;

            // Only an exact zero closes the input; a small positive leftover height falls into the
            // next branch instead.
            if (keyboardHeight == 0 && keyboardShown) {
                if (callback != null) {
                    callback.closeInput();
                }
            } else if (keyboardHeight > 0 && keyboardHeight != lastKeyboardHeight) {
                // For example, heights of 760 and then 760 again post one update; a change to 820
                // posts another.
                lastKeyboardHeight = keyboardHeight;
                keyboardShown = true;
                // The runnable reads the keyboardHeight field when it runs, so after the 100 ms
                // delay it applies the latest measured height, not the value seen when it was
                // posted.
                inputLayoutView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputLayoutParams.bottomMargin = keyboardHeight;
                        inputLayoutView.setLayoutParams(inputLayoutParams);
                    }
                }, 100);
            }
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_bg_space) {
            callback.closeInput();
        } else if (id == R.id.tv_send) {
            String commentContent = inputEditText.getText().toString();
            if (!TextUtils.isEmpty(commentContent) && callback != null) {
                callback.send(commentContent);
            }
        }
    }

    /**
     * Below API 16 only the older removeGlobalOnLayoutListener name exists; later levels use
     * removeOnGlobalLayoutListener.
     */
    public void onDestroy() {
        if (Build.VERSION.SDK_INT < 16) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so clearing the text disables sending again.
            sendTextView.setEnabled(!TextUtils.isEmpty(s.toString()));
        }
    };


    /**
     * Implemented by the host that owns the input bar: closeInput hides it and send receives the
     * non-empty comment text.
     */
    public interface FeedCommentInputPresenterCallback extends ICallback {
        /**
         * 关闭评论框
         */
        void closeInput();

        /**
         * 发送评论
         */
        void send(String content);
    }
}

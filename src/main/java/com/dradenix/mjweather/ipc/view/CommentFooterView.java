/*
 * A list footer that shows one of four load states: loading with a spinner, "load more" with an
 * optional arrow, a failure message, or no more. Each state method records the state, sets the
 * spinner and arrow visibility, and picks the text and its color. A string or color given through
 * a setter wins; otherwise the method uses a built-in string resource or the shared default color.
 * The text, color and flag setters only store values, which take effect on the next state call.
 * The owner checks canLoadMore before starting another page request.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;

public class CommentFooterView extends RelativeLayout {
    /**
     * These state codes are accepted by refreshStatus. FAIL_BY_NET is only a request code, because
     * failByNet stores FAIL.
     */
    public static final int LOADING = 1;
    public static final int FAIL = 2;//请求失败
    public static final int DONE = 3;
    public static final int NO_MORE = 4;//没有更多
    public static final int FAIL_BY_NET = 5;//网络失败
    private View loadingProgress;
    private View arrowView;
    private TextView footerText;
    /**
     * Starts at 0, which matches no state, so canLoadMore returns false until done or fail has
     * run.
     */
    private int state;
    private boolean loadingProgressVisible = true;
    private boolean arrowVisible = true;
    private View contentRoot;
    private String loadingText;
    private String failText;
    private String failTextByNet;
    private String doneText;
    private String noMoreText;
    /**
     * Holds a color resource id, not a color value; it is resolved through DeviceTool.getColorById
     * each time it is applied.
     */
    private int textColor = R.color.c_80_1a1a1a;
    /**
     * The per-state colors are resource ids too, and 0 means unset, which falls back to textColor.
     */
    private int loadingTextColor;//加载更多
    private int failTextColor;//刷新失败
    private int doneTextColor;
    private int noMoreTextColor;//没有更多
    private RelativeLayout footerRoot;

    public CommentFooterView(Context context) {
        super(context);
        initView(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_comment_footer, this);
        loadingProgress = findViewById(R.id.pb_loading);
        arrowView = findViewById(R.id.iv_arrow);
        footerText = findViewById(R.id.tv_footer);
        contentRoot = findViewById(R.id.ll_root);
        // The arrow starts hidden, and only done() can make it visible.
        arrowView.setVisibility(View.GONE);
        footerRoot = findViewById(R.id.footer_root);
    }

    /**
     * LOADING and NO_MORE both block new requests, so a scroll during a load does not start a
     * second one and an exhausted list stays stopped.
     */
    public boolean canLoadMore() {
        return state == FAIL || state == DONE;
    }

    public void done() {
        state = DONE;
        loadingProgress.setVisibility(View.GONE);
        // arrowVisible defaults to true, so done shows the arrow unless showArrow(false) was
        // called.
        if (arrowVisible) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(doneText)) {
            footerText.setText(doneText);
        } else {
            footerText.setText(R.string.footer_load_more);
        }
        if (doneTextColor == 0) {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), textColor));
        } else {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), doneTextColor));
        }
    }

    public void fail() {

        state = FAIL;
        loadingProgress.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        // Connectivity picks the message. When connected, it uses failText or the default failure
        // string; when offline, it uses the network message whether or not failText is set. For
        // example, with failText set and the device offline, it shows failTextByNet if set, else
        // R.string.fail_by_net.
        if (!TextUtils.isEmpty(failText)) {
            if (DeviceTool.isConnected()) {
                footerText.setText(failText);
            } else {
                if (!TextUtils.isEmpty(failTextByNet)) {
                    footerText.setText(failTextByNet);
                } else {
                    footerText.setText(R.string.fail_by_net);
                }
            }
        } else {
            if (DeviceTool.isConnected()) {
                footerText.setText(R.string.footer_fail);
            } else {
                if (!TextUtils.isEmpty(failTextByNet)) {
                    footerText.setText(failTextByNet);
                } else {
                    footerText.setText(R.string.fail_by_net);
                }
            }

        }
        if (failTextColor == 0) {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), textColor));
        } else {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), failTextColor));
        }
    }

    /**
     * The visuals match fail, but there is no connectivity check and the network message is always
     * used. The state is FAIL, so canLoadMore stays true and a retry is allowed.
     */
    public void failByNet() {
        state = FAIL;
        loadingProgress.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(failTextByNet)) {
            footerText.setText(failTextByNet);
        } else {
            footerText.setText(R.string.fail_by_net);
        }
        if (failTextColor == 0) {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), textColor));
        } else {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), failTextColor));
        }
    }

    public void loading() {
        state = LOADING;
        if (loadingProgressVisible) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
        arrowView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(loadingText)) {
            footerText.setText(loadingText);
        } else {
            footerText.setText(R.string.footer_loading);
        }
        if (loadingTextColor == 0) {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), textColor));
        } else {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), loadingTextColor));
        }
    }

    public void noMore() {
        state = NO_MORE;
        loadingProgress.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(noMoreText)) {
            footerText.setText(noMoreText);
        } else {
            footerText.setText(R.string.footer_no_more);
        }
        if (noMoreTextColor == 0) {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), textColor));
        } else {
            footerText.setTextColor(DeviceTool.getColorById(getContext(), noMoreTextColor));
        }
    }

    /**
     * Maps a state code to its method; an unknown code leaves the footer unchanged.
     */
    public void refreshStatus(int status) {
        switch (status) {
            case LOADING:
                loading();
                break;
            case DONE:
                done();
                break;
            case FAIL:
                fail();
                break;
            case NO_MORE:
                noMore();
                break;
            case FAIL_BY_NET:
                failByNet();
            default:
                break;
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        // Paints the inflated footer_root child instead of this view's own background.
        footerRoot.setBackgroundColor(color);
    }

    public void setDoneText(String doneText) {
        this.doneText = doneText;
    }

    /**
     * Stores a color resource id, which is applied on the next done().
     */
    public void setDoneTextColor(int doneTextColor) {
        this.doneTextColor = doneTextColor;
    }

    public void setFailText(String failText) {
        this.failText = failText;
    }

    public void setFailTextByNet(String failTextByNet) {
        this.failTextByNet = failTextByNet;
    }

    public void setFailTextColor(int failTextColor) {
        this.failTextColor = failTextColor;
    }

    public void setFooterMinHeight(int footerMinHeight) {
        // The value is in dp and converted to pixels.
        contentRoot.setMinimumHeight(DeviceTool.dp2px(footerMinHeight));
    }

    public void setFooterViewHeight(int footerViewHeight) {
        // The value is in dp. This changes the layout params contentRoot got from the inflated
        // layout, then requests a new layout pass so the height takes effect.
        contentRoot.getLayoutParams().height = DeviceTool.dp2px(footerViewHeight);
        contentRoot.requestLayout();
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setLoadingTextColor(int loadingTextColor) {
        this.loadingTextColor = loadingTextColor;
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    public void setNoMoreTextColor(int noMoreTextColor) {
        this.noMoreTextColor = noMoreTextColor;
    }

    public void setTextColor(int textColor) {
        // Unlike the per-state setters, this applies at once. The next state call may still
        // replace it with that state's own color.
        this.textColor = textColor;
        footerText.setTextColor(DeviceTool.getColorById(getContext(), textColor));
    }

    public void setTextSize(int textSize) {
        // The size is taken in sp.
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check covers calls made before initView has assigned contentRoot.
        if (contentRoot != null)
            contentRoot.setVisibility(visibility);
    }

    public void showArrow(boolean visibility) {
        // Only stored; done reads it.
        this.arrowVisible = visibility;
    }

    public void showLoadingProgress(boolean visibility) {
        // Only stored; loading reads it.
        this.loadingProgressVisible = visibility;
    }
}

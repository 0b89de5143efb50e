/*
 * Shows the status footer of a paged list: a progress indicator beside a text line, plus a hidden
 * divider line. Each status method (loading, done, fail, noMore and their text overloads) stores
 * the status, toggles the progress bar, adds or clears the right-hand arrow and sets the text. The
 * refreshStatus overloads route a status code to those methods. Optional resource-id setters
 * override the default strings, with zero meaning "use the default". canLoadMore reads the stored
 * status, so callers can decide whether another page request is allowed.
 */
package com.dradenix;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

public class FooterView extends RelativeLayout {
    /**
     * FAIL_NET is only an input to refreshStatus: both methods it leads to store FAIL, so
     * getStatus never returns FAIL_NET.
     */
    public static final int LOADING = 1;
    public static final int FAIL = 2;
    public static final int DONE = 3;     // NOTE: we may have more data
    public static final int NO_MORE = 4;  // NOTE: all loaded. no more data
    public static final int FAIL_NET = 5;
    private View progressBar;
    private TextView footerText;
    /**
     * Starts at 0, which matches no constant, so canLoadMore is false until a status method has
     * run.
     */
    private int status;
    private boolean showArrow;
    private View rootLayout;
    /**
     * The override string ids start at 0, and each status method then falls back to its built-in
     * string.
     */
    private int competeResId;
    private int serverFailResId;
    private int doneResId;
    private int noMoreResId;
    private int netFailResId;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so every instance gets the divider and the inflated
     * layout before any setter can be called.
     */
    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.bottom_loading_layout, this);

        progressBar = findViewById(R.id.pb_loading);
        footerText = (TextView) findViewById(R.id.tv_footer);
        rootLayout = findViewById(R.id.ll_root);
    }

    /**
     * The divider is added hidden, and nothing else in this class changes its visibility.
     */
    private void addDividerLine(Context context) {
        View line = new View(context);
        line.setId(R.id.v_line);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceTool.dp2px(0.5f));
        int lineLeftMargin = DeviceTool.dp2px(10.0f);
        layoutParams.leftMargin = lineLeftMargin;
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(Color.parseColor("#0d000000"));
        addView(line);
        line.setVisibility(INVISIBLE);
    }

    /**
     * The divider is added before the layout is inflated into this view, so it is the first child
     * and the inflated content follows it.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        addDividerLine(context);
        initViews(context);
    }

    /**
     * rootLayout is null until initViews has run, so calls made before that only change this view;
     * afterwards the inner root follows the same visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (null != rootLayout) {
            rootLayout.setVisibility(visibility);
        }
    }

    /**
     * colorId is a color resource id, which DeviceTool resolves against this view's context, not a
     * packed color value.
     */
    public void setTextColor(int colorId) {
        footerText.setTextColor(DeviceTool.getColorById(getContext(), colorId));
    }

    /**
     * The size is read as dp, so it scales with screen density.
     */
    public void setTextSize(int dpSize) {
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
    }

    public int getStatus() {
        return status;
    }

    /**
     * A value that matches no constant falls through the switch and leaves the status and views
     * unchanged.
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
            case FAIL_NET:
                showNetFail();
                break;
        }
    }

    public void fail() {
        this.status = FAIL;
        progressBar.setVisibility(View.GONE);
        removeMsgRightDrawable();
        footerText.setText(serverFailResId == 0 ? R.string.footer_fail : serverFailResId);
    }

    /**
     * Stores FAIL, not FAIL_NET, so canLoadMore treats a network failure as retryable, like a
     * server failure.
     */
    private void showNetFail() {
        this.status = FAIL;
        progressBar.setVisibility(View.GONE);
        removeMsgRightDrawable();
        footerText.setText(netFailResId == 0 ? R.string.fail_by_net : netFailResId);
    }

    /**
     * Always shows the fixed loading string; the override ids do not apply here.
     */
    public void loading() {
        this.status = LOADING;
        progressBar.setVisibility(View.VISIBLE);
        footerText.setText(R.string.footer_loading);

        removeMsgRightDrawable();
    }

    /**
     * The arrow is added only if showArrow was true at the time of this call; otherwise any
     * drawable already on the text stays as it is.
     */
    public void done() {
        this.status = DONE;
        progressBar.setVisibility(View.GONE);
        if (showArrow) {
            setMsgRightDrawable(R.drawable.icon_loadmore);
        }
        footerText.setText(0 == doneResId ? R.string.footer_load_more_2 : doneResId);
    }

    /**
     * Text precedence is noMoreResId, then competeResId, then the default; for example, with
     * noMoreResId 0 and competeResId set, the compete string is shown.
     */
    public void noMore() {
        this.status = NO_MORE;
        progressBar.setVisibility(View.GONE);
        removeMsgRightDrawable();
        if (0 == noMoreResId) {
            footerText.setText(0 == competeResId ? R.string.footer_load_complete : competeResId);
        } else {
            footerText.setText(noMoreResId);
        }
    }

    /**
     * The drawable goes in the right slot and is sized to its intrinsic bounds; the padding
     * separates it from the text.
     */
    private void setMsgRightDrawable(@DrawableRes int res) {
        footerText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
        footerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
    }

    /**
     * Clears all four compound drawables and resets the padding, so no arrow gap is left behind.
     */
    public void removeMsgRightDrawable() {
        footerText.setCompoundDrawables(null, null, null, null);
        footerText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.zero));
    }

    /**
     * The explicit-text overloads ignore the override ids set through the setters.
     */
    public void fail(@StringRes int text) {
        this.status = FAIL;
        progressBar.setVisibility(View.GONE);
        removeMsgRightDrawable();
        footerText.setText(text);
    }

    private void failWithText(@StringRes int text) {
        status = FAIL;
        progressBar.setVisibility(View.GONE);
        removeMsgRightDrawable();
        footerText.setText(text);
    }

    public void loading(@StringRes int text) {
        this.status = LOADING;
        progressBar.setVisibility(View.VISIBLE);
        removeMsgRightDrawable();
        footerText.setText(text);
    }

    public void done(@StringRes int text) {
        this.status = DONE;
        progressBar.setVisibility(View.GONE);
        if (showArrow) {
            setMsgRightDrawable(R.drawable.icon_loadmore);
        }
        footerText.setText(text);
    }

    public void noMore(@StringRes int text) {
        this.status = NO_MORE;
        progressBar.setVisibility(View.GONE);
        removeMsgRightDrawable();
        footerText.setText(text);
    }

    /**
     * Mirrors refreshStatus(int) but shows the given text; FAIL_NET goes to failWithText, which
     * also stores FAIL.
     */
    public void refreshStatus(int status, @StringRes int text) {
        switch (status) {
            case LOADING:
                loading(text);
                break;
            case DONE:
                done(text);
                break;
            case FAIL:
                fail(text);
                break;
            case NO_MORE:
                noMore(text);
                break;
            case FAIL_NET:
                failWithText(text);
                break;
        }
    }

    /**
     * Takes effect on the next done call and does not remove an arrow that is already shown.
     */
    public void showArrow(boolean show) {
        this.showArrow = show;
    }

    /**
     * True after done or either kind of failure; false while loading, after noMore, and before any
     * status is set.
     */
    public boolean canLoadMore() {
        return status == DONE || status == FAIL;
    }

    public void setDoneId(@StringRes int resId) {
        this.doneResId = resId;
    }

    public void setCompeteResId(@StringRes int resId) {
        this.competeResId = resId;
    }

    public void setServerFailResId(@StringRes int resId) {
        this.serverFailResId = resId;
    }

    public void setNoMoreId(@StringRes int resId) {
        this.noMoreResId = resId;
    }

    public void setNetFailedResId(@StringRes int resId) {
        this.netFailResId = resId;
    }
}

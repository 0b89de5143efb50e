/*
 * Opens the feedback dialog when tapped and reports the outcome as a tip view. The view is its own
 * click listener and also the presenter's callback. Either bind method registers the click,
 * onClick asks the presenter for the dialog and logs an event, and showSuccess or onFeedbackFailed
 * display the result. It relies on the parent's onFinishInflate, so the presenter exists only once
 * the view has finished inflating.
 */
package com.dradenix.sakura.feedback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.sakura.R;
import com.dradenix.sakura.main.SakuraMainAdapter;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tipview.MJTipView;

public class SakuraMainFeedback extends SakuraFeedBackView implements SakuraMainAdapter.IItemView, View.OnClickListener, SakuraFeedbackPresenter.FeedbackCallback {
    private int tabType;
    /**
     * Stays -1 unless the two-argument bind supplies a target, because the adapter bind only sets
     * the tab type.
     */
    private Long targetId = -1L;
    private SakuraFeedbackPresenter feedbackPresenter;


    public SakuraMainFeedback(Context context) {
        super(context);
    }

    public SakuraMainFeedback(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SakuraMainFeedback(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The presenter keeps this view as its callback. onClick uses the presenter, so it is only
        // ready after inflation finishes.
        feedbackPresenter = new SakuraFeedbackPresenter(this);
    }


    @Override
    public void bind(SakuraMainAdapter.DataHolder holder, MainDataSource.SAKURA_TAB_TYPE type) {
        // The tab type sent with feedback is the enum's ordinal position.
        this.tabType = type.ordinal();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getContext() must be an Activity, because the dialog is built on it and the cast would
        // otherwise throw.
        feedbackPresenter.showFeedbackDialog((Activity) getContext(), targetId, tabType);
        // A view tagged "main" logs the main-screen click event. Any other tag, including no tag,
        // logs the details-screen event.
        if ("main".equals((String)getTag())) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_FEEDBACK_BUTTON_CLICK);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_FEEDBACK_BUTTON_CLICK);
        }
    }

    @Override
    public void showSuccess() {
        new MJTipView.Builder(getContext())
            .message(R.string.sakura_feedback_success)
            .showMode(MJTipView.TipMode.SUCCESS).show();
    }

    @Override
    public void onFeedbackFailed(int errorType) {
        int messageId;
        switch (errorType) {
            case SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_NO_LOCATION:
                messageId = R.string.sakura_feedback_failed_location;
                break;
            case SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_NET_ERROR:
                messageId = R.string.sakura_feedback_failed_net;
                break;
            case SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_SERVER_ERROR:
                messageId = R.string.sakura_feedback_failed_server;
                break;
            case SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_INTERNAL_ERROR:
            // Internal errors and any unknown code share the generic failure message.
            default:
                messageId = R.string.sakura_feedback_failed;
                break;
        }
        new MJTipView.Builder(getContext()).message(messageId).showMode(MJTipView.TipMode.FAIL).show();
    }

    public void bind(int tabType, Long targetId) {
        this.tabType = tabType;
        this.targetId = targetId;
        setOnClickListener(this);
    }
}

/*
 * Presenter callback for a feedback submission: success, or failure with an integer error type.
 */
package com.dradenix.redleaves.callback;

import com.dradenix.base.MJPresenter;

public interface RedLeavesFeedbackCallback extends MJPresenter.ICallback {
    void onFeedbackFailed(int errorType);
    void onFeedbackSuccess();
}

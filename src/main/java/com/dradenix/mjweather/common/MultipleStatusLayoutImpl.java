/*
 * Forwards each IStatusLoad call to an MJMultipleStatusLayout, turning loading, empty and error
 * requests into the matching view of that layout. Every method checks for a null layout first and
 * then does nothing, or reports no loading. MultipleStatusViewDelegate creates such a null-layout
 * instance.
 */
package com.dradenix.mjweather.common;

import androidx.annotation.StringRes;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.requestcore.MJException;

public class MultipleStatusLayoutImpl implements IStatusLoad {

    private MJMultipleStatusLayout statusLayout;

    public MultipleStatusLayoutImpl(MJMultipleStatusLayout statusLayout) {
        this.statusLayout = statusLayout;
    }

    @Override
    public void showErrorView(@StringRes int redId) {
        if (statusLayout != null) {
            statusLayout.showErrorView(redId);
        }
    }

    @Override
    public void dismissLoading() {
        if (statusLayout != null) {
            statusLayout.hideStatusView();
        }
    }

    @Override
    public void dealError(MJException e) {
        if (statusLayout == null) {
            return;
        }
        int code = e.getCode();
        // Chooses a view from the exception code: 1001 or 1002 shows the network-unavailable view,
        // and 600 to 602 the server-error view. Any other code, such as 500, falls to the
        // no-network view.
        switch (code) {
            case 1001:
            case 1002:
                statusLayout.showNetworkUnaviable();
                break;
            case 600:
            case 601:
            case 602:
                statusLayout.showServerErrorView();
                break;
            default:
                statusLayout.showNoNetworkView();
        }
    }

    @Override
    public void showErrorView(String throwable) {
        if (statusLayout != null) {
            statusLayout.showErrorView(throwable);
        }
    }

    @Override
    public boolean loadingIsShowing() {
        // With no layout nothing can be showing, so the answer is false.
        if (statusLayout == null) {
            return false;
        }
        return statusLayout.isShowLoading();
    }

    @Override
    public void showEmptyView(String emptyboay) {
        if (statusLayout != null) {
            statusLayout.showEmptyView(emptyboay);
        }
    }

    @Override
    public void showLoading(String loadingMsg) {
        if (statusLayout != null) {
            statusLayout.showLoadingView(loadingMsg);
        }
    }

    @Override
    public void showEmptyView(@StringRes int redId) {
        if (statusLayout != null) {
            statusLayout.showEmptyView(redId);
        }
    }

    protected MJMultipleStatusLayout getStatusLayout() {
        return statusLayout;
    }
}

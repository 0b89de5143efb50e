package com.dradenix.mjweather.feed;

import com.dradenix.base.MJFragment;

/**
 * Base of the feed channel pages: the feed loading dialog, closed with the page.
 */
public abstract class FeedBaseFragment extends MJFragment {

    private final FeedLoadingDialog mLoadingDialog = new FeedLoadingDialog();

    /**
     * Shows the loading dialog; it stays up at least minShowTime milliseconds.
     */
    protected void showLoadDialog(String message, long minShowTime) {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            mLoadingDialog.show(getActivity(), message, minShowTime);
        }
    }

    protected void dismissLoadDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        mLoadingDialog.release();
        super.onDestroyView();
    }
}

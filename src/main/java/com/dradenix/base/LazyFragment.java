/*
 * Delays a fragment's data loading until its view exists and it is visible to the user, then calls
 * onLazyLoad; whichever of onViewCreated and setUserVisibleHint completes that pair triggers the
 * call.
 */
package com.dradenix.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public class LazyFragment extends MJFragment {


    /**
     * Fragment的View是否加载完成
     */
    private boolean viewCreated;

    /**
     * Fragment是否对用户可见
     */
    private boolean userVisible;

    /**
     * Fragment数据是否加载完成
     */
    private boolean dataLoaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            lazyLoad();
        } else {
            userVisible = false;
        }
    }

    /**
     * dataLoaded is set before the callback and never reset, so onLazyLoad runs at most once per
     * instance, even if the view is recreated or visibility toggles.
     */
    private void lazyLoad() {
        if (userVisible && viewCreated && !dataLoaded) {
            dataLoaded = true;
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {

    }
}

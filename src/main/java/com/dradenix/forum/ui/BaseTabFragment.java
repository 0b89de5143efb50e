/*
 * Abstract tab fragment that holds a list view and a grid view, picks one by tab id, tests whether
 * the list is scrolled to its top, and leaves refreshList to subclasses.
 */
package com.dradenix.forum.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dradenix.GridViewWithHeaderAndFooter;
import com.dradenix.forum.view.InListListView;

public abstract class BaseTabFragment extends Fragment {

    public OnRefreshListener mRefreshListener;
    protected InListListView mListView;
    protected GridViewWithHeaderAndFooter mGridView;

    public AbsListView getList(int currentTabId) {
        // Tab id 3 selects the grid; every other id selects the list.
        return currentTabId == 3 ? mGridView : mListView;
    }

    protected boolean isTop() {
        if (mListView == null) {
            return false;
        }
        View v = mListView.getChildAt(0);
        // The list counts as at the top when position 0 is first and its row is not above the top
        // edge. An empty list gives false.
        return mListView.getFirstVisiblePosition() == 0 && v != null && v.getTop() >= 0;
    }

    protected abstract void refreshList(OnRefreshListener listener);

    interface OnRefreshListener {
    }
}

package com.dradenix.newliveview.subject.ui;

import com.dradenix.newliveview.subject.EventSubjectComment;
import com.dradenix.newliveview.subject.EventSubjectPraise;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The subject list under the name the event index gives it; it is the list of
 * {@link SubjectRankListFragment}, whose layout it already uses. The handlers are declared here
 * because the index looks them up on this class.
 */
public class SubjectCountryListFragment extends SubjectRankListFragment {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChanged(EventSubjectComment comment) {
        super.onCommentChanged(comment);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseChanged(EventSubjectPraise praise) {
        super.onPraiseChanged(praise);
    }
}

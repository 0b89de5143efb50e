package com.dradenix.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 {@link ForumScrollView} 里的帖子列表。外层先把头部滚走，剩下的位移交给本列表；
 * 本列表只需判断是否已到顶（{@link #isTop()}）。
 */
public class InListListView extends ListView {

    public InListListView(Context context) {
        super(context);
    }

    public InListListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InListListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 第一项完整可见（或列表为空）时为 true
     */
    public boolean isTop() {
        if (getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }
}

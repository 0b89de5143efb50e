/*
 * A ListView subclass with no behaviour of its own: it only passes the three standard view
 * constructors through to ListView, so it can be built in code or inflated from XML, with or
 * without a default style attribute.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 {@link ForumScrollView} 里的帖子列表：外层先把头部滚走，剩下的位移交给本列表（scrollListBy），
 * 是否到顶由所在页面判断。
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
}

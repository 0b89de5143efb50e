/*
 * Hosts two fragment tabs of a user's forum history, posted topics and comments, under a custom
 * header. The header's two text labels and a sliding indicator track the selected tab. Intent
 * extras choose whose history is shown. The hosted fragments read the public mSnsId, mUserId and
 * mIsOtherTopic fields, so initWindow must fill them before initView creates the tabs. Header taps
 * switch tabs and log an event labelled 1 for the logged-in user's own page and 2 for anyone
 * else's.
 */
package com.dradenix.forum.ui;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

/**
 * 我的贴子列表页
 *
 */
public class MyTopicListActivity extends ForumBaseActivity implements View.OnClickListener {

    public MojiFragmentTabHost mTabHost;
    private ScrollerControl tabScroller;
    private View topicClickArea;
    private View commentClickArea;
    private TextView topicTabText;
    private TextView commentTabText;
    /**
     * Replaced by the intent extras in initWindow, so they become null when an extra is absent.
     */
    public String mSnsId = "";
    public String mUserId = "";
    public boolean mIsOtherTopic;
    public static final String SNS_ID = "sns_id";
    public static final String FORUM_ID = "forum_id";
    protected boolean mIsMe;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_my_topic_list);
        if (null != getIntent()) {
            mSnsId = getIntent().getStringExtra(SNS_ID);
            mUserId = getIntent().getStringExtra("other_user_id");
            mIsOtherTopic = getIntent().getBooleanExtra("other_topic", false);
        }
    }

    @Override
    protected void initEvent() {
        topicClickArea.setOnClickListener(this);
        commentClickArea.setOnClickListener(this);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("tab_my_topic")) {
                    topicTabText.setSelected(true);
                    commentTabText.setSelected(false);
                    // The scroller has two pages, so the indicator sits at 0 for topics and at
                    // half its width for comments, e.g. 180 for a 360 px control.
                    tabScroller.setPosition(0);

                } else if (tabId.equals("tab_my_comment")) {
                    topicTabText.setSelected(false);
                    commentTabText.setSelected(true);
                    tabScroller.setPosition((int) (tabScroller.getWidth() / 2.0f));
                }
            }
        });
    }

    @Override
    protected void initView() {
        initTitleBar();
        tabScroller = (ScrollerControl) findViewById(R.id.tab_scrollercontrol);
        tabScroller.setNumPages(2);
        topicClickArea = findViewById(R.id.topic_click_area);
        commentClickArea = findViewById(R.id.comment_click_area);
        topicTabText = (TextView) findViewById(R.id.tv_my_topic);
        commentTabText = (TextView) findViewById(R.id.tv_my_comment);
        mTabHost = (MojiFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.topiclisttabcontent);
        // These tags must match the strings checked in onTabChanged and onClick.
        TabHost.TabSpec spec1 = mTabHost.newTabSpec("tab_my_topic").setIndicator("tab_my_topic");
        TabHost.TabSpec spec2 = mTabHost.newTabSpec("tab_my_comment").setIndicator("tab_my_comment");
        mTabHost.addTab(spec1, MyTopicListFragment.class, null);
        mTabHost.addTab(spec2, MyCommentFragment.class, null);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // Topics is the first tab added, so its label starts selected to match.
        topicTabText.setSelected(true);
        // Compares the logged-in id with the extra; a missing extra makes this false and the event
        // label 2.
        mIsMe = ForumUtil.getSnsID().equals(mSnsId);
        EventManager.getInstance().notifEvent(EVENT_TAG.FORUM_TAB_TOPICRECORD_CLICK, mIsMe ? "1" : "2");

    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the header areas and labels switch tabs.
        super.onClick(v);
        if (v.getId() == R.id.tv_my_topic || v.getId() == R.id.topic_click_area) {
            mTabHost.setCurrentTabByTag("tab_my_topic");
            EventManager.getInstance().notifEvent(EVENT_TAG.FORUM_TAB_TOPICRECORD_CLICK, mIsMe ? "1" : "2");
        } else if (v.getId() == R.id.tv_my_comment || v.getId() == R.id.comment_click_area) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FORUM_TAB_CMTRECORD_CLICK, mIsMe ? "1" : "2");
            mTabHost.setCurrentTabByTag("tab_my_comment");

        }
    }
}

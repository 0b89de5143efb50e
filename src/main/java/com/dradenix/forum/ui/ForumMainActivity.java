/*
 * Forum home screen with a two-page ViewPager, page 0 for the home tab and page 1 for the group
 * tab. Taps on the tabs change the page, and page changes update the tab selection and slide the
 * indicator. The message icon carries the forum message-count badge and opens the message detail
 * screen. The source read from the launch intent tags the stay time logged in onPause, measured
 * from the last onResume. initEvent uses msgIcon, which is assigned in initView, so initView must
 * run first.
 */
package com.dradenix.forum.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

@Router(path = "forum/forumMain")
public class ForumMainActivity extends ForumBaseActivity implements View.OnClickListener {
    public static final String FORUM_FROM = "from";
    public static final int FROM_ZHISHU = 1;
    public static final int FROM_FEEDS = 2;
    public static final int FROM_MESSAGE = 3;
    protected long mDate;
    private View homeTab;
    private View groupTab;
    private View controlView;
    private ViewPager viewPager;
    private HomePagerAdapter homePagerAdapter;
    private ImageView msgIcon;
    /**
     * Stays -1 when the intent lacks the FORUM_FROM extra. onPause then logs no stay time, since
     * only the sources 1, 2 and 3 are reported.
     */
    private int fromSource = -1;
    private long resumeTime;

    public static void startMe(Context context, int from) {
        Intent intent = new Intent(context, ForumMainActivity.class);
        // NEW_TASK allows startMe to be called with a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FORUM_FROM, from);
        context.startActivity(intent);
    }

    public void goCoterieMore() {
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void initData() {
        RedPointManager.getInstance().loadUnRedPoint();
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getIntExtra(FORUM_FROM, -1);
        }
    }

    @Override
    protected void initEvent() {
        msgIcon.setOnClickListener(this);
        findViewById(R.id.tv_new_topic).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(homePagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either fragment.
        viewPager.setOffscreenPageLimit(2);
        View focus = findViewById(R.id.focus);
        focus.setFocusable(true);
        focus.setFocusableInTouchMode(true);
        focus.requestFocus();
        homeTab = findViewById(R.id.tab_home);
        groupTab = findViewById(R.id.tab_group);
        homeTab.setSelected(true);
        homeTab.setOnClickListener(this);
        groupTab.setOnClickListener(this);

        final View indicator = findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator by (position + offset) times the free width of the control.
                // With a control 300 px wide and an indicator 100 px wide, half a swipe from page
                // 0 gives 0.5 * 200 = 100 px, and page 1 rests at 200 px, against the right edge.
                float mTranslationX = position * (controlView.getWidth() - indicator.getWidth())
                        + positionOffset * (controlView.getWidth() - indicator.getWidth());
                indicator.setTranslationX(mTranslationX);
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the group tab. Reaching it also logs the slide-into-more event.
                if (position == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SLIDE_INTO_MORE);
                    homeTab.setSelected(false);
                    groupTab.setSelected(true);
                } else {
                    homeTab.setSelected(true);
                    groupTab.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        controlView = findViewById(R.id.control);
        msgIcon = (ImageView) findViewById(R.id.iv_forum_msg);

        BadgeBuilder.context(ForumMainActivity.this)
                .position(2)
                .style(11)
                .type(BadgeType.MESSAGE_NUM_FORUM)
                .targetView(msgIcon)
                .build()
                .show();

    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_forum_main);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (v.getId() == R.id.iv_title_back) {
            // Logs the current page index, 0 or 1, before closing.
            EventManager.getInstance().notifEvent(EVENT_TAG.BACK_TO_BTN_CLICK, String.valueOf(viewPager.getCurrentItem()));
            finish();
        } else if (i == R.id.tab_group) {
            viewPager.setCurrentItem(1);
        } else if (i == R.id.tab_home) {
            viewPager.setCurrentItem(0);
        } else if (i == R.id.tv_new_topic) {
            // Logs the page as 1 or 2, unlike the back event, which logs 0 or 1.
            EventManager.getInstance().notifEvent(EVENT_TAG.BTN_POST_CLICK, String.valueOf(viewPager.getCurrentItem() + 1));
            if (ForumUtil.isSnsLogin()) {
                NewTopicSelectCoterieActivity.startMe(ForumMainActivity.this);
            } else {
                ForumUtil.startLoginUI(ForumMainActivity.this);
            }

        } else if (i == R.id.rl_forum_msg) {
            ForumUtil.goMsgDetail(ForumMainActivity.this);
        } else if (i == R.id.iv_forum_msg) {
            // Hides the envelope icon, clears the stored forum message badge count, then opens the
            // message screen by class name with message type 11.
            msgIcon.setVisibility(View.GONE);
            EventManager.getInstance().notifEvent(EVENT_TAG.FORUM_CIRCLE_CLICK_ENVELOPE);
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_NUM_FORUM);
            Intent msgIntent = new Intent();
            msgIntent.putExtra("OwnerMessageTypes", 11);
            msgIntent.setComponent(new ComponentName(this,
                    "com.dradenix.user.message.MsgDetailActivity"));
            startActivity(msgIntent);
        }
    }


    @Override
    protected void onPause() {
        // Time since the latest onResume, in milliseconds. It is logged under "1", "2" or "3"
        // according to the launch source.
        long staytime = System.currentTimeMillis() - resumeTime;
        if (FROM_ZHISHU == fromSource) {
            EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_HOMEPAGE_STAY_TIME, "1", staytime);
        } else if (FROM_FEEDS == fromSource) {
            EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_HOMEPAGE_STAY_TIME, "2", staytime);
        } else if (FROM_MESSAGE == fromSource) {
            EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_HOMEPAGE_STAY_TIME, "3", staytime);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each pause reports only the most recent visible span.
        resumeTime = System.currentTimeMillis();
    }
}

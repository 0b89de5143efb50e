/*
 * Hosts the small-video message screen: a title bar with a clear-all action, a tab indicator, and
 * a ViewPager with the comment page at position 0 and the "@" page at position 1. onCreateView
 * reads the argument, builds the views and pages, and only then attaches the page listener.
 * setupPages clears the badge of the page shown first, and the listener clears the other badge on
 * the first page change. Child pages call showClearBtn to toggle the clear action, which always
 * acts on currentFragment.
 */
package com.dradenix.user.message.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJFragment;
import com.dradenix.newliveview.search.ui.IndicatorView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.message.MsgDetailActivity;
import com.dradenix.user.message.MsgLiveViewPagerAdapter;

//视频消息的tab，点击tab消失
public class MsgVideoFragment extends MJFragment implements View.OnClickListener {
    /**
     * Maps pager positions 0 and 1 to the two child pages; the same map is handed to the pager
     * adapter.
     */
    private SparseArray<BaseMsgFragment> fragments = new SparseArray<>();
    private ViewPager viewPager;
    private MJTitleBar titleBar;
    public int mType;//为1时优先查看@我的，否则优先查看回复；
    /**
     * The page the clear-all action works on; set in setupPages and replaced on each page change.
     */
    private BaseMsgFragment currentFragment;
    /**
     * Set on the first page change so the remaining badge is cleared only once.
     */
    public boolean clearAllRed;
    private View rootView;

    /**
     * With no arguments, mType keeps its default 0, so the comment page opens first.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt(MsgDetailActivity.TYPE_COMMENT);
        }
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // If the screen opened on the "@" page (mType 1), the reply badge is still
                // pending, and the reverse otherwise, so this clears whichever badge setupPages
                // did not.
                currentFragment = fragments.get(position);
                if (!clearAllRed) {
                    if (mType == 1) {
                        RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_VIDEOREPLY_COUNT);
                    } else {
                        RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_VIDEOAT_COUNT);
                    }
                    clearAllRed = true;
                }
                // A page that has not finished loading leaves the title bar as it is. A loaded
                // page shows the clear action only when it has messages.
                if (currentFragment.isLoadData) {
                    if (currentFragment.isEmpty()) {
                        titleBar.hideRightLayout();
                    } else {
                        titleBar.showRightLayout();
                    }
                }
                if (position == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_SMALLVIDEO_DETAIL_COMMENT_TAB_CLICK);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_SMALLVIDEO_DETAIL_AT_TAB_CLICK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupPages() {

        MsgVideoCommentFragment msgReplyFragment = new MsgVideoCommentFragment();
        MsgVideoATFragment msgAtFragment = new MsgVideoATFragment();
        fragments.put(0, msgReplyFragment);
        fragments.put(1, msgAtFragment);
        MsgLiveViewPagerAdapter msgLiveViewPagerAdapter = new MsgLiveViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(msgLiveViewPagerAdapter);
        // The listener is not attached yet, because setupPageListener runs after initView, so this
        // move does not reach onPageSelected and the badge is cleared here directly.
        if (mType == 1) {
            viewPager.setCurrentItem(1);
            currentFragment = msgAtFragment;
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_VIDEOAT_COUNT);
        } else {
            currentFragment = msgReplyFragment;
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_VIDEOREPLY_COUNT);
        }
    }

    private void initView() {
        titleBar = (MJTitleBar) rootView.findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.small_video);
        titleBar.setActionTextColor(0xff4294ea);
        titleBar.addAction(new MJTitleBar.ActionText(R.string.clear_all) {
            @Override
            public void performAction(View view) {
                // Always acts on currentFragment, so the page listener must keep that field in
                // step with the visible page.
                currentFragment.showDeletePictureDialog();

            }

        });
        // Stays hidden until a child page reports a non-empty list through showClearBtn.
        titleBar.hideRightLayout();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        IndicatorView v_indicator = (IndicatorView) rootView.findViewById(R.id.v_indicator);
        v_indicator.setData(DeviceTool.getStringArray(R.array.video_msg_tab));
        v_indicator.setViewPager(viewPager);
        v_indicator.setmVideoMessageRedPoint(true);
        setupPages();

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_msg_liveview, container, false);
        readArguments();
        initView();
        // Attached after initView so the initial setCurrentItem in setupPages is not seen by the
        // listener.
        setupPageListener();
        return rootView;
    }

    /**
     * Passing true hides the clear action and false shows it. Child pages pass isEmpty(), so an
     * empty list hides it.
     */
    public void showClearBtn(boolean isShow) {
        if (isShow) {
            titleBar.hideRightLayout();
        } else {
            titleBar.showRightLayout();
        }
    }
}

/*
 * Hosts three message tabs of the live-view message screen in a ViewPager: praise at position 0,
 * comment at 1 and MsgLiveViewATFragment at 2. The type argument picks the starting tab, and
 * whenever a tab becomes current its red-point badge count is cleared. The title bar's clear-all
 * action forwards to whichever tab is current. The tabs show or hide that action themselves
 * through showClearBtn once they have loaded.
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

public class MsgLiveViewFragment extends MJFragment implements View.OnClickListener {
    /**
     * The tab fragments, keyed by pager position. They are filled in setupPages and handed to the
     * pager adapter.
     */
    private SparseArray<BaseMsgFragment> fragments = new SparseArray<>();
    /**
     * Read from the arguments. A value of 1 opens the comment tab and 2 opens the
     * MsgLiveViewATFragment tab; anything else, including 0 when there are no arguments, opens the
     * praise tab.
     */
    public int mType;
    private ViewPager viewPager;
    private View rootView;
    private MJTitleBar titleBar;
    /**
     * The target of the clear-all action. It is set in setupPages and then follows the selected
     * page in onPageSelected.
     */
    private BaseMsgFragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_msg_liveview, container, false);
        // Order matters here. mType must be read before initView runs setupPages, and the page
        // listener can only be added once initView has found viewPager.
        readTypeArgument();
        initView();
        addPageChangeListener();
        return rootView;
    }

    private void readTypeArgument() {
        Bundle args = getArguments();
        if (args != null) {
            // The key's name mentions comments, but the value selects any of the three tabs.
            mType = args.getInt(MsgDetailActivity.TYPE_COMMENT);
        }
    }

    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 each clear the badge that belongs to that tab.
                currentFragment = fragments.get(position);
                if (position == 0) {
                    RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_PICPRAISE_COUNT);
                } else if (position == 1) {
                    RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_PICCOMMENT_COUNT);
                } else if (position == 2) {
                    RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_PICAT_COUNT);
                }
                // Only a tab that has already loaded (isLoadData) toggles the clear-all action.
                // For a tab still loading, the action keeps its previous state until that tab's
                // callback calls showClearBtn.
                if(currentFragment.isLoadData){
                    if(currentFragment.isEmpty()){
                            titleBar.hideRightLayout();
                    }else{
                            titleBar.showRightLayout();
                    }
                }
                // Only the comment tab and the MsgLiveViewATFragment tab log a tab-click event.
                if(position == 1){
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_COMMENT_TAB_CLICK);
                }else if(position == 2){
                	EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_AT_TAB_CLICK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupPages() {
        MsgLiveViewPraiseFragment msgLiveViewPraiseFragment = new MsgLiveViewPraiseFragment();
        MsgLiveViewCommentFragment msgLiveViewCommentFragment = new MsgLiveViewCommentFragment();
        MsgLiveViewATFragment msgLiveViewATFragment = new MsgLiveViewATFragment();
        fragments.put(0, msgLiveViewPraiseFragment);
        fragments.put(1, msgLiveViewCommentFragment);
        fragments.put(2, msgLiveViewATFragment);
        MsgLiveViewPagerAdapter adapter = new MsgLiveViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The page listener is not registered yet, so setCurrentItem does not reach
        // onPageSelected; the starting tab's currentFragment and badge are set here instead. For
        // example, mType 2 selects position 2 and clears MESSAGE_PICAT_COUNT.
        if (mType == 1) {
            viewPager.setCurrentItem(1);
            currentFragment = msgLiveViewCommentFragment;
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_PICCOMMENT_COUNT);
        } else if (mType == 2) {
            viewPager.setCurrentItem(2);
            currentFragment = msgLiveViewATFragment;
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_PICAT_COUNT);
        } else {
            currentFragment = msgLiveViewPraiseFragment;
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_PICPRAISE_COUNT);
        }
    }

    private void initView() {
        titleBar = (MJTitleBar) rootView.findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.title_liveview);
        titleBar.setActionTextColor(0xff4294ea);
        titleBar.addAction(new MJTitleBar.ActionText(R.string.clear_all) {
            @Override
            public void performAction(View view) {
                // Delegates to the tab that is current when the action is tapped.
                currentFragment.showDeletePictureDialog();
            }
        });
        // Stays hidden until a tab reports a non-empty list.
        titleBar.hideRightLayout();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        IndicatorView indicatorView = (IndicatorView) rootView.findViewById(R.id.v_indicator);
        indicatorView.setData(DeviceTool.getStringArray(R.array.user_msg_liveview_tab));
        indicatorView.setViewPager(viewPager);
        indicatorView.setSurportedRedPoint(true);
        setupPages();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Called by the tab fragments, with their emptiness, after they load, fill or delete.
     */
    public void showClearBtn(boolean isEmpty) {
        if (isEmpty) {
            titleBar.hideRightLayout();
        } else {
            titleBar.showRightLayout();
        }
    }
}

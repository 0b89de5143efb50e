/*
 * Extends the base topic list with two list headers: a cycling image banner and a two-sided vote
 * card. initView inflates both headers and adds the banner header only when the host activity's
 * city-topic flag is off; initData adds the vote header after the base setup. A pull-to-refresh
 * reloads the banner until one load succeeds, then the vote and the topic list. A bus event whose
 * flag is true asks the same container to refresh. Voting sends a request and then reloads the
 * vote with animation, so the result panel widens and the bar slides from an even split to the
 * real ratio. Several methods cast the host activity to TopicListActivity, so that is the only
 * host it supports.
 */
package com.dradenix.forum.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.event.NewTopicSuccessEvent;
import com.dradenix.forum.view.FormHeaderData;
import com.dradenix.forum.view.FromCycleSlipPagerAdapter;
import com.dradenix.forum.view.VoteView;
import com.dradenix.http.mqn.BannerListRequest;
import com.dradenix.http.mqn.GetTopicVoteRequest;
import com.dradenix.http.mqn.VoteRequest;
import com.dradenix.http.mqn.entity.TopicBanner;
import com.dradenix.http.mqn.entity.TopicVote;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllTopicListFragment extends BaseTopicListFragment{

    /**
     * Pages are appended here, and the pager adapter built over this same list picks them up after
     * notifyDataSetChanged.
     */
    private final List<FormHeaderData> bannerViews = new ArrayList<>();
    private CycleSlipViewPager bannerViewPager;
    private LinearLayout bannerHeaderLayout;
    private FromCycleSlipPagerAdapter bannerAdapter;
    private CityIndexControlView bannerIndexControl;
    private TopicBanner topicBanner;
    /**
     * Set once a non-null banner response arrives; after that, a refresh no longer requests the
     * banner.
     */
    protected boolean mIsBannerLoadSuccess;
    /**
     * Stops overlapping banner requests and is cleared on both success and failure.
     */
    private boolean isBannerLoading;

    private LinearLayout voteHeaderLayout;
    private VoteView voteView;
    private LinearLayout voteLayout;
    private TextView voteTopicText;
    private TextView agreePercent;
    private TextView agreeLabel;
    private ImageView agreeImage;
    private TextView notAgreePercent;
    private TextView notAgreeLabel;
    private ImageView notAgreeImage;
    /**
     * Last vote response. Binding, voting and the click-through all use only the first entry of
     * its list.
     */
    protected TopicVote mTopicVote;
    private RelativeLayout voteResultLayout;
    private TextView voteNum;
    private LinearLayout commonVoteLayout;
    private LinearLayout agreeLayout;
    private LinearLayout notAgreeLayout;
    /**
     * Created lazily by getDefaultDrawable and shared as the placeholder for every banner image.
     */
    private ColorDrawable defaultDrawable;

    /**
     * 更新话题banner
     */
    private void addBannerViews(List<TopicBanner.Banner> list) {
        // One centre-cropped image page is built per banner, in list order. An empty list adds
        // nothing, and a null list throws here.
        for (int i = 0; i < list.size(); i++) {
            ImageView imageItem = new ImageView(AppDelegate.getAppContext());
            imageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final TopicBanner.Banner banner = list.get(i);
            // The banner rides on the view's tag, so the click handler reads it back from the view
            // it receives.
            imageItem.setTag(banner);
            // Captured per page for the click statistic and reported 1-based. The second pass in
            // the two-image case restarts at 0, so the duplicates report 1 and 2 again.
            final int index = i;
            imageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForumUtil.canClick()) {
                        return;
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.PLATE_CIRCLE_BANNER_CLICK, String.valueOf(index + 1));
                    // Any exception from the cast or the navigation is caught and dropped, so the
                    // click simply does nothing.
                    try {
                        if (v.getTag() != null) {
                            final TopicBanner.Banner item = (TopicBanner.Banner) v.getTag();
                            // Only type 1 opens TopicActivity, passing the topic id as a string;
                            // other types lead nowhere.
                            if (item.type == 1) {
                                Intent intent = new Intent(getActivity(), TopicActivity.class);
                                intent.putExtra("topic_id", String.valueOf(item.topic_id));
                                startActivity(intent);
                            }else {
                                 int type = item.type;
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            // Shows the shared placeholder until the image at img_path is loaded.
            ForumUtil.loadImage(imageItem, banner.img_path, getDefaultDrawable());
            bannerViews.add(new FormHeaderData(imageItem));
        }
    }

    private void loadBanner() {
        // A request already in flight makes further calls return without starting another.
        if (isBannerLoading) {
            return;
        }

        isBannerLoading = true;
        BannerListRequest request = new BannerListRequest(mCoterieId, ForumUtil.getForumId(), 2);
        request.execute(new MJHttpCallback<TopicBanner>() {
            @Override
            public void onSuccess(TopicBanner result) {
                topicBanner = result;
                // A null result leaves mIsBannerLoadSuccess false, so the next refresh tries
                // again. A non-null result counts as success even when its list is empty.
                if (topicBanner != null) {
                    mIsBannerLoadSuccess = true;
                    addBannerViews(topicBanner.banner_list);
                    // The indicator is bound to the real image count before any duplication, so
                    // two images show two dots even though the pager later holds four pages.
                    bannerIndexControl.bindScrollIndexView(bannerViews.size(), 0);

                  //仅有两张图时，再添加一遍以便循环显示
                    if(bannerViews.size() == 2){
                        bannerAdapter.setIndexCount(2);
                        addBannerViews(topicBanner.banner_list);//循环两张图
                    }
                    bannerAdapter.notifyDataSetChanged();
                    if (bannerViews.size() > 1) {
                        bannerIndexControl.setVisibility(View.VISIBLE);
                        // Starting at a multiple of the page count moves the pager far from
                        // position 0. For example, 3 pages start at item 3000.
                        bannerViewPager.setCurrentItem(bannerViews.size()*1000, false);
                    } else {
                        bannerIndexControl.setVisibility(View.GONE);
                    }
                    // With no pages at all, the header is hidden and also removed from the list,
                    // so it takes no row.
                    if (bannerViews.size() > 0) {
                        bannerHeaderLayout.setVisibility(View.VISIBLE);
                    } else {
                        bannerHeaderLayout.setVisibility(View.GONE);
                        mTopicListView.removeHeaderView(bannerHeaderLayout);
                    }
                    bannerAdapter.start(8000);
                }
                // Reached on every success path, including a null result, so a later refresh can
                // load again.
                isBannerLoading = false;
            }

            @Override
            protected void onFailed(MJException e) {
                isBannerLoading = false;
            }
        });
    }

    private void setVoteResultWidth(int width) {
        // Only the width changes and the weight keeps what bindVoteData set. Before the first
        // animated vote that weight is 0, so this fixed width decides the panel's size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voteResultLayout.getLayoutParams();
        params.width = width;
        voteResultLayout.requestLayout();
    }

    private void bindVoteData(boolean animate) {
        // Requires mTopicVote.list to be non-empty; loadVote checks this before calling.
        voteTopicText.setText(mTopicVote.list.get(0).name);
        agreePercent.setText(mTopicVote.list.get(0).red_percent + "%");
        notAgreePercent.setText(mTopicVote.list.get(0).blue_percent + "%");
        agreeLabel.setText(mTopicVote.list.get(0).red_name);
        notAgreeLabel.setText(mTopicVote.list.get(0).blue_name);
        voteNum.setText(ResUtil.getStringById(R.string.total_have) + mTopicVote.list.get(0).total_count + ResUtil.getStringById(R.string.people_join));
        // A total of zero would divide by zero, so the bar sits at the even split. Otherwise the
        // red share is used: 30 of 120 gives 0.25, and the float cast keeps integer division from
        // making it 0.
        if (mTopicVote.list.get(0).total_count == 0) {
            voteView.setPercent(0.5F);
        } else {
            voteView.setPercent((float) mTopicVote.list.get(0).red_count / mTopicVote.list.get(0).total_count);
        }
        // After a vote, the result panel either animates open or takes all the spare row space at
        // once through width 0 and weight 1.
        if (mTopicVote.list.get(0).is_vote) {
            voteResultLayout.setVisibility(View.VISIBLE);
            if (animate) {
                animateVoteResult();
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voteResultLayout.getLayoutParams();
                params.width = 0;
                params.weight = 1;
                voteResultLayout.requestLayout();
            }
        } else {
            // INVISIBLE keeps the panel's space in the layout. The fixed width is 92 dp turned to
            // pixels, so density 3 gives 276 px.
            voteResultLayout.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voteResultLayout.getLayoutParams();
            params.width = (int) (92 * ResUtil.getDensity());
            params.weight = 0;
            voteResultLayout.requestLayout();
        }

        // Type 1 highlights agree and type 2 highlights not-agree. Any other value leaves both
        // images as they were.
        if (mTopicVote.list.get(0).vote_type == 1) {
            agreeImage.setImageResource(R.drawable.topic_agree_select);
            notAgreeImage.setImageResource(R.drawable.topic_not_agree);
        }else if (mTopicVote.list.get(0).vote_type == 2) {
            notAgreeImage.setImageResource(R.drawable.topic_not_agree_select);
            agreeImage.setImageResource(R.drawable.topic_agree);
        }
    }

    @SuppressLint("NewApi")
    private void animateVoteResult() {
        // The panel grows from its current width to whatever the row has left after the two
        // buttons. For a row of 1000 px with 300 px buttons, end is 400; from 276 the growth is
        // 124.
        final int start = voteResultLayout.getWidth();
        final int end = commonVoteLayout.getWidth() - agreeLayout.getWidth() - notAgreeLayout.getWidth();
        final int diff = end - start;
        final float originPercent = mTopicVote.list.get(0).total_count != 0 ? (float) mTopicVote.list.get(0).red_count / mTopicVote.list.get(0).total_count : 0.5f;
        // The bar moves from 0.5 toward the real share. With a share of 0.25, diffPercent is
        // -0.25, so at progress 0.5 it shows 0.375.
        final float diffPercent = originPercent - 0.5f;
        // The animation runs over 700 ms, with progress going from 0 to 1.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(700);
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact end width and final share, because the int casts in the
                // updates can leave the panel a pixel short.
                setVoteResultWidth(end);
                if (mTopicVote.list.get(0).total_count == 0) {
                    voteView.setPercent(0.5F);
                } else {
                    voteView.setPercent((float) mTopicVote.list.get(0).red_count / mTopicVote.list.get(0).total_count);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (Float) valueAnimator.getAnimatedValue();
                // The width is truncated to whole pixels on each frame.
                setVoteResultWidth((int) (start + diff * progress));
                voteView.setPercent(0.5f + diffPercent * progress);
            }
        });
        va.start();
    }

    /**
     * Sends 1 for agree and 2 for not-agree for the first vote. Once it is taken, the vote is
     * loaded again and the header rebinds with the result animated.
     */
    protected void doVote(boolean isAgree) {
        // With no loaded vote entry, no request is sent.
        if (mTopicVote != null && mTopicVote.list != null && mTopicVote.list.size() != 0) {
            VoteRequest request = new VoteRequest(mTopicVote.list.get(0).id, mTopicVote.list.get(0).topic_id, isAgree ? 1 : 2);
            request.execute(new MJHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                }

                @Override
                protected void onSuccess(MJBaseRespRc response) {
                    // The page may have been left before the answer came.
                    if (getActivity() != null) {
                        // Reloads with animation, so the freshly cast vote shows the result panel
                        // opening.
                        loadVote(true);
                    }
                }
            });
        }
    }

   @Override
    public Drawable getDefaultDrawable() {
        if (defaultDrawable == null){
            defaultDrawable = new ColorDrawable(0xfff2f4f8);
        }
        return defaultDrawable;
    }

    @Override
    protected TopicListAdapter getTopicListAdapter() {
        // A city-topic host gets an adapter that also carries the hot topic list; any other host
        // gets the base adapter.
        if (getActivity() instanceof TopicListActivity && ((TopicListActivity)getActivity()).mIsCityTopic) {
            return new TopicListAdapter(mTopicList, mHotTopicList, getActivity());
        }
        return super.getTopicListAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        // The vote header goes in here, while the banner header was added in initView.
        mTopicListView.addHeaderView(voteHeaderLayout);
    }
    
    @Override
    protected void initEvent() {
        super.initEvent();
        // Replaces the container's refresh listener with one that also reloads the banner and the
        // vote.
        mPullToFreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                // The banner is reloaded only for non-city hosts, and only while nothing has
                // loaded and no load has succeeded.
                if (!((TopicListActivity)getActivity()).mIsCityTopic && bannerViews.size() == 0 && !mIsBannerLoadSuccess) {
                    loadBanner();
                }
                // A refresh rebinds the vote without animation.
                loadVote(false);
                loadTopicList(true);
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        notAgreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the login screen instead of voting.
                if (!ForumUtil.isSnsLogin()) {
                    ForumUtil.startLoginUI(getActivity());
                } else {
                    doVote(false);
                }
            }
        });
        agreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the not-agree button, but this one casts an agree vote.
                if (!ForumUtil.isSnsLogin()) {
                    ForumUtil.startLoginUI(getActivity());
                } else {
                    doVote(true);
                }
            }
        });

        voteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the vote topic page only when the first vote entry has a non-empty
                // topic_id.
                if (mTopicVote != null && mTopicVote.list != null && mTopicVote.list.size() > 0 && !TextUtils.isEmpty(mTopicVote.list.get(0).topic_id)) {
                    Intent intent = new Intent(getActivity(), VoteTopicActivity.class);
                    intent.putExtra("topic_id", mTopicVote.list.get(0).topic_id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // Inflated without a parent because the view is used as a list header.
        bannerHeaderLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.topic_banner_header, null);
        bannerViewPager = (CycleSlipViewPager) bannerHeaderLayout.findViewById(R.id.banner_viewpager);
        bannerIndexControl = (CityIndexControlView) bannerHeaderLayout.findViewById(R.id.topic_banner_index_control);
        // The adapter gets the same bannerViews list that addBannerViews later appends to.
        bannerAdapter = new FromCycleSlipPagerAdapter(bannerViews, bannerViewPager,
                bannerIndexControl);
        bannerViewPager.setAdapter(bannerAdapter);
        // City-topic hosts never show the banner header.
        if (!((TopicListActivity)getActivity()).mIsCityTopic) {
            mTopicListView.addHeaderView(bannerHeaderLayout);
        }


        voteHeaderLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_topic_vote, null);
        voteView = (VoteView) voteHeaderLayout.findViewById(R.id.vv_vote);
        voteLayout = (LinearLayout) voteHeaderLayout.findViewById(R.id.ll_vote_layout);
        voteTopicText = (TextView) voteHeaderLayout.findViewById(R.id.tv_vote_topic);
        agreeImage = (ImageView) voteHeaderLayout.findViewById(R.id.iv_vote_agree);
        agreeLabel = (TextView) voteHeaderLayout.findViewById(R.id.tv_vote_agree);
        agreePercent = (TextView) voteHeaderLayout.findViewById(R.id.tv_vote_agree_percent);
        notAgreePercent = (TextView) voteHeaderLayout.findViewById(R.id.tv_vote_not_agree_percent);
        voteNum = (TextView) voteHeaderLayout.findViewById(R.id.tv_vote_num);
        notAgreeImage = (ImageView) voteHeaderLayout.findViewById(R.id.iv_vote_not_agree);
        notAgreeLabel = (TextView) voteHeaderLayout.findViewById(R.id.tv_vote_not_agree);

        voteResultLayout = (RelativeLayout) voteHeaderLayout.findViewById(R.id.rl_vote_result);
        commonVoteLayout = (LinearLayout) voteHeaderLayout.findViewById(R.id.ll_common_vote_layout);
        agreeLayout = (LinearLayout) voteHeaderLayout.findViewById(R.id.ll_vote_agree);
        notAgreeLayout = (LinearLayout) voteHeaderLayout.findViewById(R.id.ll_vote_not_agree);
        // The vote card stays hidden until loadVote returns at least one vote.
        voteLayout.setVisibility(View.GONE);
    }

    protected void loadVote(final boolean animate) {
        HashMap<String, String> paramMap = new HashMap<>();
        // City-topic hosts also send the forum id; the coterie id is sent in every case.
        if(((TopicListActivity)getActivity()).mIsCityTopic) {
            paramMap.put("forum_id", String.valueOf(ForumUtil.getForumId()));
        }
        paramMap.put("coterie_id", mCoterieId);
        GetTopicVoteRequest voteRequest = new GetTopicVoteRequest(paramMap);
        voteRequest.execute(new MJHttpCallback<TopicVote>() {
            @Override
            protected void onFailed(MJException e) {
            }

            @Override
            public void onSuccess(TopicVote result) {
                // The result is stored even when it is null or empty. The card then hides, and
                // doVote and the click-through do nothing.
                mTopicVote = result;
                if (mTopicVote != null && mTopicVote.list != null && mTopicVote.list.size() != 0) {
                    voteLayout.setVisibility(View.VISIBLE);
                    // animate is true only for the reload that follows a vote.
                    bindVoteData(animate);
                } else {
                    voteLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the bus subscription to the
        // fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before calling super, so anything in the base view creation that reads mTabId sees
        // 1.
        mTabId = 1;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(NewTopicSuccessEvent event) {
        // Runs on the main thread, and only a true flag triggers a refresh.
        if (event != null && event.success) {
            mPullToFreshContainer.doRefresh();
        }
    }

}

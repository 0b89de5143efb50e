/*
 * Binds a forum dynamic row and gives subclasses the actions shared by all row types: following a
 * user, praising a liveview or a topic, and opening the user page, picture detail or topic screen.
 * fillData stores the bound item as the row's view tag so that click handlers can get it back. The
 * network actions run asynchronously through MJHttpCallback. On success they post a DynamicAction
 * on the default EventBus, carrying the affected id and a TYPE_ constant. The navigation methods
 * go through mFragment, so a subclass must assign it before any of them is called.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.mqn.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.NewLikeRequest;
import com.dradenix.http.ugc.bean.NewLikeResp;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the item type that a concrete holder binds in fillData.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * This is the host fragment used to launch activities and to receive their results.
     * BaseViewHolder never assigns it, so subclasses set it in their constructor.
     */
    protected ForumDynamicFragment mFragment;
    /**
     * These are request codes for screens opened with startActivityForResult from mFragment.
     */
    public final static int GO_TO_HOMEPAGE_ACTIVITY = 2000;
    public final static int GO_TO_PICTURE_ACTIVITY = 3000;
    public final static int GO_TO_TOPIC_ACTIVITY = 3001;
    /**
     * These values fill DynamicAction.mType so that EventBus subscribers can tell which action
     * completed.
     */
    public static final int TYPE_DO_ATTENTION = 1;
    public static final int TYPE_DO_TOPIC_PRAISE = 2;
    public static final int TYPE_DO_LIVEVIEW_PRAISE = 3;
    public static final int TYPE_CHANGE_USER = 4;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // initView runs inside this constructor, before any subclass constructor body or field
        // initializer. An override may therefore use only itemView, and a subclass field with an
        // initializer would be reset after initView assigned it.
        initView();
    }

    @Override
    public void onClick(View view) {

    }

    protected void initView() {

    }

    public void fillData(T bean) {
        // Subclasses call this first so that itemView's tag holds the current item even when their
        // own binding returns early.
        itemView.setTag(bean);
    }

    /**
     * 关注
     */
    public void doAddAttention(final String otherSnsId, boolean isFollow) {
        // An empty id still posts a TYPE_DO_ATTENTION event, with an empty id, and returns without
        // sending a request.
        if (TextUtils.isEmpty(otherSnsId)) {
            EventBus.getDefault().post(new DynamicAction("", TYPE_DO_ATTENTION));
            MJLogger.e("BaseViewHolder", "otherSnsId is null");
            return;
        }
        // The signed-in account's snsId is sent as the follower and otherSnsId as the user to
        // follow.
        AddAttentionRequest mjForumAttentionRequest = new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), otherSnsId);
        mjForumAttentionRequest.execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                // Only a missing connection is reported to the user; any other transport failure
                // shows nothing.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                // The base handling runs first. Then codes 12, 13 and 14 show the server's own
                // description text, and every other failing code shows a generic failure message.
                super.onResponseCheckFail(result);
                int errorCode = result.getCode();
                String errorInfo = result.getDesc();
                if (errorCode == 12 || errorCode == 13 || errorCode == 14) {
                    ToastTool.showToast(errorInfo);
                } else {
                    ToastTool.showToast(R.string.add_attention_failed);
                }
            }

            @Override
            public void onSuccess(MJBaseRespRc mJBaseRespRc) {

                // The event carries otherSnsId so that listeners can update rows for that user;
                // the success toast follows it.
                EventBus.getDefault().post(new DynamicAction(otherSnsId, TYPE_DO_ATTENTION));
                ToastTool.showToast(R.string.add_attention_success);
            }
        });

    }

    /**
     * liveview点赞
     */
    public void doLiveViewPrise(String dynamicId, boolean isPraise) {
        // When isPraise is true the post counts as already praised, so only a hint toast appears
        // and no request is sent.
        if (!isPraise) {
            NewLikeRequest request = new NewLikeRequest(String.valueOf(dynamicId), "1");
            request.execute(new MJHttpCallback<NewLikeResp>() {
                @Override
                public void onSuccess(NewLikeResp mJBaseRespRc) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_GOOD_CLICK);
                    // The praise counter and icon are not changed here; listeners of this event
                    // are left to update them.
                    EventBus.getDefault().post(new DynamicAction(dynamicId, TYPE_DO_LIVEVIEW_PRAISE));
                }

                // Failures are silent: no toast and no event.
                @Override
                protected void onFailed(MJException e) {
                }
            });
        } else {
            //已经赞过提示
            ToastTool.showToast(R.string.already_praised_tip);
        }
    }


    /**
     * 话题点赞
     */
    public void doTopicPraise(String topicId, boolean hasPraised) {
        // This mirrors doLiveViewPrise for topics: hasPraised skips the request, success logs a
        // statistic and posts TYPE_DO_TOPIC_PRAISE with the topic id, and failures are silent.
        if (!hasPraised) {
            TopicPraiseRequest request = new TopicPraiseRequest(String.valueOf(topicId));
            request.execute(new MJHttpCallback<TopicPraise>() {
                @Override
                public void onSuccess(TopicPraise mJBaseRespRc) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_GOOD_CLICK);
                    EventBus.getDefault().post(new DynamicAction(topicId, TYPE_DO_TOPIC_PRAISE));
                }

                @Override
                protected void onFailed(MJException e) {
                }
            });
        } else {
            //已经赞过提示
            ToastTool.showToast(R.string.already_praised_tip);
        }
    }

    /**
     * 去个人中心
     */
    public void gotoHomePageActivity(String otherSnsId) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
        // This needs mFragment to be attached, because getActivity returns null once the fragment
        // is detached.
        AccountProvider.getInstance().openUserCenterActivity(mFragment.getActivity(), otherSnsId);
    }

    /**
     * 去图片详情
     */
    protected void gotoPictureActivity(String dynamicid, boolean ispraise) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_LIFEVIEW_DETAIL_CLICK);
        Intent intent = new Intent(mFragment.getActivity(), PictureDetailActivity.class);
        // Long.valueOf throws NumberFormatException when dynamicid is null or not a decimal
        // number, so liveview ids must be numeric strings.
        intent.putExtra("extra_data_picture_id", Long.valueOf(dynamicid));
        // Starting from the fragment rather than the activity sends the result back to the
        // fragment's onActivityResult with GO_TO_PICTURE_ACTIVITY.
        mFragment.startActivityForResult(intent, GO_TO_PICTURE_ACTIVITY);
        // The transition override is applied right after the start call so that it affects this
        // launch.
        mFragment.getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    /**
     * 去话题详情
     */
    protected void gotoTopicActivity(String topicId) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_POST_DETAIL_CLICK);
        Intent intent = new Intent();
        intent.putExtra("topic_id", topicId);

        // The target is named by a class-name string under the package of the activity's context,
        // so it resolves only at run time and is not checked at compile time.
        intent.setComponent(new ComponentName(mFragment.getActivity(), "com.dradenix.forum.ui.TopicActivity"));
        mFragment.startActivityForResult(intent, GO_TO_TOPIC_ACTIVITY);
    }


}

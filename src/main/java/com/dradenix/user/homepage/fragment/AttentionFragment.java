/*
 * Lists the follows or fans of a user, chosen by a type code passed in the arguments. newInstance
 * stores the user id, the type and a nickname, and initData reads them back and asks the presenter
 * to load. The presenter answers through fillToFansList, noMoreData and loadOnComplete, which
 * rebuild the cells, update the footer and choose between the empty, error and list states. The
 * fragment is registered on the Bus from onCreate until onDestroy, so a login-success event
 * reloads the list.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.mqn.entity.FansList;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.AttentionFriendCell;
import com.dradenix.user.homepage.presenter.AttentionPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心-用户昵称-他的关注
 */
public class AttentionFragment extends UserCenterBaseFragment<AttentionPresenter> implements AttentionPresenter.AttentionListCallBack {
    /**
     * Argument keys shared by newInstance and initData; the user id is stored under "user_sns_id".
     */
    public static String FRAGMENT_TYPE = "fragment_type";
    public static String NICK_NAME = "nick_name";
    /**
     * Type codes 1 and 2 get fixed empty messages, while 3 and 4 put the nickname in front of
     * theirs. Any other value leaves the status view unchanged.
     */
    public int mType;
    private String nickName;

    public static AttentionFragment newInstance(long snsId, int type, String nickName) {
        AttentionFragment attentionFragment = new AttentionFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_sns_id", snsId);
        bundle.putInt(FRAGMENT_TYPE, type);
        bundle.putString(NICK_NAME, nickName);
        attentionFragment.setArguments(bundle);
        return attentionFragment;
    }

    /**
     * Without arguments nothing loads and mType stays at 0, so loadOnComplete falls through to its
     * default case.
     */
    @Override
    public void initData(boolean isRefresh) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(FRAGMENT_TYPE);
            nickName = bundle.getString(NICK_NAME);
            mPresenter.loadFriend(mType, isRefresh);
        }
    }

    @Override
    public void loadOnComplete(boolean isSuccess, boolean isError) {
        mPullFresh.onComplete();
        // A null or empty nickname becomes "", and line breaks are removed, so "Ann\nLee" becomes
        // "AnnLee" in the empty message.
        String nick = TextUtils.isEmpty(nickName) ? "" : nickName;
        nick = nick.replace("\n", "");
        switch (mType) {
            case 1: //我的关注
                showErrorViewOrEmptyView(isSuccess, isError, R.drawable.view_icon_empty_no_friend, DeviceTool.getStringById(R.string.you_no_attention_nobody), null);
                break;
            case 2:        //我的粉丝
                showErrorViewOrEmptyView(isSuccess, isError, R.drawable.view_icon_empty_no_friend, DeviceTool.getStringById(R.string.you_no_fans), null);
                break;
            case 3:
                showErrorViewOrEmptyView(isSuccess, isError, R.drawable.view_icon_empty_no_friend, nick + DeviceTool.getStringById(R.string.no_attention_nobody), null);
                break;

            // Type 4 handles its own states because its empty view carries a follow button.
            // Success with items hides the status view, success with none shows the button,
            // isError shows the error view, and any other result is treated as a failed load-more.
            case 4:
                if (isSuccess) {
                    if (mAdapter.getItemCount() == 0) {
                        mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_friend,
                                nick + DeviceTool.getStringById(R.string.no_fans_one_fans),
                                null,
                                DeviceTool.getStringById(R.string.my_attention_he),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String mineId = AccountProvider.getInstance().getSnsId();
                                        // The follow request is sent only when the signed-in id is
                                        // not equal to mSnsId.
                                        if (!mineId.equals(mSnsId)) {
                                            new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), String.valueOf(mSnsId)).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                                                @Override
                                                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                                                    // A response that is not OK shows its description as
                                                    // a toast and goes to onFailed, which is empty here.
                                                    if (!mjBaseRespRc.OK()) {
                                                        ToastTool.showToast(mjBaseRespRc.getDesc());
                                                        onFailed(null);
                                                        return;
                                                    } else {
                                                        // On success the list reloads and a login-success
                                                        // event is posted, which eventLoginSuccess here also
                                                        // handles by reloading.
                                                        initData(true);
                                                        Bus.getInstance().postEvent("eventLoginSuccess",
                                                                new BusEventCommon.LoginSuccessEvent(null));
                                                    }
                                                }

                                                @Override
                                                protected void onFailed(MJException e) {
                                                }
                                            });
                                        }
                                    }
                                });
                    } else {
                        mStatusLayout.hideStatusView();
                    }
                } else if (isError) {
                    showErrorView();
                } else {//加载更多异常
                    // The footer is switched to status 2 and the last adapter position redrawn
                    // only when rows exist and a footer cell is present.
                    if (mAdapter.getItemCount() != 0 && mFooterCell != null) {
                        mFooterCell.setStatus(2);
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent loginSuccessEvent) {
        initData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the fragment receives Bus events only
        // between these two calls.
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    public void noMoreData(boolean hasMoreData) {
        refreshFooterStatus(hasMoreData);
    }

    /**
     * 显示我的关注列表
     */
    @Override
    public void fillToFansList(ArrayList<FansList.Item> fansList, boolean hasMoreData) {
        // The adapter is cleared first, so a null or empty result leaves no rows and the later
        // loadOnComplete can show the empty state.
        mAdapter.clear();
        if (fansList == null || fansList.size() == 0) {
            return;
        }
        for (FansList.Item item : fansList) {
            AttentionFriendCell cell = new AttentionFriendCell(item, AttentionFragment.this);
            mAdapter.add(cell);
        }
        addFooterCell(fansList.size() > 0);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_friend_list;
    }

    @Override
    public boolean needPullRefresh() {
        return true;
    }

    @Override
    public AttentionPresenter getPresenter() {
        // The presenter is built with this fragment as its callback and with mSnsId.
        return new AttentionPresenter(this, mSnsId);
    }

}

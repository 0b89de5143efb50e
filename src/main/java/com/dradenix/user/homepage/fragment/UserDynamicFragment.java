/*
 * Shows a user's picture dynamics as a list of DynamicCell rows, and keeps their praise and
 * comment counts in step with actions taken here or reported on the event bus. The presenter
 * delivers pages to fillDataToList, which rebuilds every cell from the accumulated dynamicList.
 * The praise, comment and delete callbacks then edit the PictureDynamic objects that list shares
 * with the cells, and redraw. The first load runs once, from whichever of onActivityCreated or
 * setUserVisibleHint first sees the fragment visible, and isFirstLoad blocks any repeat.
 */
package com.dradenix.user.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.http.snsforum.entity.PictureDynamicListResult;
import com.dradenix.newliveview.dynamic.AddPraiseEvent;
import com.dradenix.newliveview.dynamic.DynamicCell;
import com.dradenix.newliveview.dynamic.DynamicCommentActivity;
import com.dradenix.newliveview.dynamic.EventDynamicComment;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.presenter.DynamicPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.presenter.UserDynamicPresenter;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDynamicFragment extends UserCenterBaseFragment<UserDynamicPresenter> implements DynamicPresenter.DynamicViewCallBack, DynamicCell.CellClickCallBack {
    /**
     * Set in onCreate, so setUserVisibleHint will not start a load when visibility is reported
     * before onCreate has run.
     */
    private boolean created;
    public boolean isFirstLoad;
    /**
     * Holds every page loaded since the last refresh. Its PictureDynamic objects are the ones
     * bound to the cells, so edits to them show after notifyDataSetChanged.
     */
    private ArrayList<PictureDynamic> dynamicList = new ArrayList<>();

    /**
     * Always asks for a refreshing load (loadData(true)), and does nothing while mPresenter is
     * still null.
     */
    private void loadDataFirst() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadData(true);
    }

    /**
     * The sns id goes into the arguments Bundle, which Android restores when it re-creates the
     * fragment.
     */
    public static UserDynamicFragment newInstance(long currSnsId) {
        UserDynamicFragment fragment = new UserDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_sns_id", currSnsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openUserCenter(long snsId) {

    }

    @Override
    public void addComment(View bottomView, DynamicComment comment) {
        // The clicked bottom view must carry its PictureDynamic as its tag. The comment id is
        // passed along with it so the comment screen can target that comment.
        PictureDynamic dynamic = (PictureDynamic) bottomView.getTag();
        Intent intent = new Intent(getActivity(), DynamicCommentActivity.class);
        intent.putExtra("dynamic", dynamic);
        intent.putExtra("comment_id", comment.getCommentId());
        // Going through startToActivity also records the homepage click statistic.
        startToActivity(intent);
    }

    /**
     * 刷新监听 EventBus接收信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCommentEvent(EventDynamicComment event) {
        // Reply events pass a null comment on add and comment id -1 on delete.
        // deleteDynamicCommentSuccess reads -1 as "lower the count without removing a listed
        // comment".
        if (event.addComment) {
            if (event.addReplyComent) {
                addCommentSuccess(event.mDynamicComment.dynamic_id, null);
            } else {
                addCommentSuccess(event.mDynamicComment.dynamic_id, event.mDynamicComment);
            }

        } else {
            if (event.deleReplyComent) {
                deleteDynamicCommentSuccess(event.mDynamicComment.dynamic_id, -1);
            } else {
                deleteDynamicCommentSuccess(event.mDynamicComment.dynamic_id, event.mDynamicComment.getCommentId());
            }

        }
    }


    @Override
    public void addCommentSuccess(long dynamicId, DynamicComment mComment) {
        // Only the first dynamic with a matching id gains one comment. The comment object itself
        // is never inserted. With no match, only the redraw happens.
        for (PictureDynamic dynamic : dynamicList) {
            if (dynamicId == dynamic.dynamic_id) {
                dynamic.comment_count++;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addPraise(DynamicCell cell) {
        PictureDynamic pictureDynamic = cell.getBindData();
        // A dynamic whose id is -1 gets neither a praise request nor a login prompt.
        if (pictureDynamic.dynamic_id == -1) {
            return;
        }
        // A logged-out user is sent to login (source 2) instead, and this code does not retry the
        // praise afterwards.
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().loginWithSource(getContext(), 2);
            return;
        }
        mPresenter.addPraise(cell);
    }

    /**
     * 刷新点赞状态监听 EventBus接收信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPraiseEvent(AddPraiseEvent event) {
        // The bus event carries only an id, so the matching cell is found by scanning the adapter.
        addPraiseSuccess(event.mDynamicId);
    }

    @Override
    public void addPraiseSuccess(DynamicCell cell) {
        // The daily-praise credit task is reported on every call, even when the dynamic was
        // already praised.
        CreditTaskHelper.taskDone(getActivity(), CreditTaskType.DAILY_PRAISE,null,false);
        PictureDynamic pictureDynamic = cell.getBindData();
        // This guard makes repeated successes harmless: for a dynamic already praised at 5, a
        // second call leaves praise_number at 5 and plays no animation.
        if (!pictureDynamic.is_praised) {
            pictureDynamic.is_praised = true;
            pictureDynamic.praise_number++;
            cell.startPraiseAnimation();
        }
    }

    @Override
    public void attentionLogin() {
        // Login source 4 is used when following requires an account.
        AccountProvider.getInstance().loginWithSource(getContext(), 4);
    }

    @Override
    public void deleteDynamic(final DynamicCell cell) {
        // The presenter deletes only after the user taps the positive button. Cancelling just
        // closes the dialog, and success comes back through deleteDynamicSuccess.
        new MJDialogDefaultControl.Builder(getActivity())
                .title(R.string.point_info)
                .content(R.string.delete_dynamic_notice)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        mPresenter.deleteDynamic(cell);
                    }
                }).show();

    }

    @Override
    public void deleteDynamicSuccess(DynamicCell cell) {
        // The dynamic is also dropped from dynamicList, so the next rebuild in fillDataToList does
        // not bring its cell back.
        mAdapter.remove(cell);
        dynamicList.remove(cell.getBindData());
    }

    @Override
    public void deleteDynamicCommentSuccess(long dynamicId, long commentId) {
        // Only the first dynamic with a matching id and a non-null comment_list is changed. A
        // matching dynamic whose list is null keeps its count. Each removed comment lowers the
        // count by one, and commentId -1 lowers it once without removing anything, so 4 becomes 3.
        for (PictureDynamic dynamic : dynamicList) {
            if (dynamicId != dynamic.dynamic_id || dynamic.comment_list == null) {
                continue;
            }
            for (Iterator<DynamicComment> iterator = dynamic.comment_list.iterator(); iterator.hasNext(); ) {
                DynamicComment dynamicComment = iterator.next();
                if (dynamicComment.id == commentId) {
                    iterator.remove();
                    dynamic.comment_count--;
                }
            }
            if (commentId == -1) {
                dynamic.comment_count--;
            }
            break;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void fillDataToList(ArrayList<PictureDynamic> dynamicList, boolean isRefresh) {
        // A null or empty page returns before clearing, so the current cells and the footer stay
        // as they are.
        if (dynamicList == null || dynamicList.size() == 0) {
            return;
        }

        // The adapter is always rebuilt from the whole accumulated list. For example, with 20
        // dynamics held and a load-more page of 10, it gets 30 cells plus the footer. A refresh
        // first empties dynamicList.
        mAdapter.clear();
        if (isRefresh) {
            this.dynamicList.clear();
        }
        this.dynamicList.addAll(dynamicList);
        for (PictureDynamic pictureDynamic : this.dynamicList) {
            //绑定新的数据 清楚之前的评论 防止评论错乱
            pictureDynamic.comment_list = null;
            DynamicCell cell = new DynamicCell(pictureDynamic, this, 3);
            mAdapter.add(cell);
        }
        // The list is non-empty at this point, so the footer is always requested.
        addFooterCell(this.dynamicList.size() > 0 ? true : false);
    }


    @Override
    public void loadDataComplete(boolean isSuccess, boolean hasData) {
        // The base class picks the error or empty view, passing the no-moment image and text for
        // the empty case.
        showErrorViewOrEmptyView(isSuccess, hasData, R.drawable.view_icon_empty_no_moment, DeviceTool.getStringById(R.string.regrettably), DeviceTool.getStringById(R.string.no_publish_dynamic));
    }

    @Override
    public void noMoreData(boolean isNoMore) {
        refreshFooterStatus(isNoMore);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This covers a fragment that is already visible when its activity is created.
        // setUserVisibleHint covers one that becomes visible later.
        if (getUserVisibleHint() && !isFirstLoad) {
            loadDataFirst();
            isFirstLoad = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!created) {
            created = true;
        }
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Requiring created keeps a visibility hint that arrives before onCreate from loading.
        if (created && visible && !isFirstLoad) {
            loadDataFirst();
            isFirstLoad = true;
        }
    }

    @Override
    public void startToActivity(Intent intent) {
        startActivity(intent);
        // Every launch made through this method, including the comment screen, records
        // NEWLIVEVIEW_HOMEPAGE_PIC_CLICK with the value "1".
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_PIC_CLICK, "1");
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_picture;
    }

    /**
     * This does nothing, because this fragment's first load comes from loadDataFirst instead.
     */
    @Override
    public void initData(boolean isLoadMore) {
    }

    @Override
    public UserDynamicPresenter getPresenter() {
        // Each call builds a new presenter bound to this fragment and mSnsId.
        return new UserDynamicPresenter(this, mSnsId);
    }

    /**
     * Scans the adapter's cells, skipping those that are not DynamicCell, and applies the praise
     * only to the first cell whose dynamic id matches.
     */
    public void addPraiseSuccess(long dynamicId) {
        for (Cell cell : mAdapter.getCellList()) {
            if (!(cell instanceof DynamicCell)) {
                continue;
            }
            DynamicCell dynamicCell = (DynamicCell) cell;
            PictureDynamic pictureDynamic = dynamicCell.getBindData();
            if (pictureDynamic.dynamic_id == dynamicId) {
                addPraiseSuccess(dynamicCell);
                break;
            }
        }
    }

    @Override
    public BaseNewLiveRequest<PictureDynamicListResult> getRequest() {
        return null;
    }

}

/*
 * Shows a user's uploaded pictures as a header cell with the picture count, followed by one
 * PhotoItemCell per month group, loaded through UserPhotoPresenter. Whichever of setPicNum or
 * fillToList runs first creates the header cell, and every rebuild reuses it, so a count set
 * before any data arrives is kept. Deletions reported on the event bus mark the matching pictures
 * with isDel in the presenter's month list and then redraw; they do not remove rows. Registration
 * on the bus in onCreate is paired with unregistering in onDestroy.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;

import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.newliveview.detail.DeletePictureListEvent;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.AlbumHeadCell;
import com.dradenix.user.homepage.cell.PhotoItemCell;
import com.dradenix.user.homepage.presenter.UserPhotoPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPhotoAlbumFragment extends UserCenterBaseFragment<UserPhotoPresenter> implements UserPhotoPresenter.UserPhotoCallBack {
    /**
     * The latest count given to setPicNum, used when the header cell is first created.
     */
    private long picNum;
    private AlbumHeadCell headCell;

    public static UserPhotoAlbumFragment newInstance(long currSnsId) {
        UserPhotoAlbumFragment fragment = new UserPhotoAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_sns_id", currSnsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 删除图片列表监听 EventBus接收信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeletePictureEvent(DeletePictureListEvent event) {
        // Only one month group is searched: the one whose year ("yyyy") and month ("MM") strings
        // match the upload time of the first deleted item. For that reason delList must hold at
        // least one entry.
        for (UserPhotoListResult.PerMonthItem perMonthItem : mPresenter.getList()) {
            DeletePictureListEvent.DelItemEvent itemEvent = event.delList.get(0);
            String date = "yyyy";
            String year = DateFormatTool.format(itemEvent.upLoadTime, date);
            String month = DateFormatTool.format(itemEvent.upLoadTime, "MM");
            if (perMonthItem.year.equals(year) && perMonthItem.month.equals(month)) {
                // Each deleted id marks at most one picture, and the scan stops once 6 have been
                // marked. If 8 ids are all found, only the first 6 are marked.
                int count = 0;
                out:
                for (DeletePictureListEvent.DelItemEvent itemEvent1 : event.delList) {
                    for (UserPhotoListResult.PicItem picItem : perMonthItem.picture_list) {
                        if (itemEvent1.picId == picItem.picture_id) {
                            picItem.isDel = true;
                            count++;
                            break;
                        }
                    }
                    if (count >= 6) {
                        break out;
                    }
                }
                // The search stops after the first matching month group.
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void fillToList(ArrayList<UserPhotoListResult.PerMonthItem> list, boolean isRefresh) {
        // An empty result clears the rows only on a refresh. An empty load-more keeps what is
        // shown.
        if (list == null || list.size() == 0) {
            if (isRefresh) {
                mAdapter.clear();
            }
            return;
        }
        // Each non-empty result replaces all rows with the header followed by the groups in list.
        mAdapter.clear();
        if (headCell == null) {
            headCell = new AlbumHeadCell(picNum, mSnsId);
        }
        mAdapter.add(headCell);

        for (UserPhotoListResult.PerMonthItem perMonth : list) {
            PhotoItemCell cell = new PhotoItemCell(perMonth, getActivity(), mSnsId);
            mAdapter.add(cell);
        }
        addFooterCell(list.size() > 0 ? true : false);
        // The footer's no-more text is replaced only when a footer exists after addFooterCell.
        if (mFooterCell != null) {
            mFooterCell.setNoMoreText(DeviceTool.getStringById(R.string.liveview_no_more_comment));
        }

    }

    @Override
    public void loadDataComplete(boolean isSuccess, boolean hasData) {
        showErrorViewOrEmptyView(isSuccess, hasData, R.drawable.view_icon_empty_no_picture, DeviceTool.getStringById(R.string.regrettably), DeviceTool.getStringById(R.string.no_uploaded_liveview_pic));
    }

    @Override
    public void noMoreData(boolean isNoMore) {
        refreshFooterStatus(isNoMore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    /**
     * This can run before the adapter exists, and the count is stored in the header either way.
     * notifyItemChanged(0) relies on fillToList placing the header at position 0.
     */
    public void setPicNum(long mPicNum) {
        this.picNum = mPicNum;
        if (headCell == null) {
            headCell = new AlbumHeadCell(picNum, mSnsId);
        }
        headCell.setPicNum(this.picNum);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_picture;
    }

    @Override
    public void initData(boolean isLoadMore) {
        // Passes the load-more flag to the presenter, and is skipped while no presenter exists.
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadData(isLoadMore);
    }

    @Override
    public UserPhotoPresenter getPresenter() {
        return new UserPhotoPresenter(this, mSnsId);
    }

}

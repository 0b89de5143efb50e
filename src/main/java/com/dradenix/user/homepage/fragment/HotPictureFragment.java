/*
 * Shows a user's hot pictures in a two-column grid with pull-to-refresh, driven by
 * HotPicturePresenter through the HotPictureCallBack methods. The presenter hands over a display
 * list and a separate original list. The grid shows the first, while taps look up the second, so
 * the detail screen pages through the whole original list. Because it opts out of the base
 * CustomRecyclerAdapter, it keeps its own adapter and repeats the base empty, error and footer
 * handling against that adapter.
 */
package com.dradenix.user.homepage.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.UserPicture;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.HotPictureRecyclerAdapter;
import com.dradenix.user.homepage.presenter.HotPicturePresenter;

import java.util.ArrayList;

public class HotPictureFragment extends UserCenterBaseFragment<HotPicturePresenter> implements HotPicturePresenter.HotPictureCallBack {
    private HotPictureRecyclerAdapter pictureAdapter;

    public static HotPictureFragment newInstance(long snsId) {
        HotPictureFragment fragment = new HotPictureFragment();
        Bundle args = new Bundle();
        args.putLong(USER_SNS_ID, snsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean UseCustomRecyclerAdapter() {
        return false;
    }

    @Override
    public boolean needPullRefresh() {
        return true;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_hot_picture;
    }

    @Override
    public void initView() {
        // Must run first: the base assigns mRecyclerView and mSnsId there, and the lines below and
        // getPresenter depend on them.
        super.initView();
        mRecyclerView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        mRecyclerView.setPadding(DeviceTool.dp2px(10), 0, DeviceTool.dp2px(10), 0);
        pictureAdapter = new HotPictureRecyclerAdapter(getActivity());
        mRecyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view) {
                // Taps before the first fillDataToList have no list to index, so they are ignored.
                if (pictures == null) {
                    return;
                }
                UserPicture data = (UserPicture) view.getTag();
                ArrayList<ThumbPictureItem> thumbPictureList = generateThumbList(pictures);
                // The item view's tag holds the tapped UserPicture; if it is not in the original
                // list, indexOf gives -1 and that is passed on as the start position.
                int index = pictures.indexOf(data);
                jumpPictureDetailActivity(index, thumbPictureList);
            }
        });
    }

    private ArrayList<UserPicture> pictures;
    @Override
    public void fillDataToList(ArrayList<UserPicture> bestList, boolean isEnd, ArrayList<UserPicture> originList) {
        // Kept only for click handling; the adapter shows bestList, which may differ from
        // originList.
        this.pictures = originList;
        pictureAdapter.setData(bestList);
    }

    @Override
    public void initData(boolean isRefresh) {
        mPresenter.loadData(isRefresh);
    }

    @Override
    public void noMoreData(boolean isEnd) {
        mIsEnd = isEnd;
        // mIsEnd also stops the base scroll listener from asking for more pages; the footer status
        // value depends only on isEnd.
        if (isEnd) {
            pictureAdapter.mFooterStatus = 4;
        } else {
            pictureAdapter.mFooterStatus = 1;
        }
        pictureAdapter.notifyItemChanged(pictureAdapter.getItemCount());
    }

    @Override
    public void loadDataComplete(boolean showNetErrorView, boolean hasNetError) {
        mPullFresh.onComplete();
        if (showNetErrorView) {
            if (pictureAdapter.getItemCount() == 0) {
                mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture,
                        DeviceTool.getStringById(R.string.no_hot_pic),
                        DeviceTool.getStringById(R.string.no_hot_pic_encourage),
                        null, null);
            } else {
                mStatusLayout.hideStatusView();
            }
        } else if (hasNetError) {
            showErrorView();
        } else {
            if (pictureAdapter.getItemCount() == 0) {
                return;
            }
            pictureAdapter.mFooterStatus = 2;
            pictureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public HotPicturePresenter getPresenter() {
        // Called by the base after initView, so mSnsId has already been read from the arguments.
        return new HotPicturePresenter(this, mSnsId);
    }


    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }
}

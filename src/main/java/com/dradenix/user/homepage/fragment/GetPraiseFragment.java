/*
 * Shows a two-column grid of praised pictures, loaded through GetPraisePresenter for the sns id
 * given at creation. The presenter reports back through fillDataToList, noMoreData and
 * loadDataComplete. The first picture becomes a header cell and the rest become regular cells. A
 * tap opens the picture detail at that picture's position in the last loaded list.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.UserPicture;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.PraisePictureCell;
import com.dradenix.user.homepage.cell.PraisePictureHeadCell;
import com.dradenix.user.homepage.presenter.GetPraisePresenter;

import java.util.ArrayList;

public class GetPraiseFragment extends UserCenterBaseFragment<GetPraisePresenter> implements
        GetPraisePresenter.PraisePictureCallBack,PraisePictureCell.PraisePictureViewClick{

    /**
     * Last list passed to fillDataToList; onClickView looks up the tapped picture in it.
     */
    private ArrayList<UserPicture> pictures;

    /**
     * 我的获赞
     */
    public static GetPraiseFragment newInstance(long snsId) {
        // The sns id goes into the arguments under "user_sns_id".
        GetPraiseFragment mGetPraiseFragment = new GetPraiseFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_sns_id", snsId);
        mGetPraiseFragment.setArguments(bundle);
        return mGetPraiseFragment;
    }

    @Override
    public void initData(boolean isRefreshData) {
        mPresenter.loadData(isRefreshData);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_hot_picture;
    }

    @Override
    public void fillDataToList(ArrayList<UserPicture> datas, boolean hasData) {
        // A null or empty result still replaces pictures but leaves the existing cells in the
        // adapter; otherwise the adapter is rebuilt from scratch.
        pictures = datas;
        if (datas != null && datas.size() != 0) {
            mAdapter.clear();
            for (int i = 0; i < datas.size(); ++i) {
                if (i == 0) {
                    PraisePictureHeadCell praisePictureHeadCell = new PraisePictureHeadCell(datas.get(i), this);
                    mAdapter.add(praisePictureHeadCell);
                } else {
                    PraisePictureCell dynamicCell = new PraisePictureCell(
                            datas.get(i), this);
                    mAdapter.add(dynamicCell);
                }
            }
            // Inside this branch the list is non-empty, so hasData is true here and the footer is
            // always added.
            hasData = datas.size() > 0 ? true : hasData;
            addFooterCell(hasData);
            if (mFooterCell != null) {
                mFooterCell.setNoMoreText(DeviceTool.getStringById(R.string.liveview_no_more_comment));
            }
        }
    }

    @Override
    public GetPraisePresenter getPresenter() {
        return new GetPraisePresenter(this, mSnsId);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns per row.
        return new GridLayoutManager(getActivity(),2);
    }

    @Override
    public void noMoreData(boolean loadMore) {
        refreshFooterStatus(loadMore);
    }

    @Override
    public boolean needPullRefresh() {
        return true;
    }

    @Override
    public void loadDataComplete(boolean isLoadData, boolean noMoreData) {
        // Ends the pull-to-refresh animation, then chooses between the error view and the
        // no-praise empty view.
        mPullFresh.onComplete();
        showErrorViewOrEmptyView(isLoadData, noMoreData, R.drawable.view_icon_empty_no_praise, DeviceTool.getStringById(R.string.no_praise_pic), DeviceTool.getStringById(R.string.no_hot_pic_encourage));
    }

    @Override
    public void initView() {
        super.initView();
        // Adds 10dp side margins by changing the recycler view's existing layout params in place.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.leftMargin = DeviceTool.dp2px(10f);
        layoutParams.rightMargin = DeviceTool.dp2px(10f);
    }

    @Override
    public void onClickView(View view) {
        if (pictures != null) {
            // Each cell view carries its UserPicture as its tag. Its index in pictures is the
            // start position, and the thumbnail list is built from the whole list.
            UserPicture picture = (UserPicture) view.getTag();
            ArrayList<ThumbPictureItem> thumbPictureItems = generateThumbList(pictures);
            jumpPictureDetailActivity(pictures.indexOf(picture), thumbPictureItems);
        }
    }
}

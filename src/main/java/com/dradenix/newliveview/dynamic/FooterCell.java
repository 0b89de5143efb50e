/*
 * A list footer whose Integer data is a status code handed to CommentFooterView.refreshStatus.
 * Texts, arrow and background color live in fields and are applied on every bind, so those setters
 * take effect at the next bind; setStatus alone also refreshes an already bound view at once.
 * getItemType returns Integer.MAX_VALUE, apart from the 1 and 2 the other cells here use.
 */
package com.dradenix.newliveview.dynamic;

import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;

import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;

public class FooterCell extends BaseCell<Integer> {

    /**
     * Null until setDoneText is called, and passed to the view as is on each bind.
     */
    private String doneText;
    private String loadingText = DeviceTool.getStringById(R.string.pull_up_loading_more);
    private String noMoreText = DeviceTool.getStringById(R.string.liveview_no_more_comment);// 没有更多时显示的文字
    private int       backgroundColor = R.color.white;
    private boolean   showArrow       = true;
    private int       paddingBottom   = 0;
    /**
     * The view from the latest bind; null before the first bind, when setStatus only stores the
     * status.
     */
    private CommentFooterView footerView;

    public FooterCell(int data) {
        super(data);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(new CommentFooterView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        footerView = (CommentFooterView) holder.getItemView();
        footerView.setFooterViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setFooterMinHeight(44);
        footerView.setTextColor(R.color.c_999999);
        footerView.setLoadingText(loadingText);
        footerView.setNoMoreText(noMoreText);
        footerView.setDoneText(doneText);
        footerView.setFailText(DeviceTool.getStringById(R.string.server_error));
        footerView.showLoadingProgress(false);
        footerView.showArrow(showArrow);
        // Texts and arrow are configured before refreshStatus(mData) so the status is shown with
        // the current settings.
        footerView.refreshStatus(mData);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 0, 0, paddingBottom);
        footerView.setBackgroundColor(DeviceTool.getColorById(backgroundColor));
    }

    @Override
    public int getItemType() {
        return Integer.MAX_VALUE;
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setDoneText(String doneText) {
        this.doneText = doneText;
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through DeviceTool.getColorById
     * at bind time.
     */
    public void setBackground(@ColorRes int backgroundId) {
        this.backgroundColor = backgroundId;
    }

    /**
     * Always stores the status as mData, so the next bind shows it too.
     */
    public void setStatus(int status) {
        mData = status;
        if (footerView != null) {
            if (status == -1) {// 刷新footer
                footerView.refreshStatus(mData);
            } else {
                mData = status;
                footerView.refreshStatus(mData);
            }
        }
    }
}

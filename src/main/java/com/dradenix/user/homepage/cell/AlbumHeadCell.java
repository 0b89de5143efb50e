/*
 * Shows the header row of a user's photo album: the picture count is formatted with thousands
 * separators and put into an own-album or another-user's-album string. It chooses between them by
 * comparing the signed-in account's sns id with the album owner's. When the count is zero, the row
 * collapses to one pixel and hides its text. The count can be changed with setPicNum before the
 * next bind.
 */
package com.dradenix.user.homepage.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;

public class AlbumHeadCell extends BaseCell<Long> {
  /**
   * Album owner's id, compared with the signed-in account's id as a string to pick the text
   * resource.
   */
  private long snsId;

  public AlbumHeadCell(long picNum, long snsId) {
    super(picNum);
    this.snsId = snsId;
  }

  /**
   * Recursively splits off the last three digits and joins them with commas. Tracing 1234567: 1234
   * gives "1" + ",234", then ",567" is added, making "1,234,567". 1005 gives "1,005", and any
   * negative count becomes "0".
   */
  private String formatCount(long count) {
    String countStr = count + "";
    if (count < 0) return "0";
    long c = count / 1000;
    if (c == 0) return countStr;
    else
      return formatCount(c) + "," + countStr.substring(countStr.length() - 3);
  }

  @Override
  public void onBindViewHolder(CustomViewHolder holder, int position) {
    TextView tvHead = (TextView) holder.findViewById(R.id.tv_pic_num);
    ViewGroup.LayoutParams layoutParams = holder.getItemView().getLayoutParams();
    // A zero count shrinks the item to height 1 instead of removing it. Any other count restores
    // WRAP_CONTENT, so a recycled holder never keeps the collapsed height.
    if (mData == 0) {
      layoutParams.height = 1;
      tvHead.setVisibility(View.GONE);
    } else {
      tvHead.setVisibility(View.VISIBLE);
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
      tvHead.setText(DeviceTool.getStringById(R.string.upload_pic_num, formatCount(mData)));
    } else {
      tvHead.setText(DeviceTool.getStringById(R.string.other_upload_pic_num, formatCount(mData)));
    }
  }

  @Override
  public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_head, parent, false);
    return new CustomViewHolder(view);
  }

  @Override
  public int getItemType() {
    // The header reports type 0; the other cells in this package report 1.
    return 0;
  }


  public void setPicNum(long picNum) {
    this.mData = picNum;
  }
}

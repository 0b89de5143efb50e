/*
 * Shows an ad row by handing the AdCommon data and its session id to a FeedAdView. The ad view
 * reports back through a visibility listener. When it becomes visible, the container and view are
 * shown and a show is recorded with true. When it goes away, the container is hidden and the show
 * is recorded with false. The cell has no callback, ignores taps and does not consume long
 * presses.
 */
package com.dradenix.user.message.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.user.R;
import com.dradenix.user.message.BaseMsgCell;

public class MsgAdCell extends BaseMsgCell<AdCommon> {

  public MsgAdCell(AdCommon msg) {
    super(msg, null);
  }

  @Override public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return new CustomViewHolder(inflater.inflate(R.layout.msg_ad_list_item, parent, false));
  }

  @Override public void onBindViewHolder(CustomViewHolder holder, int position) {
    // The locals are final so the anonymous listener below can reach the container and ad view
    // after the bind returns.
    final LinearLayout ll_ad_content = holder.findViewById(R.id.ll_msg_ad_view);
    final FeedAdView ca_ad_view = holder.findViewById(R.id.msg_ad_view);
    ca_ad_view.loadAd(mData, new AbsCommonViewVisibleListenerImpl(ca_ad_view) {
      @Override
      public void onAdCommonViewGone(MojiAdGoneType showAdViewGoneType) {
        ll_ad_content.setVisibility(View.GONE);
        ca_ad_view.recordShow(false, false);
      }

      @Override public void onAdCommonViewVisible() {
        ll_ad_content.setVisibility(View.VISIBLE);
        ca_ad_view.setVisibility(View.VISIBLE);
        ca_ad_view.recordShow(true, false);
      }
    }, mData.sessionId);
  }

  @Override
  public int getItemType() {
    // Type -1 differs from the 1 and 2 returned by the message cells.
    return -1;
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public boolean onLongClick(View v) {
    return false;
  }
}

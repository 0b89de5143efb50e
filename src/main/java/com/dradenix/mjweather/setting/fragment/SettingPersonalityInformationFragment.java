/*
 * Shows a channel-management grid in which subscribed and candidate feed channels share one
 * RecyclerView, topped by a header entry that opens the feed screen. initViews builds the grid,
 * header, drag support and adapter once the activity exists. onStart refreshes the adapter.
 * onStop, when logged in, and the adapter's finish button both send the subscription state to the
 * server. The two item lists are handed to the adapter and read again when saving, so a save
 * reflects their content at that moment.
 */
package com.dradenix.mjweather.setting.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.fdsapi.SaveSubscribeRequest;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.mjweather.feed.ZakerRootActivity;
import com.dradenix.mjweather.feed.manage.adapter.ChannelAdapter;
import com.dradenix.mjweather.feed.manage.adapter.ChannelItemDragHelperCallback;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.json.JSONArray;

/**
 * 频道管理页面
 */

public class SettingPersonalityInformationFragment extends Fragment implements View.OnClickListener {

  /**
   * Both lists are handed to the ChannelAdapter constructor in initViews, and saveSubscription
   * turns them into category-id arrays.
   */
  private List<FeedManagerSubscribeItem> subscribedItems = new ArrayList<>();
  private List<FeedManagerSubscribeItem> candidateItems = new ArrayList<>();

  private View rootView;

  private RecyclerView recyclerView;
  private ChannelAdapter channelAdapter;

  /**
   * Builds the subscribed id array in list order and drops repeats, so categories 3, 5, 3 give [3,
   * 5]. contains on a List scans it each time, so the loop is quadratic in the list size.
   */
  private JSONArray getSubscribedCategoryIds() {
    JSONArray subscribeCategoryIdArray = new JSONArray();
    List<Integer> categoryIds = new ArrayList<>();

    for (FeedManagerSubscribeItem subscribeItem : subscribedItems) {
      if (categoryIds.contains(subscribeItem.categoryId)) {
        continue;
      }
      categoryIds.add(subscribeItem.categoryId);
      subscribeCategoryIdArray.put(subscribeItem.categoryId);
    }

    return subscribeCategoryIdArray;
  }

  private JSONArray getUnsubscribedCategoryIds() {
    // First removes, in place, every candidate whose category is also subscribed, so calling this
    // changes candidateItems itself.
    for (FeedManagerSubscribeItem subscribeItem : subscribedItems) {
      for (int j = 0; j < candidateItems.size(); ) {
        FeedManagerSubscribeItem candidateItem = candidateItems.get(j);
        if (candidateItem.categoryId == subscribeItem.categoryId) {
          candidateItems.remove(candidateItem);
          // Stepping j back cancels the j++ below, so after a removal the loop rereads the same
          // index, which now holds the next item. With candidates 2, 5, 5, 7 and 5 subscribed, the
          // result is 2, 7 and the second 5 is not skipped.
          j--;
        }
        j++;
      }
    }

    // The remaining candidates are deduplicated the same way as the subscribed ids.
    JSONArray UnsubscribedCategoryIdArray = new JSONArray();
    List<Integer> categoryIds = new ArrayList<>();
    for (FeedManagerSubscribeItem unsubscribeItem : candidateItems) {
      if (categoryIds.contains(unsubscribeItem.categoryId)) {
        continue;
      }
      categoryIds.add(unsubscribeItem.categoryId);
      UnsubscribedCategoryIdArray.put(unsubscribeItem.categoryId);
    }

    return UnsubscribedCategoryIdArray;
  }

  private void initViews() {
    MJTitleBar titleBar = (MJTitleBar) rootView.findViewById(R.id.mj_title_bar);
    titleBar.setTitleText(R.string.setting_personality_information);

    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
    recyclerView.setVisibility(View.VISIBLE);

    // Four columns: view types 1, 3 and 4 take one column each, four per row, and every other
    // type, such as the header, spans the whole width.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int viewType = channelAdapter.getItemViewType(position);
        return (viewType == 1
            || viewType == 3
            || viewType == 4) ? 1 : 4;
      }
    });
    recyclerView.setLayoutManager(gridLayoutManager);
    ChannelItemDragHelperCallback channelItemDragHelperCallback = new ChannelItemDragHelperCallback();
    ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(channelItemDragHelperCallback);
    // This ItemTouchHelper is attached here and also passed to the adapter constructor below.
    mItemTouchHelper.attachToRecyclerView(recyclerView);

    //HeaderView
    final View headerView = LayoutInflater.from(getActivity())
        .inflate(R.layout.rv_header_channel_setting, null);
    View enterFrameLayout = headerView.findViewById(R.id.fl_enter_mj_info);
    enterFrameLayout.setOnClickListener(this);
    ImageView iconImageView = (ImageView) headerView.findViewById(R.id.iv_function);
    TextView functionTitle = (TextView) headerView.findViewById(R.id.tv_function);
    TextView functionDes = (TextView) headerView.findViewById(R.id.tv_function_desc);
    iconImageView.setImageResource(R.drawable.action_info_icon);
    functionTitle.setText(R.string.setting_personality_information);
    functionDes.setText(R.string.setting_personality_function_information);

    // The span lookup above reads the channelAdapter field only when layout asks for span sizes,
    // so it relies on this assignment happening before the RecyclerView lays out.
    channelAdapter = new ChannelAdapter(getActivity(), mItemTouchHelper, subscribedItems,
        candidateItems);
    channelAdapter.setHeaderView(headerView);
    recyclerView.setAdapter(channelAdapter);

    channelAdapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
      @Override
      public void onItemClick(View v, int position) {
        openZakerChannel(position);
      }
    });

    channelAdapter.setOnFinishClickListener(new ChannelAdapter.OnFinishClickListener() {
      @Override
      public void onClick(boolean isCanDrag) {
        // A save is sent only when the adapter reports true.
        if (isCanDrag) {
          saveSubscription();
        }
      }
    });
  }

  private void openZakerChannel(int position) {
    Intent intent = new Intent(getActivity(), ZakerRootActivity.class);
    // The extra carries the adapter position as given, and the header entry passes 0.
    intent.putExtra("target_channel_categoryid", position);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.fl_enter_mj_info) {
      openZakerChannel(0);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so the container plays no part in the layout params.
    rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_channel_manage_setting, null);
    return rootView;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Views are built here, after onCreateView set rootView. onStart uses channelAdapter and runs
    // later in the fragment lifecycle.
    initViews();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each start puts the adapter in its logged-out state and redraws all items.
    channelAdapter.setIsLogin(false);
    channelAdapter.notifyDataSetChanged();
  }

  @Override
  public void onStop() {
    super.onStop();
    boolean isLogin = AccountProvider.getInstance().isLogin();
    if (isLogin) {
      saveSubscription();
    }
  }

  private void saveSubscription() {
    JSONArray subscribeCategoryIdArray = getSubscribedCategoryIds();
    JSONArray unSubscribeCategoryIdArray = getUnsubscribedCategoryIds();
    // Both arrays are built before this check, so candidateItems is pruned even when nothing is
    // sent. With no subscribed ids, no request goes out.
    if (subscribeCategoryIdArray.length() == 0) {
      return;
    }
    new SaveSubscribeRequest(subscribeCategoryIdArray, unSubscribeCategoryIdArray).execute(null);
  }
}

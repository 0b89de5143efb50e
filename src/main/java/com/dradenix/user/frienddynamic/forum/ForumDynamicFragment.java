/*
 * Hosts the friend-dynamics feed: it loads pages of 20 items, filters and enriches them, and hands
 * each page to BaseRecyclerAdapter. A load starts from onCreateView or setUserVisibleHint while
 * page is 1, from pull-to-refresh (which resets page to 1), from retry, and from scrolling onto
 * the last row. Each response goes through processDynamicList, which may detour through
 * fetchTopicDetails for items of dynamicType 82 and 83. page advances only after data reaches the
 * adapter, so a failed load requests the same page again. The loading and noMoreData flags gate
 * further loads, and results from detail screens are forwarded to the adapter to update follow and
 * praise state.
 */
package com.dradenix.user.frienddynamic.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.divider.ItemDivider;
import com.dradenix.http.mqn.GetBatchTopicListRequest;
import com.dradenix.http.ugc.DynamicListResquest;
import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.http.ugc.bean.DynamicListResp;
import com.dradenix.http.ugc.bean.TopicListResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicAction;
import com.dradenix.user.frienddynamic.forum.holderView.FooterHolder;

import org.greenrobot.eventbus.EventBus;

public class ForumDynamicFragment extends MJFragment {

	private Context activity;
	private MJMultipleStatusLayout statusLayout;
	private RecyclerView recyclerView;
	private BaseRecyclerAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Next feed page to request; 1 means nothing has been shown yet, which also makes
	 * showErrorView use the full-screen error state.
	 */
	private int page = 1;
	private boolean noMoreData = false;//用于判断是否加载过底部了
	/**
	 * True while a feed request is in flight; stops scrolling and retry from starting another.
	 */
	private boolean loading;
	private boolean hasFewDynamics = false;//标记朋友圈动态条数是不是小于5条
	/**
	 * First visible position seen on the previous scroll callback, so the return-to-top check
	 * fires once per arrival at the top.
	 */
	private int lastFirstVisiblePosition = -1;

	/**
	 * The analytics value is "0" for a refresh and "1" for a load-more, and the footer shows
	 * loading until a result changes it.
	 */
	private void initData(boolean isFromRefresh) {
		if (isFromRefresh) {
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_CIRCLECITY_LOAD, "0");
		} else {
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_CIRCLECITY_LOAD, "1");
		}

		loading = true;
		adapter.setBottomType(FooterHolder.TYPE_LOADING_MORE);

		new DynamicListResquest(page, 20, false).execute(new MJHttpCallback<DynamicListResp>() {
			@Override public void onSuccess(DynamicListResp data) {
				statusLayout.hideStatusView();
				loading = false;
				//校验返回数据
				if (data != null && data.OK()) {
					int fcount = data.fcount;
					// Records whether the feed has 0 to 5 items in total; only then does scrolling
					// back to the top request new recommended users.
					hasFewDynamics = fcount >= 0 && fcount <= 5;
					// processDynamicList filters dynamicBeanList in place before the end-of-data
					// check below, so a page whose items were all dropped also stops further
					// loads.
					processDynamicList(data);

					//到底部了
					if (data.dynamicBeanList == null || data.dynamicBeanList.size() == 0) {
						// 没有更多数据
						noMoreData = true;
					}
				} else {
					// A response that is not OK is handled like a failure, and page is not
					// advanced.
					refreshLayout.onComplete();
					showErrorView();
					adapter.setBottomType(FooterHolder.TYPE_LOADING_EXCEPTION);
				}
			}

			@Override protected void onFailed(MJException e) {
				loading = false;
				refreshLayout.onComplete();
				showErrorView();
				adapter.setBottomType(FooterHolder.TYPE_LOADING_EXCEPTION);
			}
		});
	}

	private void initEvent() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				if (DeviceTool.isConnected()) {
					noMoreData = false;    //下拉刷新的时候上拉加载有可能到底了按钮变成没有数据状态，所以这里要置成false
					// Restart from page 1; updata clears the old items when it receives page 1.
					page = 1;
					initData(true);
				} else {
					ToastTool.showToast(R.string.network_exception);
					refreshLayout.onComplete();
					showErrorView();
				}
			}
		});

		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Retry keeps the current page, so after a first-page failure it loads page 1
				// again.
				if (!loading) {
					loading = true;
					initData(true);
				}
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int currentFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
				// The last row is the footer, so reaching it requests the next page unless a load
				// is running or the end was reached.
				if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && !loading && !noMoreData) {
					loading = true;
					initData(false);
				}

				if (noMoreData) {
					adapter.setBottomType(FooterHolder.TYPE_LOADING_BOTTOM);
				}

//				滑回顶部时通知刷新推荐用户
				if (currentFirstVisiblePosition == 0 && currentFirstVisiblePosition != lastFirstVisiblePosition && page != 1 && hasFewDynamics) {
					// Fires only on arriving at position 0 from another position, once at least
					// one page has loaded and the feed is small; the adapter handles type 4 by
					// fetching new recommended users, which needs no id.
					EventBus.getDefault().post(new DynamicAction(null, 4));
				}

				lastFirstVisiblePosition = currentFirstVisiblePosition;
			}

		});

	}

	private void initView(View view) {
		refreshLayout = view.findViewById(R.id.pulltofresh);
		statusLayout = view.findViewById(R.id.status_layout);
		statusLayout.showLoadingView();
		recyclerView = view.findViewById(R.id.rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new BaseRecyclerAdapter(activity, this);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new ItemDivider(AppDelegate.getAppContext(), R.drawable.recyler_divider));
	}

	/**
	 * With no page shown yet, the whole list gives way to a no-network or server-error view;
	 * otherwise the loaded items stay and a toast is shown.
	 */
	private void showErrorView() {
		if (page == 1) {
			if (statusLayout != null) {
				if (!DeviceTool.isConnected()) {
					statusLayout.showNoNetworkView();
				} else {
					statusLayout.showServerErrorView();
				}
			}
		} else {
			ToastTool.showToast(R.string.dynamic_network_exception);
		}
	}

	/**
	 * Drops type 1 items whose dynamicType is not 81, 82 or 83, stepping i back after each removal
	 * so the item that shifts into place is not skipped. Each kept item of dynamicType 82 or 83
	 * adds "dynamicId_dynamicType," to a batch id string for fetchTopicDetails.
	 */
	private void processDynamicList(final DynamicListResp listResp) {
		StringBuilder pictureTopicIDs = new StringBuilder();
//过滤数据
		if (listResp.dynamicBeanList != null) {
			for (int i = 0; i < listResp.dynamicBeanList.size(); i++) {
				DynamicBean dynamicBean = listResp.dynamicBeanList.get(i);
				if (dynamicBean.type == 1) {
					if (dynamicBean.dynamicType == 81 || dynamicBean.dynamicType == 82 || dynamicBean.dynamicType == 83) {

						if (dynamicBean.dynamicType == 82 || dynamicBean.dynamicType == 83) {
							pictureTopicIDs.append(dynamicBean.dynamicId).append("_").append(dynamicBean.dynamicType).append(",");
						}
					} else {
						listResp.dynamicBeanList.remove(i);
						i--;
					}
				}
			}
		}

		if (!TextUtils.isEmpty(pictureTopicIDs.toString())) {
			// Strip the trailing comma: ids a with 82 and b with 83 give "a_82,b_83".
			String substring = pictureTopicIDs.substring(0, pictureTopicIDs.length() - 1);
			StringBuilder builder = new StringBuilder(substring);
			// Topic details arrive asynchronously, and that callback updates the adapter and
			// advances page.
			fetchTopicDetails(builder.toString(), listResp);
		} else {
			// Only a response with both lists present and empty counts as an error; a null list
			// still goes to the adapter.
			if (listResp.dynamicBeanList != null && listResp.dynamicBeanList.size() == 0 && listResp.userBeanList != null && listResp.userBeanList.size() == 0) {
				showErrorView();
			} else {
				// Hands over the page just loaded before incrementing, so updata sees 1 on a
				// refresh and clears old items.
				adapter.updata(listResp, page);
				++page;
			}
			refreshLayout.onComplete();
		}
	}

	/**
	 * Replaces each 82 or 83 item with the topic bean of the same id from the batch response,
	 * copying type and dynamicType over and mapping comment_count, praise_count and is_praise onto
	 * replyNum, praiseNum and hasPraised. A replacement keeps its index, so i is unchanged there.
	 * Items with no match, or every such item when the response has no list, are removed, and i
	 * steps back after each removal.
	 */
	private void fetchTopicDetails(String topicIDS, final DynamicListResp listResp) {
		if (listResp == null) {
			return;
		}
		new GetBatchTopicListRequest(topicIDS).execute(new MJHttpCallback<TopicListResp>() {
			@Override public void onSuccess(TopicListResp topicListResp) {
				refreshLayout.onComplete();
				for (int i = 0; i < listResp.dynamicBeanList.size(); i++) {
					DynamicBean dynamicBean = listResp.dynamicBeanList.get(i);

					if (dynamicBean.dynamicType == 82 || dynamicBean.dynamicType == 83) {
						if (topicListResp != null && topicListResp.list != null) {
							boolean replace = false;
							for (int j = 0; j < topicListResp.list.size(); j++) {
								if (dynamicBean.dynamicId.equals(topicListResp.list.get(j).id)) {
									listResp.dynamicBeanList.remove(i);
									DynamicBean dynamicBean1 = topicListResp.list.get(j);
									dynamicBean1.type = dynamicBean.type;
									dynamicBean1.dynamicType = dynamicBean.dynamicType;
									dynamicBean1.replyNum = dynamicBean1.comment_count;
									dynamicBean1.praiseNum = dynamicBean1.praise_count;
									dynamicBean1.hasPraised = dynamicBean1.is_praise;
									listResp.dynamicBeanList.add(i, dynamicBean1);
									replace = true;
									break;
								}
							}
							if (!replace) {
								listResp.dynamicBeanList.remove(i);
								--i;
							}
						} else {
							listResp.dynamicBeanList.remove(i);
							--i;
						}
					}
				}

				if (listResp.dynamicBeanList.size() == 0 && listResp.userBeanList != null && listResp.userBeanList.size() == 0) {
					showErrorView();
				} else {
					adapter.updata(listResp, page);
					++page;
				}
			}

			// page is not advanced, so the next load requests the same page.
			@Override protected void onFailed(MJException e) {
				refreshLayout.onComplete();
				showErrorView();
				adapter.setBottomType(FooterHolder.TYPE_LOADING_EXCEPTION);
			}

		});
	}

	/**
	 * Results from detail screens: 2000 means the follow state for sns_id changed, 3000 carries a
	 * picture praise and comment count, and 3001 a topic praise, applied only when
	 * input_topic_ispraise is true.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}

		if (requestCode == 2000) {
			String sns_id = data.getStringExtra("sns_id");
			adapter.attentionStatueChange(sns_id);

		} else if (requestCode == 3000) {
			String picID = data.getStringExtra("picID");
			String comment_count = data.getStringExtra("comment_count");
			adapter.pictureActivityResult(picID, comment_count);
		} else if (requestCode == 3001) {
			String topic_id = data.getStringExtra("input_topic_id");
			boolean input_topic_ispraise = data.getBooleanExtra("input_topic_ispraise", false);
			if (input_topic_ispraise) {
				adapter.topicActivityResult(topic_id);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forum_dynamic, container, false);
		activity = getActivity();
		initView(view);
		initEvent();
		// Loads here only if the fragment is already visible; otherwise setUserVisibleHint starts
		// the first load.
		if (getUserVisibleHint() && this.page == 1) {
			initData(true);
		}
		return view;
	}

	@Override public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Reports the item count before unregistering the adapter from EventBus.
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_NUMPOSTS, adapter.getDynamicListSize());
			adapter.unRegister();
		}
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Triggers the first load when the fragment becomes visible and no page has loaded yet.
		// Before the view exists, onCreateView triggers the first load instead.
		if (getUserVisibleHint() && this.page == 1 && adapter != null) {
			initData(true);
		}

	}
}

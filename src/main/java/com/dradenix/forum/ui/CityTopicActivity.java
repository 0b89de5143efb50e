/*
 * Shows one forum's city topics as a paged, pull-to-refresh list, with a separate hot-topic list,
 * both drawn by one CityTopicListAdapter. The first onResume starts a refresh through the
 * pull-to-refresh container, whose listener calls loadTopicList(true). Scrolling to the footer
 * calls loadTopicList(false) for the next page. The fields isLoading, pageIndex and hasNoMore are
 * shared by these paths to keep requests from overlapping and to stop paging at the end. Draft
 * reply input coming back from TopicActivity is copied onto the matching topic in both lists.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.TopicListRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 同城话题页面
 */
public class CityTopicActivity extends ForumBaseActivity implements
		View.OnClickListener, CommonLongClickDialog.OnLongClickResultListener {

	/** 主题贴吧ID */
	private String forumId;

	/**
	 * All topics from every loaded page. The adapter holds this same instance, so it is cleared
	 * and appended in place and never reassigned.
	 */
	private List<TopicList.Topic> topicList = new ArrayList<TopicList.Topic>();
	/** 热门 话题列表 */
	private List<TopicList.Topic> hotTopicList = new ArrayList<TopicList.Topic>();

	/** 全部话题列表view */
	private ListView topicListView;
	/** 全部话题 adapter */
	private CityTopicListAdapter adapter;
	/** 判断话题是否过期的参考时间戳 */
	protected long mDate;
	/** 发布话题Button */
	private TextView newTopicButton;

	/** 标记在下一次resume是否需要刷新 */
	private boolean isFirstResume = true;
	/**
	 * 下拉刷新的容器类
	 */
	private PullToFreshContainer refreshContainer;
	/** 加载更多view **/
	private LinearLayout loadingMoreView;
	private TextView loadingInfoText;
	private ProgressBar loadingProgress;
	/**
	 * Next page to request. It is reset to 1 on refresh and increases only after a page that
	 * returned topics.
	 */
	private int pageIndex = 1;
	/**
	 * True while a request is in flight. It is cleared in both the success and the failure
	 * callback.
	 */
	private boolean isLoading;
	/**
	 * Coterie list taken from the intent and passed on when starting a new topic.
	 */
	public ArrayList<Coterie> list = new ArrayList<Coterie>();
	/**
	 * Set once a page comes back empty or without a topic list, which stops scroll-triggered
	 * loading until the next refresh.
	 */
	private boolean hasNoMore;
	/**
	 * 当前activity是否在destory
	 */
	private boolean isDestroyed;

	/**
	 * With refresh true, it restarts from page 1 and replaces both lists. With refresh false, it
	 * appends the next page.
	 */
	private void loadTopicList(final boolean refresh) {
		// A call made while loading is dropped. A refresh still closes the pull indicator so it
		// does not stay open.
		if (isLoading) {
			if (refresh) {
				refreshContainer.onComplete();
			}
			return;
		}
		isLoading = true;
		if (refresh) {
			pageIndex = 1;
		}
		TopicListRequest request = new TopicListRequest(pageIndex, 4, forumId,
				2);
		request.execute(new MJHttpCallback<TopicList>() {

			@Override
			public void onSuccess(TopicList data) {
				// Once the activity is destroyed, the result is ignored and no views are touched.
				if (isDestroyed) {
					return;
				}

				if (data != null) {
					if (null != data.topic_list) {
						// The lists are cleared only when a response has arrived, so a failed
						// refresh keeps the old content.
						if (refresh) {
							hasNoMore = false;
							topicList.clear();
							hotTopicList.clear();
						}
						// 去重；
						ArrayList<TopicList.Topic> tmpList = new ArrayList<TopicList.Topic>();
						// New topics are checked by id against the topics already held. For
						// example, if ids A and B are held and the page returns B and C, only C is
						// added.
						for (int i = 0; i < data.topic_list.size(); i++) {
							boolean has = false;
							for (int j = 0; j < topicList.size(); j++) {
								if (data.topic_list.get(i).id
										.equals(topicList.get(j).id)) {
									has = true;
									break;
								}
							}
							if (!has) {
								tmpList.add(data.topic_list.get(i));
							}
						}
						topicList.addAll(tmpList);
						tmpList.clear();
						// Hot topics are deduplicated the same way, against hotTopicList only.
						for (int i = 0; i < data.hot_list.size(); i++) {
							boolean has = false;
							for (int j = 0; j < hotTopicList.size(); j++) {
								if (data.hot_list.get(i).id.equals(hotTopicList
										.get(j).id)) {
									has = true;
									break;
								}
							}
							if (!has) {
								tmpList.add(data.hot_list.get(i));
							}
						}
						hotTopicList.addAll(tmpList);
						// An empty page marks the end: the footer is hidden and hasNoMore is set.
						// Otherwise the footer shows and the next call asks for the following
						// page.
						if (data.topic_list.size() == 0) {
							loadingMoreView.setVisibility(View.INVISIBLE);
							hasNoMore = true;
						} else {
							loadingMoreView.setVisibility(View.VISIBLE);
							pageIndex++;
						}
					} else {
						loadingMoreView.setVisibility(View.INVISIBLE);
						hasNoMore = true;
					}
				}
				if (refresh) {
					refreshContainer.onComplete();
				}
				// isLoading is cleared after any response, even one with null data, so paging can
				// resume.
				isLoading = false;
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onFailed(MJException e) {
				if (isDestroyed) {
					return;
				}
				if (refresh) {
					refreshContainer.onComplete();
				}
				// On failure, pageIndex is unchanged, so the next scroll retries the same page.
				isLoading = false;
			}
		});
	}

	@Override
	protected void initData() {
		try {
			String title = getIntent().getStringExtra(
					"city_topic_title");
			boolean isFromLocation = getIntent().getBooleanExtra(
					"city_topic_from_location", false);
			// When opened with the location flag, the new-topic button is hidden.
			if (isFromLocation) {
				newTopicButton.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(title)) {
				// A title from the intent replaces the default title set in initView.
				mTitleName.setText(title);
			}
			forumId = getIntent().getStringExtra("forum_id");
			list = getIntent().getParcelableArrayListExtra(
					"coterie_list");
			// Reference time for the expiry check below. If parsing throws, the exception is
			// swallowed and mDate keeps its default of 0.
			mDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(
					"2015/04/23 11:00").getTime();
		} catch (ParseException e) {
		}

	}

	@Override
	protected void initEvent() {
		adapter.setOnTopicListener(new TopicListAdapter.OnTopicListener() {

			@Override
			public boolean isNotInImgShow(TopicList.Topic topic) {
				/** 如果话题的创建时间小于mDate,认为话题过期 */
				return topic.create_time < mDate ? true : false;
			}

			@Override
			public void onFaceClickListener(TopicList.Topic topic) {
				ForumUtil.goHome(CityTopicActivity.this, topic.sns_id);
			}

			@Override
			public void onItemClickListener(TopicList.Topic topic, int position) {
				Intent intent = new Intent(CityTopicActivity.this,
						TopicActivity.class);
				// The topic's saved draft (text, @ info, images) is passed along so TopicActivity
				// can restore it.
				intent.putExtra("topic_id", topic.id);
				intent.putExtra("input_content", topic.mInput);
				intent.putExtra("input_at_info_list", topic.mAtInfoList);
				intent.putExtra("input_image_list", topic.mImageList);
				// Request code 184 is matched in onActivityResult to take the edited draft back.
				CityTopicActivity.this.startActivityForResult(intent, 184);
			}

			@Override
			public void onItemLongClickListener(TopicList.Topic topic) {
				CommonLongClickDialog.showTopicLongClickDialog(
						CityTopicActivity.this, topic, false,
						CityTopicActivity.this);
			}

			@Override
			public void onTagClickListener(TopicList.Topic topic) {
				Intent intent = new Intent(CityTopicActivity.this,
						SingleTagTopicListActivity.class);
				intent.putExtra("tag_id", topic.tag_id);
				intent.putExtra("tag_name", topic.tag_name);
				intent.putExtra("coterie_id", topic.coterie_id);
				startActivity(intent);
			}

		});

		refreshContainer
				.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
					@Override
					public void onContainerRefresh() {
						loadTopicList(true);
					}

					@Override
					public void onRefreshComplete() {

					}

				});
		topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断最后一个item是否显示出来
				if (topicList.size() > 0 && totalItemCount != 0) {
					if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
						// 加载更多
						if (!isLoading && !hasNoMore) {
							loadTopicList(false);
						}
					}
				}
			}
		});
	}

	@Override
	protected void initView() {
		initTitleBar();
		mTitleName.setText(R.string.city_topic);
		View view = LayoutInflater.from(this).inflate(
				R.layout.menu_new_topic, null);
		newTopicButton = (TextView) view.findViewById(R.id.tv_new_topic);
		newTopicButton.setOnClickListener(this);
		setCustomView(view);

		topicListView = (ListView) findViewById(R.id.hot_topic_listview);

		topicListView.setDivider(null);
		topicListView.setDividerHeight(0);
		topicListView.setSelector(R.color.transparent);
		refreshContainer = (PullToFreshContainer) findViewById(R.id.pulltofresh);
		// The footer starts GONE with a fixed message and no progress bar. loadTopicList makes it
		// visible only after a page that has topics.
		loadingMoreView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.bottom_loading_more, null);
		loadingInfoText = (TextView) loadingMoreView
				.findViewById(R.id.tv_loading_info);
		loadingProgress = (ProgressBar) loadingMoreView
				.findViewById(R.id.pb_loading_info);
		loadingProgress.setVisibility(View.GONE);
		loadingInfoText.setText(R.string.return_to_root_forum_for_more_content);
		loadingMoreView.setVisibility(View.GONE);
		topicListView.addFooterView(loadingMoreView);
		// The adapter gets both list instances, so later in-place changes show after
		// notifyDataSetChanged.
		adapter = new CityTopicListAdapter(topicList, hotTopicList,
				CityTopicActivity.this);
		topicListView.setAdapter(adapter);

	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_city_topic);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The draft fields are copied onto the first topic with the returned id in each list. The
		// loops stop at the first match.
		if (resultCode == Activity.RESULT_OK && requestCode == 184) {
			String topic_id = data.getStringExtra("input_topic_id");
			for (int i = 0; i < topicList.size(); i++) {
				if (topicList.get(i).id.equals(topic_id)) {
					topicList.get(i).mInput = data
							.getStringExtra("input_content");
					topicList.get(i).mAtInfoList = (ArrayList) data
							.getSerializableExtra("input_at_info_list");
					topicList.get(i).mImageList = (ArrayList) data
							.getSerializableExtra("input_image_list");
					break;
				}
			}
			for (int i = 0; i < hotTopicList.size(); i++) {
				if (hotTopicList.get(i).id.equals(topic_id)) {
					hotTopicList.get(i).mInput = data
							.getStringExtra("input_content");
					hotTopicList.get(i).mAtInfoList = (ArrayList) data
							.getSerializableExtra("input_at_info_list");
					hotTopicList.get(i).mImageList = (ArrayList) data
							.getSerializableExtra("input_image_list");
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_new_topic) {
			// Users who are not logged in are sent to the login UI instead.
			if (ForumUtil.isSnsLogin()) {
				// list为空时不进入选择圈子页面
				if (list == null || list.size() <= 0) {
					return;
				}
				Intent intent = new Intent(CityTopicActivity.this,
						NewTopicSelectCoterieActivity.class);
				intent.putExtra("coterie_list", list);
				startActivity(intent);
			} else {
				ForumUtil.startLoginUI(CityTopicActivity.this);
			}
		}
	}

	/**
	 * 删除话题之后回掉
	 */
	@Override
	public void onDeleteSuccessListener(String id) {
	}

	/**
	 * reply回调
	 */
	@Override
	public void onReply() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked by the pending request callbacks so that late responses are ignored.
		isDestroyed = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume triggers a load. Later resumes, such as returning from
		// TopicActivity, keep the current list and scroll position.
		if (isFirstResume) {
			refreshContainer.doRefresh();
			isFirstResume = false;
		}
	}
}

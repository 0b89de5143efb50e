/*
 * Backs the friend-dynamics feed list with three kinds of row: DynamicBean items, an optional
 * header row showing recommended users, and a trailing footer row for load-more state.
 * ForumDynamicFragment pushes each fetched page through updata, which clears the list on page 1
 * and appends otherwise. On the first page shown, updata also inserts a bean of type 99 at index 0
 * to stand for the header. Follow and praise changes arrive either as EventBus DynamicAction
 * events on the main thread or as activity results forwarded by the fragment, and both change the
 * beans in place and redraw with notifyDataSetChanged. The constructor registers with EventBus, so
 * unRegister must be called when the owner is destroyed.
 */
package com.dradenix.user.frienddynamic.forum;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.ugc.DynamicListResquest;
import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.http.ugc.bean.DynamicListResp;
import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.holderView.BaseViewHolder;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicAction;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicHolder;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicPic2Holder;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicPic3Holder;
import com.dradenix.user.frienddynamic.forum.holderView.FooterHolder;
import com.dradenix.user.frienddynamic.forum.holderView.HeadViewHolder;
import com.dradenix.user.frienddynamic.forum.holderView.RecommendUserHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseRecyclerAdapter extends RecyclerView.Adapter {

	private Context context;
	private ForumDynamicFragment fragment;
	private ArrayList<DynamicBean> dynamicBeans = new ArrayList<>();
	private ArrayList<UserBean> userBeans = new ArrayList<>();
	/**
	 * Page index of the last response accepted by updata; used to drop a repeated delivery of the
	 * same page.
	 */
	private int requestType = 0;
	/**
	 * Page cursor for recommended-user requests, separate from the fragment's feed page; reset to
	 * 1 when the feed restarts at page 0 or 1, or when a recommendation response is rejected.
	 */
	private int page = 1;
	/**
	 * Kept from onCreateViewHolder so follow changes and new recommendations can refill the header
	 * without a rebind.
	 */
	private HeadViewHolder headerHolder;
	/**
	 * The fcount of the latest response, handed to the header when it is bound.
	 */
	private int fCount;
	/**
	 * Footer state set by the fragment; takes effect the next time the footer row is bound.
	 */
	private int bottomType;

	public BaseRecyclerAdapter(Context context, ForumDynamicFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		EventBus.getDefault().register(this);
	}

	/**
	 * Fetches recommended users with the same list request the feed uses, but with the third
	 * argument true. Only a batch of exactly 3 users replaces the header's list and advances page;
	 * any other size resets page to 1 so the next call starts over. Failures are ignored.
	 */
	private void loadRecommendUsers() {
		new DynamicListResquest(page, 20, true).execute(new MJHttpCallback<DynamicListResp>() {
			@Override public void onSuccess(DynamicListResp data) {
				if (data != null && data.OK()) {
					if (data.userBeanList != null && data.userBeanList.size() == 3) {
						userBeans.clear();
						userBeans.addAll(data.userBeanList);
						++page;
						if (headerHolder != null) {
							headerHolder.fillData(userBeans);
						}
					} else {
						page = 1;
					}
				}
			}

			@Override protected void onFailed(MJException e) {
			}
		});
	}

	/**
	 * True only when every listed user is followed; an empty list gives false, so no refill is
	 * scheduled while no users are shown.
	 */
	private boolean areAllUsersFollowing() {
		boolean allFollowing = false;
		for (UserBean userBean : userBeans) {
			if (userBean.is_following) {
				allFollowing = true;
			} else {
				allFollowing = false;
				break;
			}
		}
		return allFollowing;
	}

	/**
	 * Toggles rather than sets the follow state of every feed item and header user with this id,
	 * because the result only reports that the state changed. Example: an item with is_following
	 * true becomes false.
	 */
	public void attentionStatueChange(String sns_id) {
		if (TextUtils.isEmpty(sns_id)) {
			return;
		}
//		切换dynamicList里该用户的关注状态
		ArrayList<DynamicBean> dynamicBeanList = getDynamicBeanList(sns_id);
		for (DynamicBean dynamicBean : dynamicBeanList) {
			if (dynamicBean != null) {
				if (dynamicBean.is_following) {
					dynamicBean.is_following = false;
				} else {
					dynamicBean.is_following = true;
				}
			}
		}
//		切换userBeans集合里该用户的关注状态
		UserBean userBeanfromSnsID = getUserBean(sns_id);
		if (userBeanfromSnsID != null) {
			if (userBeanfromSnsID.is_following) {
				userBeanfromSnsID.is_following = false;
			} else {
				userBeanfromSnsID.is_following = true;
			}
		}

//		刷新头部关注好友列表
		if (headerHolder != null) {
			headerHolder.fillData(userBeans);
		}
		notifyDataSetChanged();
	}

	/**
	 * Both branches add one: 0 becomes 1, 5 becomes 6.
	 */
	public void changPraiseNum(DynamicBean dynamicBean) {
		if (dynamicBean.praiseNum == 0) {
			dynamicBean.praiseNum = 1;
		} else {
			++dynamicBean.praiseNum;
		}
	}

	/**
	 * mType 1 marks a user followed, 2 and 3 count a praise found by topic id or by dynamic id,
	 * and 4 reloads recommended users; other values are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void eventDoLike(DynamicAction dynamicAction) {
		if (dynamicAction == null) {
			return;
		}
		switch (dynamicAction.mType) {
		case 1:
//			点击了关注，更新列表
//			标记dynamicList里该用户为已关注
			ArrayList<DynamicBean> dynamicBeanList = getDynamicBeanList(dynamicAction.id);
			for (DynamicBean dynamicBean : dynamicBeanList) {
				if (dynamicBean != null) {
					dynamicBean.is_following = true;
				}
			}
//			标记userBeans集合里该用户为已关注
			UserBean userBeanfromSnsID = getUserBean(dynamicAction.id);
			if (userBeanfromSnsID != null) {
				userBeanfromSnsID.is_following = true;
			}

//			刷新头部关注好友列表
			if (headerHolder != null) {
				headerHolder.fillData(userBeans);
			}

			notifyDataSetChanged();

			// Once every shown user is followed, wait 2000 ms and fetch a fresh batch. The Handler
			// binds to the main thread, where this subscriber runs.
			if (areAllUsersFollowing()) {
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override public void run() {
						loadRecommendUsers();
					}
				}, 2000);
			}
			break;

		case 2:
//			点赞
			DynamicBean dynamicBeanfromTopicID = getDynamicBeanfromTopicID(dynamicAction.id);
			if (dynamicBeanfromTopicID != null) {
				changPraiseNum(dynamicBeanfromTopicID);
				// Topic items track praise in hasPraised and dynamic items in isPraise, so each
				// case sets its own field.
				dynamicBeanfromTopicID.hasPraised = true;
			}
			notifyDataSetChanged();
			break;

		case 3:
//			点赞
			DynamicBean bean = getDynamicBeanfromDynamicID(dynamicAction.id);
			if (bean != null) {
				changPraiseNum(bean);
				bean.isPraise = true;
			}
			notifyDataSetChanged();
			break;

		case 4:
			loadRecommendUsers();
			break;

		default:
			break;

		}
	}

	/**
	 * Collects every item by this author, since one user can have several posts; sns_id must be
	 * non-null or equals throws.
	 */
	public ArrayList<DynamicBean> getDynamicBeanList(String sns_id) {
		ArrayList<DynamicBean> dynamicBeans1 = new ArrayList<>();
		for (DynamicBean dynamicBean : dynamicBeans) {
			if (dynamicBean != null && sns_id.equals(dynamicBean.getSnsId())) {
				dynamicBeans1.add(dynamicBean);
			}
		}
		return dynamicBeans1;
	}

	/**
	 * Returns the first item whose dynamicId matches, or null.
	 */
	public DynamicBean getDynamicBeanfromDynamicID(String dynamicID) {
		DynamicBean bean = null;
		for (DynamicBean temp : dynamicBeans) {
			if (temp != null && dynamicID.equals(temp.dynamicId)) {
				bean = temp;
				break;
			}
		}
		return bean;
	}

	public DynamicBean getDynamicBeanfromTopicID(String topicID) {
		DynamicBean bean = null;
		for (DynamicBean temp : dynamicBeans) {
			if (temp != null && topicID.equals(temp.id)) {
				bean = temp;
				break;
			}
		}
		return bean;
	}

	/**
	 * Count reported to analytics on destroy and capped as text, so 51 gives "50+". The count
	 * includes the header bean when one was inserted.
	 */
	public String getDynamicListSize() {
		int size = dynamicBeans.size();
		if (size <= 50) {
			return "" + size;
		} else {
			return "50+";
		}

	}

	/**
	 * One slot beyond the beans: the footer when there are items, a blank row at position 0 when
	 * the list is empty.
	 */
	@Override public int getItemCount() {
		return dynamicBeans.size() + 1;
	}

	/**
	 * Positions index straight into dynamicBeans, so the header bean at index 0 yields type 99.
	 * Example with 3 beans: positions 0 to 2 map by bean type and position 3 returns 98 for the
	 * footer.
	 */
	@Override public int getItemViewType(int position) {
		if (position == dynamicBeans.size() && dynamicBeans.size() != 0) {
			return 98;
		}
		if (position == 0 && dynamicBeans.size() == 0) {
			return 0;
		}
		DynamicBean dynamicBean = dynamicBeans.get(position);
		int type = dynamicBean.type;

		// Types 1 and 3 pick a layout by image count: none or one gives 11, two gives 12, three or
		// more gives 13. Any other type, such as 2 or 99, passes through unchanged.
		if (type == 1 || type == 3) {
			if (dynamicBean.getImageList() == null  ||  dynamicBean.getImageList().size() == 0 ||  dynamicBean.getImageList().size() == 1) {
				return 11;
			} else if (dynamicBean.getImageList().size() == 2) {
				return 12;
			} else {
				return 13;
			}
		} else {
			return type;
		}
	}

	/**
	 * Scans the whole list without stopping, so with duplicate ids the last match wins; null when
	 * none matches.
	 */
	public UserBean getUserBean(String sns_id) {
		UserBean userBean = null;
		for (UserBean userBean1 : userBeans) {
			if (userBean1 != null && sns_id.equals(userBean1.snsId)) {
				userBean = userBean1;
			}
		}
		return userBean;
	}

	/**
	 * Dispatches on holder class; only the header receives the user list and fCount, and only the
	 * footer receives bottomType.
	 */
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof DynamicHolder) {
			((DynamicHolder) holder).fillData(dynamicBeans.get(position));
		} else if (holder instanceof RecommendUserHolder) {
			((RecommendUserHolder) holder).fillData(dynamicBeans.get(position));
		} else if (holder instanceof HeadViewHolder) {
			((HeadViewHolder) holder).fillData(userBeans, fCount);
		} else if (holder instanceof FooterHolder) {
			((FooterHolder) holder).fillData(bottomType);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any other view type, including 0 for the empty list, gets a bare ImageView holder so the
		// extra slot still has a view.
		BaseViewHolder viewHolder = null;
		if (viewType == 11) {
			viewHolder = new DynamicHolder(LayoutInflater.from(context).inflate(R.layout.item_friend_dynamics_one_pic, parent, false), fragment);
		} else if (viewType == 12) {
			viewHolder = new DynamicPic2Holder(LayoutInflater.from(context).inflate(R.layout.item_friend_dynamics_two_pic, parent, false), fragment);
		} else if (viewType == 13) {
			viewHolder = new DynamicPic3Holder(LayoutInflater.from(context).inflate(R.layout.item_friend_dynamics_more_pic, parent, false), fragment);
		} else if (viewType == 2) {
			viewHolder = new RecommendUserHolder(LayoutInflater.from(context).inflate(R.layout.item_recomend_user_friend_dynamic, parent, false), fragment);
		} else if (viewType == 99) {
			headerHolder = new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.header_friend_dynamic_forum_header, parent, false), fragment);
			return headerHolder;
		} else if (viewType == 98) {
			viewHolder = new FooterHolder(LayoutInflater.from(context).inflate(R.layout.liveview_loading_view, parent, false));
		} else {
			viewHolder = new BaseViewHolder(new ImageView(context));
		}
		return viewHolder;
	}

	/**
	 * Counts one praise only if the item was not already praised, so a second return from the
	 * picture screen does not double count. A non-empty comment_count must be numeric or parseInt
	 * throws.
	 */
	public void pictureActivityResult(String picID, String comment_count) {
		if (TextUtils.isEmpty(picID)) {
			return;
		}
		DynamicBean dynamicBean = getDynamicBeanfromDynamicID(picID);
		if (dynamicBean != null) {
			if (!dynamicBean.isPraise) {
				changPraiseNum(dynamicBean);
			}
			dynamicBean.isPraise = true;
			if (!TextUtils.isEmpty(comment_count)) {
				dynamicBean.commentNum = Integer.parseInt(comment_count);
			}
			notifyDataSetChanged();
		}
	}

	public void setBottomType(int bottomType) {
		this.bottomType = bottomType;
	}

	/**
	 * Same as pictureActivityResult for topic items, which track praise in hasPraised and carry no
	 * comment count.
	 */
	public void topicActivityResult(String input_topic_id) {
		if (TextUtils.isEmpty(input_topic_id)) {
			return;
		}
		DynamicBean dynamicBean = getDynamicBeanfromTopicID(input_topic_id);
		if (dynamicBean != null) {
			if (!dynamicBean.hasPraised) {
				changPraiseNum(dynamicBean);
			}
			dynamicBean.hasPraised = true;
			notifyDataSetChanged();
		}
	}

	public void unRegister() {
		EventBus.getDefault().unregister(this);
	}

	//updata数据
	public void updata(DynamicListResp dynamicListResp, int pageIndex) {
		// fCount is stored even when the page is then skipped as a repeat.
		if (dynamicListResp == null) {
			return;
		} else {
			fCount = dynamicListResp.fcount;
		}

		// A page is accepted when it differs from the last accepted one, and page 1 is always
		// accepted so a refresh goes through. Example: page 3 delivered twice in a row is applied
		// once.
		if (requestType != pageIndex || pageIndex == 1) {
			if (pageIndex == 1) {
				dynamicBeans.clear();
			}
			// An empty list here means the first page being shown; only then is the header bean
			// inserted, keeping it at index 0. Example: page 1 with 20 beans and 3 users gives
			// [header bean, 20 beans] and 22 rows including the footer.
			if (dynamicBeans.size() == 0) {
				if (dynamicListResp.dynamicBeanList != null) {
					dynamicBeans.addAll(dynamicListResp.dynamicBeanList);
				}

				if (dynamicListResp.userBeanList != null && dynamicListResp.userBeanList.size() != 0) {
					userBeans.clear();
					userBeans.addAll(dynamicListResp.userBeanList);

					//如果头部出现初始化数据的时候插入头部位置
					DynamicBean dynamicBean = new DynamicBean();
					dynamicBean.type = 99;
					dynamicBeans.add(0, dynamicBean);
				}
			} else {
				if (dynamicListResp.dynamicBeanList != null) {
					dynamicBeans.addAll(dynamicListResp.dynamicBeanList);
				}

			}
			// A later page that carries users also replaces the header's list, although the header
			// bean is inserted only once.
			if (dynamicListResp.userBeanList != null && dynamicListResp.userBeanList.size() > 0) {
				userBeans.clear();
				userBeans.addAll(dynamicListResp.userBeanList);
			}
			requestType = pageIndex;
			// Restarting the feed also restarts recommended-user paging.
			if (pageIndex == 1 || pageIndex == 0) {
				page = 1;
			}
			notifyDataSetChanged();
		}
	}
}

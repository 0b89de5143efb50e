/*
 * Shows a coterie's header (name, description, icon) above an expandable list of its members,
 * fetched with GetCelebrityRequest and handed to CelebrityActivityAdapter. initView builds the
 * views and initEvent wires the refresh, retry and group-click listeners. initData then creates
 * the adapter and starts the first refresh, and loadCelebrityInfo's callback fills the header and
 * adapter and expands every group. Row buttons built by the adapter send clicks back to onClick,
 * which opens a profile or runs toggleAttention to follow or unfollow. The loading flag is checked
 * before a fetch and cleared by its callbacks, and destroyed makes callbacks arriving after
 * onDestroy return early.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.GetCelebrityRequest;
import com.dradenix.http.mqn.entity.CelebrityInfo;
import com.dradenix.http.mqn.entity.CelebrityInfo.User;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DelAttentionRequest;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;

public class CelebrityActivity extends ForumBaseActivity implements View.OnClickListener {
	private ExpandableListView listView;
	private PullToFreshContainer refreshContainer;
	private CelebrityActivityAdapter adapter;
	/**
	 * Copy of the last loaded ma_list; the failure path of loadCelebrityInfo uses its emptiness to
	 * choose between a full error view and a toast.
	 */
	private ArrayList<User> users;
	private String coterieId;
	/**
	 * destroyed is set in onDestroy so late HTTP callbacks return early; loading is set by the
	 * retry button and cleared when a fetch succeeds or fails.
	 */
	private boolean destroyed,loading;
	private TextView coterieNameView, coterieDescView;
	private ImageView coterieIconView;
	private FrameLayout headerView;
	private MJMultipleStatusLayout statusLayout;
	private ColorDrawable defaultDrawable;

	/**
	 * The coterie id travels as the "coterie_id" extra that initData reads back.
	 */
	public static void startMe(Context c, String coterieId) {
		Intent i = new Intent(c, CelebrityActivity.class);
		i.putExtra("coterie_id", coterieId);
		c.startActivity(i);
	}

	/**
	 * Creates the color drawable on the first call and returns the same instance afterwards.
	 */
	public Drawable getDefaultDrawable() {
		if (defaultDrawable == null) {
			defaultDrawable = new ColorDrawable(0xFFF0F0F0);
		}
		return defaultDrawable;
	}

	/**
	 * Direction of the latest follow request, written just before the request is sent and read by
	 * its callback to pick the toast text and the new user.type.
	 */
	private boolean addingAttention;

	/**
	 * Follows or unfollows a member depending on user.type; without an SNS login it opens the
	 * login screen and sends nothing.
	 */
	private void toggleAttention(final User user) {
		if (ForumUtil.isSnsLogin()) {
			showLoadDialog();
			MJHttpCallback<MJBaseRespRc> callback = new MJHttpCallback<MJBaseRespRc>() {
				@Override
				protected void onFailed(MJException e) {
					dismissLoadDialog();
					if (!DeviceTool.isConnected()) {
						ToastTool.showToast(R.string.network_exception);
					} else {
						ToastTool.showToast(addingAttention ? R.string.add_attention_failed : R.string.cancle_attention_failed);
					}
				}

				@Override protected void onResponseCheckFail(IResult rc) {
					int code = rc.getCode();
					String desc = rc.getDesc();
					// Only these codes show the server's own description; any other code falls
					// back to the add-failed message whichever direction was requested.
					if (code == 12 || code == 13 || code == 14) {
						ToastTool.showToast(desc);
					} else {
						ToastTool.showToast(R.string.add_attention_failed);
					}
				}

				@Override
				public void onSuccess(MJBaseRespRc rc) {
					dismissLoadDialog();
					if (rc.OK()) {
						// Success rewrites user.type in pairs: adding turns 4 into 2 and anything
						// else into 1, removing turns 2 into 4 and anything else into 3. A member
						// at 4 becomes 2 after a follow and returns to 4 after an unfollow.
						if(addingAttention){//添加关注
							user.type = user.type==4?2:1;
							PatchedToast.makeText(CelebrityActivity.this,getString(R.string.add_attention_success),Toast.LENGTH_SHORT).show();
						}else{
							user.type = user.type==2?4:3;
							PatchedToast.makeText(CelebrityActivity.this,getString(R.string.cancle_attention_success),Toast.LENGTH_SHORT).show();
						}
						// The adapter rereads user.type through setAttentionDraw, so the row's
						// button icon changes without refetching.
						adapter.notifyDataSetChanged();
					} else {
						if(addingAttention){
							PatchedToast.makeText(CelebrityActivity.this, getString(R.string.add_attention_failed), Toast.LENGTH_SHORT).show();
						}else{
							PatchedToast.makeText(CelebrityActivity.this, getString(R.string.cancle_attention_failed), Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			// Types 1 and 2 count as already followed and send a delete; every other type sends an
			// add.
			if (user.type == 1 || user.type == 2) {
				addingAttention = false;
				DelAttentionRequest req = new DelAttentionRequest(ForumUtil.getSnsID(), user.sns_id);
				req.execute(callback);
			} else {
				addingAttention = true;
				AddAttentionRequest req = new AddAttentionRequest(ForumUtil.getSnsID(), user.sns_id);
				req.execute(callback);
			}
		} else {
			ForumUtil.startLoginUI(CelebrityActivity.this);
		}
	}

	/**
	 * The tag is the User the adapter attached to the avatar when it bound the row.
	 */
	private void openUserHome(View v) {
		if (v.getTag() != null) {
			User u = (User) v.getTag();
			ForumUtil.goHome(CelebrityActivity.this, u.sns_id);
		}
	}


	@Override
	protected void initData() {
		mTitleName.setText(R.string.celebraty);
		Intent i = getIntent();
		// Without an intent nothing below runs, so no adapter is set and no load starts.
		if (i == null) {
			return;
		}
		coterieId = i.getStringExtra("coterie_id");
		users = new ArrayList<User>();
		adapter = new CelebrityActivityAdapter(CelebrityActivity.this);
		listView.setAdapter(adapter);
		// The first fetch is started through the refresh container rather than by calling
		// loadCelebrityInfo here.
		refreshContainer.doRefresh();
	}

	@Override
	protected void initEvent() {
		refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {

			@Override
			public void onRefreshComplete() {
			}

			@Override
			public void onContainerRefresh() {
				// Skips the request while a retry-started load is still running.
				if (loading) {
					return;
				}
				loadCelebrityInfo();
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming group clicks keeps the group rows from collapsing, so the groups
				// expanded after each load stay open.
				return true;
			}
		});

		statusLayout.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loading) {
					return;
				}
				// Marks a load in progress so further retry taps and pull refreshes return early
				// until a callback clears it.
				loading = true;
				loadCelebrityInfo();
			}
		});
	}

	@Override
	protected void initView() {
		initTitleBar();
		statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
		statusLayout.showLoadingView();
		listView = (ExpandableListView) findViewById(R.id.celebrity_list);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setGroupIndicator(null);
		refreshContainer = (PullToFreshContainer) findViewById(R.id.pull_to_refresh);
		// The header is inflated without a parent and added before initData calls setAdapter, the
		// order older ExpandableListView versions require for header views.
		headerView = (FrameLayout) LayoutInflater.from(CelebrityActivity.this).inflate(R.layout.celebrity_cotrieinfo_header, null);
		coterieNameView = (TextView) headerView.findViewById(R.id.coterie_name);
		coterieIconView = (ImageView) headerView.findViewById(R.id.coterie_icon);
		coterieDescView = (TextView) headerView.findViewById(R.id.coterie_desc);
		listView.addHeaderView(headerView);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_celebrity);
	}

	/**
	 * Fetches the members for coterieId; both callbacks end the pull-to-refresh and clear loading
	 * unless the activity is already destroyed.
	 */
	protected void loadCelebrityInfo() {
		GetCelebrityRequest req = new GetCelebrityRequest(coterieId);
		req.execute(new MJHttpCallback<CelebrityInfo>() {

			@Override
			public void onSuccess(CelebrityInfo info) {
				// Hidden before the destroyed check, so this runs even for a late response.
				statusLayout.hideStatusView();
				if (destroyed) {
					return;
				}
				loading = false;
				// A null result only stops the refresh indicator and keeps whatever is already
				// shown.
				if (info == null) {
					refreshContainer.onComplete();
					return;
				}
				coterieNameView.setText(!TextUtils.isEmpty(info.name) ? info.name : "");
				coterieDescView.setText(!TextUtils.isEmpty(info.desc) ? info.desc : "");
				loadImage(coterieIconView, info.icon);
				// users mirrors only ma_list, and only when it is present, so a null list keeps
				// the previous copy.
				if (info.ma_list != null) {
					users.clear();
					users.addAll(info.ma_list);
				}
				adapter.updateData(info);
				// Every group is expanded after each update, and group clicks are consumed, so all
				// rows stay visible.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					listView.expandGroup(i);
				}
				refreshContainer.onComplete();
			}

			@Override
			protected void onFailed(MJException e) {
				if (destroyed) {
					return;
				}
				refreshContainer.onComplete();
				loading = false;
				// With no members loaded yet the whole screen switches to the error view;
				// otherwise the existing list stays and a toast reports the failure. A load that
				// returned only mo_list still leaves users empty here.
				if (users != null && users.size() == 0) {
					showErrorView();
				} else {
					ToastTool.showToast(R.string.network_exception);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		final int temp = v.getId();
		if (temp == R.id.iv_title_back) {
			EventManager.getInstance().notifEvent(EVENT_TAG.PLATE_RANKING_MEMBER_BACK_CLICK);
			finish();
		} else if (temp == R.id.iv_icon) {
			EventManager.getInstance().notifEvent(EVENT_TAG.PLATE_RANKING_MEMBER_AVATAR_CLICK);
			openUserHome(v);
		} else if (temp == R.id.active_follow) {
			EventManager.getInstance().notifEvent(EVENT_TAG.PLATE_RANKING_MEMBER_ATTENTION_CLICK);
			if (v.getTag() != null) {
				User u = (User) v.getTag();
				toggleAttention(u);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked by loadCelebrityInfo's callbacks so they skip view updates after the screen is
		// gone.
		destroyed = true;
	}

	protected void showErrorView() {
		if (statusLayout != null) {
			// The message depends on connectivity at the moment of failure: no network versus
			// server error.
			if (!DeviceTool.isConnected()) {
				statusLayout.showErrorView(getString(R.string.no_network));
			} else {
				statusLayout.showErrorView(getString(R.string.server_error));
			}
		}
	}

}

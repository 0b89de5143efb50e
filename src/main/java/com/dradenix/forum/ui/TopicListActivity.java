/*
 * Hosts four topic-list fragments (all, new, essence, hot) in a tab host for one coterie, whose
 * id, name, color, description and icon come from the intent. Tapping the coterie name opens a
 * popup for switching tabs. It highlights the current tab and turns the name's arrow up while open
 * and back down on dismiss. The new-topic button opens NewTopicActivity for logged-in users and
 * the login screen otherwise. The time between onResume and onPause is reported as a stay-time
 * event. setMenuVisiable can hide the arrow and block the popup.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.base.ForumPrefer;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;

public class TopicListActivity extends ForumBaseActivity {
	/**
	 * These empty defaults are replaced by getStringExtra, which yields null for any extra that is
	 * absent.
	 */
	public String mCoterieId = "";
	public String mCoterieName = "";
	public String mCoterieColor = "";
    public String mCoterieDesc = "";
    public String mCoterieIcon = "";
	
	private TextView coterieNameView;
	private TextView newTopicButton;
	public MojiFragmentTabHost mTabHost;
    public boolean mIsCityTopic;

	private LinearLayout popupView;
	private ImageView allIcon;
	private ImageView newIcon;
	private ImageView essenceIcon;
	private ImageView hotIcon;

	private LinearLayout allItem;
	private LinearLayout newItem;
	private LinearLayout essenceItem;
	private LinearLayout hotItem;
	
	private PopupWindow popupWindow;
	
	private Drawable arrowDownDrawable;
	private Drawable arrowUpDrawable;
	
	private long resumeTime;
	
	@Override
	protected void initData() {
		if (getIntent() != null) {
			mCoterieId = getIntent().getStringExtra("coterie_id");
			mCoterieName = getIntent().getStringExtra("coterie_name");
			mCoterieColor = getIntent().getStringExtra("coterie_color");
            mCoterieDesc = getIntent().getStringExtra("coterie_desc");
            mCoterieIcon = getIntent().getStringExtra("coterie_icon");
            mIsCityTopic = getIntent().getBooleanExtra("city_topic", false);
			// Needs coterieNameView, so initView must run before initData.
			coterieNameView.setText(mCoterieName);
		}
	}
	
	/**
	 * Builds the popup once, and each of its four rows sends clicks to onClick. The final true
	 * makes the popup focusable, and onDismiss restores the down arrow, loading it lazily.
	 */
	private void initPopupWindow() {
		popupView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.topic_list_select_popupwindow, null);
		allItem = (LinearLayout) popupView.findViewById(R.id.ll_all_item);
		allIcon = (ImageView) popupView.findViewById(R.id.iv_all_item);
		newItem = (LinearLayout) popupView.findViewById(R.id.ll_new_item);
		newIcon = (ImageView) popupView.findViewById(R.id.iv_new_item);
		essenceItem = (LinearLayout) popupView.findViewById(R.id.ll_essence_item);
		essenceIcon = (ImageView) popupView.findViewById(R.id.iv_essence_item);
		hotItem = (LinearLayout) popupView.findViewById(R.id.ll_hot_item);
		hotIcon = (ImageView) popupView.findViewById(R.id.iv_hot_item);
		allItem.setOnClickListener(TopicListActivity.this);
		newItem.setOnClickListener(TopicListActivity.this);
		essenceItem.setOnClickListener(TopicListActivity.this);
		hotItem.setOnClickListener(TopicListActivity.this);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, (int)(193 * ResUtil.getDensity()), true);
		// A transparent background is set because older platform versions dismissed a PopupWindow
		// on an outside touch only when it had a background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (arrowDownDrawable == null) {
					arrowDownDrawable = getResources().getDrawable(
							R.drawable.coterie_name_more_icon_down);
					// Bounds must be set because setCompoundDrawables draws with the drawable's
					// own bounds.
					arrowDownDrawable.setBounds(0, 0,
							arrowDownDrawable.getIntrinsicWidth(), arrowDownDrawable.getIntrinsicHeight());
				}
				coterieNameView.setCompoundDrawables(null, null,
						arrowDownDrawable, null);
				
			}
		});
	}
	
	private void showPopupWindow() {
	  // Does nothing after setMenuVisiable(false).
	  if (!menuVisible) {
		return;
	}
		if (arrowUpDrawable == null) {
			arrowUpDrawable = getResources().getDrawable(
					R.drawable.coterie_name_more_icon_up);
			arrowUpDrawable.setBounds(0, 0,
					arrowUpDrawable.getIntrinsicWidth(), arrowUpDrawable.getIntrinsicHeight());
		}
		coterieNameView.setCompoundDrawables(null, null, arrowUpDrawable, null);
		// All four rows are first reset to unselected, then the row matching the current tab tag
		// is highlighted. An unmatched tag leaves none highlighted.
		allIcon.setImageResource(R.drawable.all_topic_tab_selector);
		newIcon.setImageResource(R.drawable.new_topic_tab_selector);
		essenceIcon.setImageResource(R.drawable.essence_topic_tab_selector);
		hotIcon.setImageResource(R.drawable.hot_topic_tab_selector);
		allItem.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_selector);
		newItem.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_selector);
		essenceItem.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_selector);
		hotItem.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_selector);
		if (mTabHost.getCurrentTabTag().equals("tab_all")) {
			allIcon.setImageResource(R.drawable.all_topic_tab_select);
			allItem.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_bg);
		} else if (mTabHost.getCurrentTabTag().equals("tab_new")) {
			newIcon.setImageResource(R.drawable.new_topic_tab_select);
			newItem.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_bg);
		} else if (mTabHost.getCurrentTabTag().equals("tab_hot")) {
			hotIcon.setImageResource(R.drawable.hot_topic_tab_select);
			hotItem.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_bg);
		} else if (mTabHost.getCurrentTabTag().equals("tab_essence")) {
			essenceIcon.setImageResource(R.drawable.essence_topic_tab_select);
			essenceItem.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_bg);
		}
		// Centers a 177dp-wide popup under the name: x offset = -(177dp/2 - nameWidth/2), y raised
		// 10dp. With density 2 and width 100px: -(177 - 50) = -127px. The density is multiplied
		// before casting to int, so fractional densities such as 1.5 are kept.
		popupWindow.showAsDropDown(coterieNameView, -((int) (ResUtil.getDensity() * 177 / 2) - coterieNameView.getWidth() / 2), (int)(ResUtil.getDensity() * -10));
	}

	@Override
	protected void initEvent() {
		coterieNameView.setOnClickListener(this);
		newTopicButton.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		initTitleBar();
		initPopupWindow();
		coterieNameView = (TextView) findViewById(R.id.tv_coterie_name);
		newTopicButton = (TextView) findViewById(R.id.tv_new_topic);
		mTabHost = (MojiFragmentTabHost) findViewById(android.R.id.tabhost);
		// Fragments are placed into the topiclisttabcontent container through the support fragment
		// manager.
		mTabHost.setup(TopicListActivity.this, getSupportFragmentManager(), R.id.topiclisttabcontent);

		TabHost.TabSpec tabSpec_all = mTabHost.newTabSpec("tab_all").setIndicator("tab_all");
		TabHost.TabSpec tabSpec_new = mTabHost.newTabSpec("tab_new").setIndicator("tab_new");
		TabHost.TabSpec tabSpec_hot = mTabHost.newTabSpec("tab_hot").setIndicator("tab_hot");
		TabHost.TabSpec tabSpec_essence = mTabHost.newTabSpec("tab_essence")
				.setIndicator("tab_essence");

		// Tabs are added in the order all, new, essence, hot. Switching is always done by tag, so
		// this order does not affect onClick.
		mTabHost.addTab(tabSpec_all, AllTopicListFragment.class, null);
		mTabHost.addTab(tabSpec_new, NewTopicListFragment.class, null);
		mTabHost.addTab(tabSpec_essence, EssenceTopicListFragment.class,
		null);
		mTabHost.addTab(tabSpec_hot, HotTopicListFragment.class, null);

		mTabHost.getTabWidget().setDividerDrawable(null);
		findViewById(R.id.iv_celebraty).setOnClickListener(this);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_topic_list);
		ForumPrefer.instance();
	}

	@Override
	public void onClick(View v) {
		// The base class handling runs first, before the ids below are matched.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_new_topic) {
		  // Starting a new topic requires a logged-in forum account, and the coterie id and color
		  // are passed along.
		  if (ForumUtil.isSnsLogin()) {
    		  final Intent intent = new Intent(this, NewTopicActivity.class);
    		  intent.putExtra("coterie_id", mCoterieId);
    		  intent.putExtra("coterie_color", mCoterieColor);
    		  startActivity(intent);		      
	       } else {
	          ForumUtil.startLoginUI(this);
	       }
		} else if (id == R.id.tv_coterie_name) {
			showPopupWindow();
		} else if (id == R.id.ll_all_item) {
			// Each popup row sends TAB_ALL_CLICK with its own code (all "1", new "2", essence "3",
			// hot "4"), switches the tab by tag, then closes the popup if it is showing.
			EventManager.getInstance().notifEvent(EVENT_TAG.TAB_ALL_CLICK, "1");
			mTabHost.setCurrentTabByTag("tab_all");
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} else if (id == R.id.ll_new_item) {
			EventManager.getInstance().notifEvent(EVENT_TAG.TAB_ALL_CLICK, "2");
			mTabHost.setCurrentTabByTag("tab_new");
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} else if (id == R.id.ll_hot_item) {
			EventManager.getInstance().notifEvent(EVENT_TAG.TAB_ALL_CLICK, "4");
			mTabHost.setCurrentTabByTag("tab_hot");
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} else if (id == R.id.ll_essence_item) {
			EventManager.getInstance().notifEvent(EVENT_TAG.TAB_ALL_CLICK, "3");
			mTabHost.setCurrentTabByTag("tab_essence");
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} else if (id == R.id.iv_celebraty) {
			EventManager.getInstance().notifEvent(EVENT_TAG.PLATE_RANKING_MEMBER_CLICK);
			// Opens the ranking screen for this coterie.
			CelebrityActivity.startMe(this, mCoterieId);
		}
	}
	
	@Override
	protected void onPause() {
		// Stay time is the milliseconds since the last onResume. A resume at 10,000 and a pause at
		// 25,000 report 15,000 with the coterie id, and this is computed before super.onPause.
		long stayTime = System.currentTimeMillis() - resumeTime;
		EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_FORUM_STAY_TIME, mCoterieId, stayTime);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	/**
	 * Starts true, so the popup works until setMenuVisiable(false) is called.
	 */
	private boolean menuVisible = true;

    /**
     * Stores the flag that showPopupWindow checks. true shows the cached down arrow, and false
     * removes the compound drawable. coterieNameView must already be assigned.
     */
    public void setMenuVisiable(boolean visiable) {
        menuVisible = visiable;
        if (visiable) {
            if (arrowDownDrawable == null) {
                arrowDownDrawable = getResources().getDrawable(
                        R.drawable.coterie_name_more_icon_down);
                arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getIntrinsicWidth(),
                        arrowDownDrawable.getIntrinsicHeight());
            }
            coterieNameView.setCompoundDrawables(null, null,
                    arrowDownDrawable, null);
        } else {
            coterieNameView.setCompoundDrawables(null, null,
                    null, null);
        }
    }
}

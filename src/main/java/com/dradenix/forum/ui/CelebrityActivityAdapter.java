/*
 * Turns a CelebrityInfo into zero, one or two expandable groups: mo_list members under a moderator
 * title and ma_list members under a second title. getGroupCount derives the shape from which lists
 * are non-empty. getChildrenCount, getUser, getChildView and getGroupView all branch on that count
 * the same way, using allUsers when only one list has members. Rows reuse view holders and send
 * avatar and follow clicks to the owning CelebrityActivity, with the User stored as the clicked
 * view's tag. Until updateData fills the lists the adapter reports no groups.
 */
package com.dradenix.forum.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.CelebrityInfo;
import com.dradenix.http.mqn.entity.CelebrityInfo.User;

import java.util.ArrayList;

public class CelebrityActivityAdapter extends BaseExpandableListAdapter {
	private ColorDrawable defaultDrawable;
	private final CelebrityActivity activity;
	/**
	 * Last data passed to updateData; only its name is read, for the medal fallback text.
	 */
	private CelebrityInfo celebrityInfo;
	private ArrayList<User> managerUsers;
	private ArrayList<User> moderatorUsers;
	/**
	 * mo_list followed by ma_list; used when there is a single group, where one part is empty so
	 * it equals the non-empty list.
	 */
	private final ArrayList<User> allUsers;
	/**
	 * Highlight color passed to parseHlTag for all three counter texts.
	 */
	private final int hotNumColor;
	/**
	 * Title and divider colors for the moderator-style and the second group, applied in
	 * bindGroupTitle.
	 */
	private final int moderatorColor;
	private final int niceColor;

	public Drawable getDefaultDrawable() {
		if (defaultDrawable == null) {
			defaultDrawable = new ColorDrawable(0xFFF0F0F0);
		}
		return defaultDrawable;
	}

	public CelebrityActivityAdapter(CelebrityActivity activity) {
		this.activity = activity;
		hotNumColor = Color.parseColor("#ffff8200");
		moderatorColor = Color.parseColor("#1094ed");
		niceColor = Color.parseColor("#ff8200");
		managerUsers = new ArrayList<User>();
		moderatorUsers = new ArrayList<User>();
		allUsers = new ArrayList<User>();
	}

	/**
	 * Replaces all three lists from the new data and redraws; a null argument is ignored and the
	 * old data stays.
	 */
	public void updateData(CelebrityInfo celebrityInfo) {
		if (celebrityInfo == null) {
			return;
		}
		this.celebrityInfo = celebrityInfo;
		moderatorUsers.clear();
		managerUsers.clear();
		moderatorUsers.addAll(celebrityInfo.mo_list);
		managerUsers.addAll(celebrityInfo.ma_list);
		allUsers.clear();
		allUsers.addAll(celebrityInfo.mo_list);
		allUsers.addAll(celebrityInfo.ma_list);
		notifyDataSetChanged();
	}

	/**
	 * Rows are not looked up through getChild; getChildView reads members through getUser, and ids
	 * are all 0 with hasStableIds false.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_celebrity, parent, false);
			holder = new ViewHolder();
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.hotNum = (TextView) convertView.findViewById(R.id.hot_num);
			holder.perfectNum = (TextView) convertView.findViewById(R.id.perfect_num);
			holder.totalNum = (TextView) convertView.findViewById(R.id.total_num);
			holder.activeFollow = (ImageView) convertView.findViewById(R.id.active_follow);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.footDivider = convertView.findViewById(R.id.foot_divider);
			holder.medal = (TextView) convertView.findViewById(R.id.medal);
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User u = getUser(groupPosition, childPosition);
		holder.activeFollow.setOnClickListener(activity);
		holder.activeFollow.setTag(u);
		// Numbering restarts in each group: the third child shows 3.
		holder.num.setText(String.valueOf(childPosition + 1));
		holder.name.setText(u.nick);
		if (!TextUtils.isEmpty(u.rank_name)) {
			holder.medal.setText(u.rank_name);
		} else {
			// Without a rank name the medal shows the moderator string filled with the coterie
			// name, or an empty name before any data.
			holder.medal.setText(activity.getString(R.string.moderator, celebrityInfo == null ? "" : celebrityInfo.name));
		}
		// Missing counts show as 0; each formatted string goes through parseHlTag with
		// hotNumColor.
		holder.hotNum.setText(
				ForumUtil.parseHlTag(activity.getString(R.string.hot_nums, TextUtils.isEmpty(u.hot_num) ? "0" : u.hot_num), hotNumColor));
		holder.perfectNum.setText(
				ForumUtil.parseHlTag(activity.getString(R.string.nice_nums, TextUtils.isEmpty(u.cream_num) ? "0" : u.cream_num), hotNumColor));
		// totalNum is only made visible here when topic_num exists, but updateChildVisibility
		// below sets its visibility again for every row.
		if (!TextUtils.isEmpty(u.topic_num)) {
			holder.totalNum.setVisibility(View.VISIBLE);
			holder.totalNum.setText(
					ForumUtil.parseHlTag(activity.getString(R.string.total_nums, TextUtils.isEmpty(u.topic_num) ? "0" : u.topic_num), hotNumColor));
		}
		// Picks the row style: with two groups the group index decides; with one group, moderator
		// style if mo_list had members. With 0 moderators and 5 managers there is one group drawn
		// in the ranked style.
		if (getGroupCount() == 2) {
			if (groupPosition == 0) {
				updateChildVisibility(holder, 0);
			} else {
				updateChildVisibility(holder, 1);
			}
		} else if (getGroupCount() == 1) {
			if (!moderatorUsers.isEmpty()) {
				updateChildVisibility(holder, 0);
			} else {
				updateChildVisibility(holder, 1);
			}
		}
		// Sex "2" picks the female placeholder face; anything else, including empty, gets the
		// default one.
		if (!TextUtils.isEmpty(u.sex) && u.sex.equals("2")) {
			ForumUtil.loadImage(holder.iconView, u.face, R.drawable.sns_female_face_default);
		} else {
			ForumUtil.loadImage(holder.iconView, u.face, R.drawable.sns_face_default);
		}
		if (!TextUtils.isEmpty(u.rank_icon)) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			ForumUtil.loadImage(holder.rankIcon, u.rank_icon);
		} else {
			// INVISIBLE rather than GONE keeps the rank icon's space in the row.
			holder.rankIcon.setVisibility(View.INVISIBLE);
		}
		holder.activeFollow.setVisibility(View.VISIBLE);
		holder.activeFollow.setOnClickListener(activity);
		// The follow icon tracks user.type, which toggleAttention updates before calling
		// notifyDataSetChanged.
		setAttentionDraw(u.type, holder.activeFollow);
		holder.activeFollow.setTag(u);
		holder.iconView.setOnClickListener(activity);
		holder.iconView.setTag(u);
		// The last child of each group hides its bottom divider.
		if (isLastChild) {
			holder.footDivider.setVisibility(View.GONE);
		} else {
			holder.footDivider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * The second argument is a style, not a position: 0 hides the rank number and counters and
	 * shows the medal, and any other value does the reverse.
	 */
	private void updateChildVisibility(ViewHolder holder, int groupPosition) {
		if (groupPosition == 0) {
			holder.num.setVisibility(View.GONE);
			holder.hotNum.setVisibility(View.GONE);
			holder.perfectNum.setVisibility(View.GONE);
			holder.totalNum.setVisibility(View.GONE);
			holder.medal.setVisibility(View.VISIBLE);
		} else {
			holder.num.setVisibility(View.VISIBLE);
			holder.hotNum.setVisibility(View.VISIBLE);
			holder.perfectNum.setVisibility(View.VISIBLE);
			holder.totalNum.setVisibility(View.VISIBLE);
			holder.medal.setVisibility(View.GONE);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (getGroupCount() == 2) {
			if (groupPosition == 0) {
				return moderatorUsers.size();
			} else if (groupPosition == 1) {
				return managerUsers.size();
			}
		}
		return allUsers.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.celebrity_moderator_header, parent, false);
			holder = new GroupViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.lable);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if (getGroupCount() == 2) {
			bindGroupTitle(holder, groupPosition);
		} else if (getGroupCount() == 1) {
			if (!moderatorUsers.isEmpty()) {
				bindGroupTitle(holder, 0);
			} else {
				bindGroupTitle(holder, 1);
			}
		}
		return convertView;
	}

	/**
	 * 0 gives the moderator-area label in moderatorColor, other values the nice-area label in
	 * niceColor, on both the text and the line.
	 */
	private void bindGroupTitle(GroupViewHolder holder, int groupPosition) {
		if (groupPosition == 0) {
			holder.label.setText(activity.getString(R.string.moderator_area));
			holder.line.setBackgroundColor(moderatorColor);
			holder.label.setTextColor(moderatorColor);
		} else {
			holder.label.setText(activity.getString(R.string.nice_area));
			holder.line.setBackgroundColor(niceColor);
			holder.label.setTextColor(niceColor);
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private static class ViewHolder {
		public TextView num;
		public TextView name;
		public TextView hotNum;
		public TextView perfectNum;
		public TextView totalNum;
		public ImageView activeFollow;
		public ImageView iconView;
		public View footDivider;
		public TextView medal;
		public ImageView rankIcon;
	}

	private static class GroupViewHolder {
		TextView label;
		View line;
	}

	/**
	 * Maps a position to a member with the same branching as getChildrenCount, so the two must
	 * stay in step; with two groups, group 1 child 4 reads managerUsers.get(4).
	 */
	public User getUser(int groupPosition, int childPosition) {
		if (getGroupCount() == 2) {
			if (groupPosition == 0) {
				return moderatorUsers.get(childPosition);
			} else if (groupPosition == 1) {
				return managerUsers.get(childPosition);
			}
		}
		return allUsers.get(childPosition);
	}

	/**
	 * Types 1 and 2 each have their own icon; every other value, such as 3 or 4 after an unfollow,
	 * gets the plain follow icon.
	 */
	public void setAttentionDraw(int type, ImageView view) {
		if (type == 1) {
			view.setImageResource(R.drawable.has_attention_selector);
		} else if (type == 2) {
			view.setImageResource(R.drawable.attention_each_other_selector);
		} else {
			view.setImageResource(R.drawable.attention_selector);
		}
	}

	@Override
	public int getGroupCount() {
		if (!moderatorUsers.isEmpty() && !managerUsers.isEmpty()) {
			return 2;
		}else if (moderatorUsers.isEmpty() && managerUsers.isEmpty()) {
			return 0;
		} else {
			return 1;
		}
	}

}

/*
 * Shows a list of CommentInfo in a ListView through an inner BaseAdapter that reads the wrapper's
 * own list. Callers fill the list through getmPicCmList and set the header text with setCount.
 * Each getView call then binds one row: bindPasserby sets the avatar, bindTime and
 * formatRelativeDate set the timestamp, and bindRating sets the stars. Rows are recycled through
 * ViewHolder tags, so each bind step sets or clears every view it touches.
 */
package com.dradenix.mjappstore.engine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.http.appmoji001.data.CommentResult.CommentInfo;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.R;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class AppCommentListWrap {
	/**
	 * The adapter reads this list directly, so after it is changed through getmPicCmList the
	 * adapter must be told its data changed before the ListView shows the change.
	 */
	private final ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	public final CommentsAdapter mCmAdapter;
	private final ListView listView;
	private final Activity activity;
	/**
	 * Shown above the first row only; it is joined with an empty string, so a null value appears
	 * as the word null.
	 */
	public String count;
	public CommentInfo mPicCmInfo;
	public int mRecommentTag = -1;

	public AppCommentListWrap(ListView view, Activity activity) {
		listView = view;
		this.activity = activity;
		mCmAdapter = new CommentsAdapter(this.activity);
		listView.setAdapter(mCmAdapter);
		this.listView.setCacheColorHint(0);
		this.listView.setSelector(R.color.transparent);
		this.listView.setDrawSelectorOnTop(true);
	}

	/**
	 * Returns HH:mm when the time falls on the current calendar day, compared as yyyyMMdd strings,
	 * and M月d日 for any other day, earlier or later; any formatting error gives an empty string.
	 */
	private String formatRelativeDate(long time) {
		String result = "";
		try {
			String today = DateFormatTool.format(new Date(System.currentTimeMillis()), "yyyyMMdd");
			String yestoday = DateFormatTool.format(new Date(time), "M月d日");
			result = yestoday;
			if (today.equals(DateFormatTool.format(new Date(time), "yyyyMMdd"))) {
				String temp = DateFormatTool.format(new Date(time), "HH:mm");
				result = temp;
			}
		} catch (Exception e) {
			MJLogger.e("AppCommentListWrap", e);
			result = "";
		}
		return result;
	}

	/**
	 * Parses the stored yyyy-MM-dd HH:mm text; if parsing throws, the raw string is shown as it
	 * is.
	 */
	private void bindTime(int idx, ViewHolder holder) {
		String stime = commentList.get(idx).getTime();
		try{
			stime = formatRelativeDate(DateFormatTool.parse(stime, "yyyy-MM-dd HH:mm").getTime());
		}catch (Exception e) {
			MJLogger.e("AppCommentListWrap", e);
		}
		holder.time.setText(stime);
	}

	/**
	 * A null or empty face URL shows the default face directly; otherwise Picasso loads it with
	 * that same drawable as placeholder. The click listener is set again on every bind, and
	 * canClick decides whether the toast appears.
	 */
	private void bindPasserby(int idx, ViewHolder holder) {
		holder.passerby.setTag(commentList.get(idx).getFaceurl());
		if(Utils.isEmptyWithCheckNull(commentList.get(idx).getFaceurl())){
			holder.passerby.setImageResource(R.drawable.sns_face_default);
		}else{
			Picasso.get().load(commentList.get(idx).getFaceurl()).placeholder(R.drawable.sns_face_default).into(holder.passerby);
		}
		holder.passerby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.canClick())
					return;
				PatchedToast.makeText(activity, "去个人主页", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static class ViewHolder {
		public RemoteImageView passerby;
		public TextView name;
		public RelativeLayout commentContent;
		public TextView time;
		public RatingBar ratingBar;
		public int position;
		public TextView commentCount;
	}

	public CommentsAdapter getmCmAdapter() {
		return mCmAdapter;
	}

	public class CommentsAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		public CommentsAdapter(Context c) {
			this.inflater = (LayoutInflater) c.getSystemService("layout_inflater");
		}

		public int getCount() {
			return commentList != null ? commentList.size() : 0;
		}

		/**
		 * Returns the position, not the CommentInfo; read commentList for the data.
		 */
		public Object getItem(int i) {
			return i;
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int idx, View v, ViewGroup arg2) {
			View ret;
			ViewHolder holder;
			CommentInfo info;
			// A new row looks up its views once and stores them as the tag; a recycled row reuses
			// that ViewHolder.
			if (v == null) {
				holder = new ViewHolder();
				ret = this.inflater.inflate(R.layout.layout_appstore_comment_piclist, arg2, false);
				holder.passerby = (RemoteImageView) ret.findViewById(R.id.iv_passerby_icon);
				holder.name = (TextView) ret.findViewById(R.id.tv_listName);
				holder.commentContent = (RelativeLayout) ret.findViewById(R.id.comment_content);
				holder.time = (TextView) ret.findViewById(R.id.tv_listTime);
				holder.ratingBar = (RatingBar) ret.findViewById(R.id.skin_comment_item_rating);
				holder.commentCount = (TextView) ret.findViewById(R.id.commentCount);
				ret.setTag(holder);
			} else {
				ret = v;
				holder = (ViewHolder) v.getTag();
			}
			holder.position = idx;
			info = commentList.get(idx);
			// Other rows hide the count explicitly, since a recycled first-row view can come back
			// at any position.
			if (idx == 0) {
				holder.commentCount.setVisibility(View.VISIBLE);
				holder.commentCount.setText(count + "");
			} else {
				holder.commentCount.setVisibility(View.GONE);
			}
			// A face URL of /120, after trimming, is treated as no avatar and cleared in the
			// stored CommentInfo itself, so bindPasserby shows the default face.
			if (info.getFaceurl() != null && info.getFaceurl().trim().equals("/120")) {
				info.setFaceurl("");
			}
			bindPasserby(idx, holder);
			if (!Utils.isEmptyWithCheckNull(info.getTime()))
				bindTime(idx, holder);
			else
				holder.time.setText("");
			holder.name.setText(AppUtil.getEmojiText(info.getNickname() + "： " + info.getContent()));
			bindRating(holder, info);
			return ret;
		}

		/**
		 * A rating of 0 hides the bar. A stars value that is not a number is logged and treated
		 * as a rating of 0.
		 */
		private void bindRating(ViewHolder holder, CommentInfo info) {
			if (info != null) {
				try {
					// A null stars value also makes parseFloat throw, so it ends at 0 as well; a
					// value of 3.5 sets the rating to 3.5.
					holder.ratingBar.setRating(Float.parseFloat(info.getStars()));
				} catch (Exception e) {
					MJLogger.e("AppCommentListWrap", e);
					holder.ratingBar.setRating(0);
				}
				if (holder != null) {
					if (holder.ratingBar.getRating() != 0) {
						holder.ratingBar.setVisibility(View.VISIBLE);
					} else {
						holder.ratingBar.setVisibility(View.GONE);
					}
				}
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
		}
	}

	public void setCount(String aCount) {
		count = aCount;
	}

	public void resetRecommentState() {

	}

	public void setCommentListener(CommentListener listener) {

	}

	public ArrayList<CommentInfo> getmPicCmList() {
		return commentList;
	}

	public interface CommentListener {
		void replayClick(CommentInfo info);

		void report(CommentInfo info);

		void delete(CommentInfo info);
	}
}

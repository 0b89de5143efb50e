/*
 * Fills a grid of disaster-prevention entries from a list of maps whose "image" and "text" values
 * are either a string or a resource id. A string text marks an entry as clickable. Any click opens
 * the single H5 link from the OperateInfo passed to setOperateInfo, and clicks do nothing until it
 * is set.
 */
package com.dradenix.mjweather.alert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

/**
 * 气象防灾
 */
public class DefenceAdapter extends BaseAdapter implements View.OnClickListener {

	public class GridViewHolder {
		ImageView icon;
		TextView title;
	}

	private Context context;
	/**
	 * Each map holds "image" (a URL String or a drawable Integer) and "text" (a String or a string
	 * resource Integer); any other type leaves that part of the row as it was recycled.
	 */
	private List<Map<String, Object>> items;
	private AlertOperateEntity.OperateInfo operateInfo;

	DefenceAdapter(List<Map<String, Object>> items) {
		this.items = items;
		this.context = AppDelegate.getAppContext();
	}


	void setOperateInfo(AlertOperateEntity.OperateInfo info) {
		operateInfo = info;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		Map<String, Object> item = null;

		// Rows are reused through the holder stored as the view's tag.
		if (convertView != null && (convertView.getTag() != null)) {
			holder = (GridViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_weather_alert_pager_guide_icon_item, null);
			holder = new GridViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_weather_alert_guide_icon_image);
			holder.title = (TextView) convertView.findViewById(R.id.tv_weather_alert_guide_icon_title);
			convertView.setTag(holder);
		}

		item = items.get(position);
		if (item != null) {
			Object obj = item.get("image");
			if (obj instanceof String) {
				Picasso.get().load((String) obj).into(holder.icon);
				// Sent on every bind, so scrolling or a refresh logs it again.
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_BOOKENTRANCE_SW);
			} else if (obj instanceof Integer) {
				int src = (int) item.get("image");
				// Cancels any URL load left over from a recycled row so it cannot overwrite the
				// local drawable.
				Picasso.get().cancelRequest(holder.icon);
				holder.icon.setImageResource(src);
			}

			obj = item.get("text");
			if (obj instanceof String) {
				holder.title.setText(String.format("%s >", obj));
				// Only rows with a string title get " >" and the click listener; rows titled from
				// a resource are made non-clickable.
				convertView.setOnClickListener(this);
			} else if (obj instanceof Integer) {
				holder.title.setText((int) obj);
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (operateInfo == null) {
			return;
		}
		EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_BOOKENTRANCE_CK);
		// The target is the same for every row, because position is not used.
		EventJumpTool.processJump(1, 1, operateInfo.h5_url);
	}
}

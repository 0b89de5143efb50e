/*
 * Backs the subscribed-city ListView, reusing row views through a ViewHolder stored in each row's
 * tag. In edit mode every row except the first shows a rotate icon; tapping it toggles that row's
 * delete button and turns the icon a quarter turn. The list and edit mode are set without
 * notifying, so the caller must refresh the ListView after either change. The drag handle is
 * hidden in both modes.
 */
package com.dradenix.newmember.personal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.member.entity.IndexCityResult;
import com.dradenix.member.R;
import com.dradenix.tool.Utils;

import java.util.List;

/**
 * 订阅城市管理页面
 *
 */
public class SubscribeCityAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference.
     */
    private List<IndexCityResult.IndexCity> cities;

    /**
     * Read in getView; updateEditMode sets the same field.
     */
    public boolean mIsEditMode = false;

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list has been set.
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_subscribe_city, null);
            viewHolder = new ViewHolder();
            viewHolder.rotateIcon = (ImageView) convertView.findViewById(R.id.iv_city_delete_rotate);
            viewHolder.cityNameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            viewHolder.dragHandle = convertView.findViewById(R.id.btn_drag_handle);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IndexCityResult.IndexCity city = cities.get(position);
        viewHolder.cityNameView.setText(city.cityName);
        // A reused row may still be turned and have its delete button open from a past tap, so
        // each bind puts it back to closed.
        viewHolder.rotateIcon.clearAnimation();
        viewHolder.deleteButton.setVisibility(View.GONE);
        // The first row never shows the delete icon.
        if (this.mIsEditMode && position != 0) {
            // The tag links the icon to its own row's delete button for the shared listener.
            viewHolder.rotateIcon.setTag(viewHolder.deleteButton);
            viewHolder.rotateIcon.setOnClickListener(itemClickListener);
            viewHolder.rotateIcon.setVisibility(View.VISIBLE);
            viewHolder.dragHandle.setVisibility(View.GONE);
        } else {
            viewHolder.rotateIcon.setVisibility(View.GONE);
            viewHolder.dragHandle.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A single listener serves every row, finding the row's delete button through the icon's tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that Utils.canClick rejects are ignored, before any state changes.
            if (!Utils.canClick()) return;
            View deleteButton = (View) v.getTag();
            // An open button closes and the icon turns from 90 back to 0 degrees; a closed one
            // opens and the icon turns from 0 to 90.
            if (deleteButton.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.GONE);
                v.startAnimation(newRotation(90, 0));
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                v.startAnimation(newRotation(0, 90));
            }
        }
    };

    /**
     * A new animation for each tap, so an icon that already turned does not spin again. From 0 to
     * 90 turns the icon a quarter turn around its centre when its delete button opens; from 90 to
     * 0 turns it back. Fill-before starts it at its first angle even if the view was reset, and
     * fill-after keeps it turned.
     */
    private static RotateAnimation newRotation(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillEnabled(true);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }


    /**
     * Stores the list without notifying, so the caller must refresh the view.
     */
    public void setDataList(List<IndexCityResult.IndexCity> cities){
        this.cities = cities;
    }

    /**
     * 编辑城市列表模式
     */
    public void updateEditMode(boolean editMode){
        // The ListView needs a refresh before rows show or hide their icons.
        this.mIsEditMode = editMode;
    }

    /**
     * Caches one row's views so getView skips findViewById when a row is reused.
     */
    private static class ViewHolder {
        public ImageView rotateIcon;
        public TextView cityNameView;
        public View dragHandle;
        public TextView deleteButton;
    }
}

package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.City;
import com.dradenix.http.snsforum.entity.ITextPicture;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.imagelayout.HomeImageLayout;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 热门城市: up to nine city pictures with a "change" action that asks for the next page of cities.
 */
public class HotCityItemPresenter extends AbsHomePresenter<HotCityItemPresenter.HotCityCallBack> {
    private List<City> mCities;
    private Map<Integer, CommonAdControl> mAdControls;

    public HotCityItemPresenter(Context context, HotCityCallBack callback) {
        super(context, callback);
    }

    public void setData(List<City> cities, Map<Integer, CommonAdControl> adControls) {
        mCities = cities;
        mAdControls = adControls;
        mIsBind = false;
    }

    /**
     * A new page of cities from the change action; shown on the next bind.
     */
    public void changeCity(List<City> cities, Map<Integer, CommonAdControl> adControls) {
        setData(cities, adControls);
    }

    public RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new HotCityHolder(parent.getContext());
    }

    public void bindHolder(RecyclerView.ViewHolder viewHolder) {
        if (!needBind() || mCities == null) {
            return;
        }
        ((HotCityHolder) viewHolder).imageLayout.refresh(new ArrayList<ITextPicture>(mCities), mAdControls);
        completeBind();
    }

    public interface HotCityCallBack extends MJPresenter.ICallback {
        void onItemClick(ITextPicture picture);

        void onCityChange();
    }

    class HotCityHolder extends RecyclerView.ViewHolder {
        final HomeImageLayout imageLayout;

        HotCityHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = DeviceTool.dp2px(15);
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            titleRow.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setText(R.string.live_home_hot_city);
            title.setTextSize(16);
            titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView change = new TextView(context);
            change.setText(R.string.live_home_change);
            change.setTextColor(DeviceTool.getColorById(R.color.c_999999));
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.canClick() && mCallBack != null) {
                        mCallBack.onCityChange();
                    }
                }
            });
            titleRow.addView(change);
            root.addView(titleRow);
            // inflated, not constructed: the layout finds its cells once inflated (onFinishInflate)
            View grid = LayoutInflater.from(context).inflate(R.layout.item_home_category_grid, root, false);
            imageLayout = grid.findViewById(R.id.v_home_layout);
            imageLayout.setCallback(new ITextPictureCallback() {
                @Override
                public void onItemClick(ITextPicture picture) {
                    if (mCallBack != null) {
                        mCallBack.onItemClick(picture);
                    }
                }
            });
            root.addView(grid);
        }
    }
}

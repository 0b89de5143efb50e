package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;

import java.util.List;

/**
 * Last row of the live home page: the sponsor links, each opening its page (web page when
 * h5_url is set, else the native page of url).
 */
public class FooterPresenter extends AbsHomePresenter<MJPresenter.ICallback> {
    private List<HomePageInfo.BottomData> mBottomList;

    public FooterPresenter(Context context, MJPresenter.ICallback callback) {
        super(context, callback);
    }

    public void setData(List<HomePageInfo.BottomData> bottomList) {
        mBottomList = bottomList;
        mIsBind = false;
    }

    public RecyclerView.ViewHolder createBottomHolder(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setGravity(Gravity.CENTER);
        int padding = DeviceTool.dp2px(15);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    public void bindHolder(RecyclerView.ViewHolder holder) {
        if (!needBind()) {
            return;
        }
        LinearLayout layout = (LinearLayout) holder.itemView;
        layout.removeAllViews();
        if (mBottomList != null) {
            for (final HomePageInfo.BottomData data : mBottomList) {
                TextView textView = new TextView(mContext);
                textView.setText(data.title);
                textView.setTextColor(DeviceTool.getColorById(R.color.c_999999));
                textView.setPadding(DeviceTool.dp2px(8), 0, DeviceTool.dp2px(8), 0);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isWebPage = !TextUtils.isEmpty(data.h5_url);
                        GlobalUtils.jumpAuto(mContext, isWebPage, data.url, data.h5_url);
                    }
                });
                layout.addView(textView);
            }
        }
        completeBind();
    }
}

package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

/**
 * The nearby section's row when fewer than two pictures were taken nearby: a prompt to take one.
 */
public class NearLiveNoPicturePresenter extends AbsHomePresenter<MJPresenter.ICallback> {

    public NearLiveNoPicturePresenter(Context context, MJPresenter.ICallback callback) {
        super(context, callback);
    }

    public RecyclerView.ViewHolder createNoPictureHolder(LayoutInflater inflater, ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(R.string.please_enter_the_photo_shoot);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(DeviceTool.getColorById(R.color.c_999999));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(100)));
        return new RecyclerView.ViewHolder(textView) {
        };
    }
}

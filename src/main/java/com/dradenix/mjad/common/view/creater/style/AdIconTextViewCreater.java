/*
 * Builds a small ad icon with a short text label under it. createView inflates the icon-with-text
 * layout, setUpView binds the image and title views and sizes the icon, and fillData lets the base
 * class fill the ad before overwriting the label with a shortened title. A state drawable then
 * becomes the root background.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;

public class AdIconTextViewCreater extends AbsAdIconViewCreater implements View.OnClickListener {

    private TextView titleView;

    public AdIconTextViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        gifView = mView.findViewById(R.id.gf_icon);
        titleView = mView.findViewById(R.id.tv_icon_name);
        mView.setOnClickListener(this);
        // Width and height both come from the 25dp dimension, so the icon is square.
        setIconWH((int) getDeminVal(R.dimen._25dp), (int) getDeminVal(R.dimen._25dp));
        mResizeHeight = DeviceTool.dp2px(50);
    }

    @Override
    public View createView(AdCommon pAd, String positionId) {
        mView = getView(R.layout.moji_ad_icon_text);
        // setUpView must run before fillData, because fillData writes into titleView, which only
        // setUpView assigns.
        setUpView(mView);
        fillData(pAd, positionId);
        MJStateDrawable drawable = new MJStateDrawable(R.drawable.main_weather_right_block_bg_selector, 1);
        ViewCompat.setBackground(mView, drawable);
        return mView;
    }

    @Override
    public void fillData(AdCommon pAd, String positionId) {
        super.fillData(pAd, positionId);
        // With a null ad or an empty title the label keeps its text from the layout.
        if (pAd != null && !TextUtils.isEmpty(pAd.title)){
            // Only the first two characters are shown, so a five-character title becomes its first
            // two characters and a two-character title is shown whole.
            if (pAd.title.length() > 2){
                titleView.setText(pAd.title.substring(0, 2));
            } else {
                titleView.setText(pAd.title);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (null != mView) {
            mView.performClick();
        }
    }
}

/*
 * Builds an image-only ad icon. createView inflates the icon layout, binds the image view and
 * fills it through the base class. Click and touch listeners are attached to the image view, not
 * to the root.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.AdPressImageView;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;

public class AdIconViewCreater extends AbsAdIconViewCreater implements View.OnClickListener {

    public AdIconViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        // This reads from mView rather than the view argument, so mView must already be assigned,
        // as createView does first.
        gifView = (AdPressImageView) mView.findViewById(R.id.gf_icon);
        gifView.setOnClickListener(this);
    }

    @Override
    public View createView(AdCommon pAd, String positionId) {
        mView = getView(R.layout.moji_ad_icon);
        setUpView(mView);
        fillData(pAd, positionId);
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (null != mView) {
            mView.performClick();
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // A null listener is ignored, which leaves any earlier touch listener in place. Nothing is
        // attached before setUpView has bound gifView.
        if (null != listener && gifView != null){
            gifView.setOnTouchListener(listener);
        }
    }
}

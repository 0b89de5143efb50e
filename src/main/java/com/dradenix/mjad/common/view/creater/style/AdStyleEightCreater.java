/*
 * Builds a video ad view. createView inflates the video layout, binds the video view, mask and
 * background view, and fills them through the base class. releaseVideo and videoAdControl pass
 * play and release requests to the bound video view.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.videoview.AdVideoView;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdVideoViewCreater;

public class AdStyleEightCreater extends  AbsAdVideoViewCreater {

    public AdStyleEightCreater(Context context) {
        super(context);
    }

    public void releaseVideo(){
        // This does nothing before setUpView has bound the video view.
        if (mAdVideoView != null){
            mAdVideoView.releaseVideo();
        }
    }

    @Override
    protected void setUpView(View view) {
        mAdVideoView  = (AdVideoView) view.findViewById(R.id.video_ad_view);
        mAbsAdMaskView = view.findViewById(R.id.abs_ad_mask_view);
        v_bg = view.findViewById(R.id.v_bg);
    }

    /**
     * The flag is passed straight to changeState. The call is skipped while no video view is
     * bound.
     */
    public void videoAdControl(boolean isPlayVideo) {
        if (mAdVideoView != null){
            mAdVideoView.changeState(isPlayVideo);
        }
    }

    @Override
    public View createView(AdCommon pAd, String positionId) {
        mView = getView(R.layout.moji_ad_style_eight);
        setUpView(mView);
        fillData(pAd, positionId);
        return mView;
    }
}

package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJPresenter;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.LiveViewPrefer;
import com.dradenix.tool.ImageUtils;

/**
 * The tip that asks the user to send today's photos: its picture and text come from the home
 * data, it is shown at most once a day.
 */
public class SendPictureTipPresenter extends AbsHomePresenter<MJPresenter.ICallback> {
    private String mPicture;
    private String mText;
    private View mTipView;

    public SendPictureTipPresenter(Context context, MJPresenter.ICallback callback) {
        super(context, callback);
    }

    public void setData(String picture, String text) {
        mPicture = picture;
        mText = text;
    }

    public boolean isTodayShowAlready() {
        return DateUtils.isToday(LiveViewPrefer.getInstance().getLong(LiveViewPrefer.KeyConstant.KEY_LAST_SEND_PICTURE_TIP));
    }

    public void setLastSendPictureTipTime() {
        LiveViewPrefer.getInstance().putLong(LiveViewPrefer.KeyConstant.KEY_LAST_SEND_PICTURE_TIP, System.currentTimeMillis());
    }

    /**
     * Inflates the stub the first time; a tap hides the tip.
     */
    public void showTip(ViewStub stub) {
        if (mTipView == null) {
            if (stub == null) {
                return;
            }
            mTipView = stub.inflate();
            mTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTip();
                }
            });
        }
        ImageUtils.loadImage(mContext, mPicture, (ImageView) mTipView.findViewById(R.id.iv_send_picture_tip));
        ((TextView) mTipView.findViewById(R.id.tv_send_picture_tip)).setText(mText);
        mTipView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
    }
}

/*
 * Drives the bottom ad row of a home list. createHolder inflates the row collapsed to 1 pixel
 * high, and bindHolder loads the ad into the row's multi ad view when a bind is needed. When the
 * ad reports it is visible, the row expands to wrap its content and the callback is told which
 * module changed. The close listener is read at load time, so setAdViewCloseListener must come
 * before bindHolder; updateBottomAd clears the bind flag so the next bind loads again.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.view.multi.AbsMultiViewVisibleListenerWithIndex;
import com.dradenix.mjad.common.view.multi.MultiAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.newliveview.R;
import com.dradenix.tool.log.MJLogger;

public class BottomAdItemPresenter extends AbsHomePresenter<MJPresenter.ICallback> {
    private BottomAdHolder holder;
    private AdViewCloseListener closeListener;

    public BottomAdItemPresenter(Context context, MJPresenter.ICallback callback) {
        super(context, callback);
        this.mContext = context;
    }

    /**
     * The holder must be a BottomAdHolder from createHolder or the cast fails; it is stored so
     * later calls reach the current row.
     */
    public void bindHolder(RecyclerView.ViewHolder holder) {
        this.holder = (BottomAdHolder) holder;
        if (needBind()) {
            if (this.holder != null && this.holder.adView != null) {
                this.holder.adView.loadAd(new AdCommonParamsBuilder().
                        setMultiCloseListener(closeListener).
                        setAdPosition(AdCommonInterface.AdPosition.POS_TIME_SCENE_BANNER_BOTTOM)
                        .setAbsMultiViewVisibleListenerImpl(new AbsMultiViewVisibleListenerWithIndex(this.holder.adView) {
                            @Override
                            public void onAdViewVisible(int moduleIndex) {
                                // Reads the stored holder again, since it may have been replaced
                                // by the time the ad reports back.
                                if (BottomAdItemPresenter.this.holder != null && BottomAdItemPresenter.this.holder.adView != null) {
                                    MJLogger.d("adtrace", "---updateBottomAd--moduleIndex=" + moduleIndex);
                                    setVisible(View.VISIBLE);
                                    ((IBottomAdNotifyCallback) mCallBack).notifyItemChange(moduleIndex);
                                }

                            }

                            @Override
                            public void onAdViewGone(MojiAdGoneType mojiAdGoneType) {

                            }
                        }));
                mIsBind = false;
            }
            completeBind();
        }
    }

    public BottomAdHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        holder = new BottomAdHolder(inflater.inflate(R.layout.rv_item_live_first_page_ad, parent, false));
        // Starts collapsed so the ad slot takes almost no space until the ad shows.
        setVisible(View.GONE);
        return holder;
    }

    public void recordBottomadShow(boolean isVisibleToUser) {
        if (holder != null && holder.adView != null) {
            holder.adView.recordShow(isVisibleToUser, true, false, false);
        }
    }

    public void setAdViewCloseListener(AdViewCloseListener adViewCloseListener) {
        this.closeListener = adViewCloseListener;
    }

    /**
     * Only the row's layout params height changes: WRAP_CONTENT for VISIBLE, and 1 pixel for any
     * other value.
     */
    public void setVisible(int visible) {
        if (holder != null && holder.itemView != null) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (visible == View.VISIBLE) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = 1;
            }
        }
    }

    /**
     * Forces the next bindHolder to load the ad again, whether or not a pull-down refresh is
     * pending.
     */
    public void updateBottomAd() {
        this.mIsBind = false;
    }

    public class BottomAdHolder extends RecyclerView.ViewHolder {
        private MultiAdView adView;

        public BottomAdHolder(View itemView) {
            super(itemView);
            adView = (MultiAdView) itemView.findViewById(R.id.multiview_pic_livebottoom);
        }
    }
}

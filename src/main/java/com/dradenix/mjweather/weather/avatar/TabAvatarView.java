/*
 * Shows the avatar drawable that AvatarBridge holds for one area. onTabChanged picks the area,
 * update reacts to bridge changes, and EventBus events switch the area or the visibility. Every
 * image change is posted to the main thread. The view subscribes to AvatarBridge and EventBus when
 * attached and drops both when detached, so it gets no updates while detached.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.common.area.AreaInfo;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 天气首页背景上的形象，位置固定。各城市天气页画好的形象存在 AvatarBridge 里，这里显示当前城市的那一张，
 * 并随 AvatarBridge 的更新刷新
 */
public class TabAvatarView extends BaseAvatarView implements Observer {

    private final ImageView avatarImage;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread, inside posted runnables and MAIN-mode subscribers.
     */
    private AreaInfo currentArea;

    public TabAvatarView(Context context) {
        this(context, null);
    }

    public TabAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarImage = new ImageView(context);
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(avatarImage);
    }

    /**
     * 切换到某个城市，显示该城市保存的形象；可在任意线程调用
     */
    public void onTabChanged(final AreaInfo area) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                currentArea = area;
                show(AvatarBridge.getInstance().get(area));
            }
        });
    }

    private void show(AvatarBridge.AvatarModel model) {
        // With no model or no drawable the image is cleared, so an area with nothing stored shows
        // no avatar.
        if (model == null || model.mDrawable == null) {
            avatarImage.setImageDrawable(null);
            return;
        }
        avatarImage.setTag(model.mAdRect);
        avatarImage.setImageDrawable(model.mDrawable);
        // The layout is requested again so it is redone for the new image and tag.
        requestLayout();
    }

    @Override
    public void update(Observable o, final Object model) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The object passed by AvatarBridge is cast to AvatarModel and shown as is.
                show((AvatarBridge.AvatarModel) model);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageAvatarViewVisibleChanged(OnPageAvatarViewChange event) {
        setVisibility(event.visibity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarCityChange(AvatarCurrentCityChangeEvent event) {
        // An event for the area already shown is ignored, so binding the same page again does not
        // reload the image.
        if (event.areaInfo != null && !event.areaInfo.equals(currentArea)) {
            onTabChanged(event.areaInfo);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AvatarBridge.getInstance().addObserver(this);
        // EventBus throws when a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AvatarBridge.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * 助手道具画在各天气页的形象上，首页背景形象没有道具
     */
    @Override
    public void setAssistVisiblity(boolean visible) {
    }

    /**
     * 背景形象不响应换装模式
     */
    @Override
    public void setChangeMode(boolean isEnabled) {
    }
}

/*
 * Shows a web page's fullscreen video by moving the supplied custom view into contentContainer and
 * hiding webContainer, and reverses this when fullscreen ends. onShowCustomView stores the view
 * and its callback and sets isCustomViewShowing, and onHideCustomView uses and then clears that
 * state. When the focused child is a VideoView, this class becomes its completion and error
 * listener, so the end of playback also leaves fullscreen.
 */
package com.dradenix.mjweather.feed.details.client;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 支持视频全屏播放的WebChromeClient
 */
public abstract class AbsVideoEnableWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * 全屏播放的custom view容器
     */
    private FrameLayout customViewContainer;
    /**
     * 全屏播放的回调
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * 视频播放时的全屏容器
     */
    private ViewGroup contentContainer;
    /**
     * 视频播放时的非全屏容器（即WebView的容器）
     */
    private ViewGroup webContainer;
    /**
     * 视频全屏是否正在显示
     */
    private boolean isCustomViewShowing;

    /**
     * 构造函数
     *
     * @param contentContainer 视频播放时的全屏容器
     * @param webContainer     视频播放时的非全屏容器（即WebView的容器）
     */
    public AbsVideoEnableWebChromeClient(ViewGroup contentContainer, ViewGroup webContainer) {
        this.contentContainer = contentContainer;
        this.webContainer = webContainer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of playback leaves fullscreen by the same path as a request from the page.
        onHideCustomView();
    }

    @Override
    public void onHideCustomView() {
        // The guard stops a second hide, such as completion followed by a page request, from
        // removing views or calling the callback twice.
        if (!isCustomViewShowing) {
            return;
        }
        this.contentContainer.setVisibility(View.GONE);
        this.contentContainer.removeView(this.customViewContainer);
        webContainer.setVisibility(View.VISIBLE);
        // The callback is skipped when its class name contains .chromium.; the state is cleared
        // either way.
        if (this.customViewCallback != null && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
            this.customViewCallback.onCustomViewHidden();
        }
        this.isCustomViewShowing = false;
        this.customViewContainer = null;
        this.customViewCallback = null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A view that is not a FrameLayout is ignored, so fullscreen is not entered and the
        // callback is not stored.
        if ((view instanceof FrameLayout)) {

            final FrameLayout customVideoView = (FrameLayout) view;
            final View VideoViewFrameLayout = customVideoView.getFocusedChild();
            this.isCustomViewShowing = true;
            this.customViewContainer = customVideoView;
            this.customViewCallback = callback;
            webContainer.setVisibility(View.GONE);
            this.contentContainer.addView(this.customViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.contentContainer.setVisibility(View.VISIBLE);
            if (VideoViewFrameLayout instanceof VideoView) {
                VideoView videoView = (VideoView) VideoViewFrameLayout;
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, and MediaPlayer then calls onCompletion,
        // which leaves fullscreen.
        return false;
    }

}

/*
 * The view contract H5GameActivity drives: init before loadUrl, reload from the refresh tap,
 * visibility once loaded, and resume, pause and destroy forwarded from its lifecycle.
 */
package com.cmcm.cmgame.localdata;

import android.view.View;

import androidx.annotation.NonNull;

import com.cmcm.cmgame.activity.H5GameActivity;

/**
 * 游戏页面的承载视图（WebView 内核）
 */
public interface GameView {

    void init(H5GameActivity activity);

    void onResume();

    void onPause();

    void resumeWithTimers();

    void onStop();

    void destroy();

    boolean isCustomKernel();

    View getView();

    void evaluateJs(@NonNull String js);

    void reload();

    void setVisibility(int visibility);

    void loadUrl(String url);
}

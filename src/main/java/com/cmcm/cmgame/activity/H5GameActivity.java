/*
 * Builds its screen in code: a full-size WebView with a centred ProgressBar and a hidden
 * RefreshView stacked over it. The WebView is wrapped as gameView, which gets the activity through
 * init, loads the url extra, and receives resume, pause and destroy from the lifecycle methods.
 * Two flags track progress: pageFinished from setPageFinished, and gameLoaded from setGameLoaded,
 * which GameJs calls on the UI thread. Either flag path can make gameView visible.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.cmcm.cmgame.localdata.GameView;
import com.cmcm.cmgame.localdata.H5WebView;

/**
 * H5 游戏页：shows the game at the url of the intent in a web view, with a loading indicator until
 * the page finished and a refresh view when it could not load.
 */
public class H5GameActivity extends Activity {

    public static final String EXTRA_GAME_ID = "ext_game_id";
    public static final String EXTRA_GAME_URL = "ext_game_url";
    public static final String EXTRA_GAME_NAME = "ext_game_name";

    private GameView gameView;
    private View loadingView;
    private RefreshView refreshView;
    private String gameId;
    private String gameUrl;
    private String gameName;
    private boolean gameLoaded;
    private boolean pageFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of these fields is null when its extra is missing from the intent.
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        gameUrl = getIntent().getStringExtra(EXTRA_GAME_URL);
        gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);
        // A FrameLayout draws children in the order added, so the ProgressBar and RefreshView sit
        // above the WebView.
        FrameLayout root = new FrameLayout(this);
        WebView webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshView = new RefreshView(this);
        refreshView.setVisibility(View.GONE);
        // A tap hides the refresh view and reloads through gameView; the loading indicator, hidden
        // when the refresh view appeared, is not shown again.
        refreshView.setOnClickListener(v -> {
            showRefreshView(false);
            gameView.reload();
        });
        root.addView(refreshView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // gameView is set here before loadUrl, and the lifecycle methods and the refresh tap all
        // rely on it being set.
        gameView = new H5WebView(webView);
        gameView.init(this);
        if (gameUrl != null) {
            gameView.loadUrl(gameUrl);
        }
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameLoaded(boolean loaded) {
        gameLoaded = loaded;
        // Shows the game only when both flags are true; passing false hides nothing.
        if (loaded && pageFinished) {
            gameView.setVisibility(View.VISIBLE);
        }
    }

    public void setPageFinished(boolean finished) {
        pageFinished = finished;
        // pageFinished alone is enough to show the game, whatever gameLoaded is.
        if (finished) {
            gameView.setVisibility(View.VISIBLE);
        }
    }

    /** page loads are reported for the first load of each url */
    public boolean shouldReportPageLoad() {
        // True until setGameLoaded(true), and true again after setGameLoaded(false).
        return !gameLoaded;
    }

    public boolean isLoadingHidden() {
        // Counts both GONE and INVISIBLE as hidden.
        return loadingView.getVisibility() != View.VISIBLE;
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showRefreshView(boolean show) {
        refreshView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Showing the refresh view also hides the loading indicator; hiding it leaves the
        // indicator as it is.
        if (show) {
            hideLoading();
        }
    }

    public RefreshView getRefreshView() {
        return refreshView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.onResume();
    }

    @Override
    protected void onPause() {
        // The game view is paused, and in onDestroy destroyed, before the Activity's own super
        // call.
        gameView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        gameView.destroy();
        super.onDestroy();
    }

    /**
     * 加载失败提示：an image above a text; a tap loads again.
     */
    public static class RefreshView extends LinearLayout {
        private final ImageView imageView;
        private final TextView textView;

        public RefreshView(Context context) {
            super(context);
            // Image above text, centred horizontally; both stay empty until the setters are
            // called.
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            imageView = new ImageView(context);
            textView = new TextView(context);
            addView(imageView);
            addView(textView);
        }

        public void setRefreshText(@StringRes int resId) {
            textView.setText(resId);
        }

        public void setRefreshImage(@DrawableRes int resId) {
            imageView.setImageResource(resId);
        }
    }
}

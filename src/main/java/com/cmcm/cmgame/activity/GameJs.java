/*
 * Exposes the game token, the user id, coin saving and a loaded signal to page scripts through the
 * inner GameJsInterface, which reaches the outer activity. WebView calls @JavascriptInterface
 * methods on a background thread, so onGameLoaded posts setGameLoaded to the UI thread, where the
 * activity may make gameView visible.
 */
package com.cmcm.cmgame.activity;

import android.webkit.JavascriptInterface;

import com.cmcm.cmgame.localdata.GameCoinRecorder;
import com.cmcm.cmgame.remoteconfig.GameTokenManager;
import com.cmcm.cmgame.remoteconfig.UserSession;

/**
 * 游戏页的 JS 接口 "GameJs": the game's token and user, the coins it adds, and its loaded signal.
 */
public class GameJs {

    private final H5GameActivity activity;

    public GameJs(H5GameActivity activity) {
        this.activity = activity;
    }

    public class GameJsInterface {

        @JavascriptInterface
        public String getGameToken() {
            return GameTokenManager.getGameToken();
        }

        @JavascriptInterface
        public long getUserId() {
            return UserSession.INSTANCE.getUserId();
        }

        @JavascriptInterface
        public void saveAddedCoin(int value) {
            GameCoinRecorder.saveAddedCoin(activity.getGameId(), value);
        }

        @JavascriptInterface
        public void onGameLoaded() {
            activity.runOnUiThread(() -> activity.setGameLoaded(true));
        }
    }
}

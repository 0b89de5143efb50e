/*
 * Obtains and caches a "cmcp" game token exchanged for the user's business token. requestGameToken
 * posts a JSON request on a TaskRunner thread with a 30-second wait. On success it stores the
 * token and its expiry in LocalStorage and records the refresh time in memory, and any failure
 * leads to up to three further attempts. getGameToken returns the stored token at once and starts
 * a background refresh when that token is missing or the last in-memory refresh is over an hour
 * old, so a caller may receive an old or null value while the refresh runs.
 */
package com.cmcm.cmgame.remoteconfig;

import android.text.TextUtils;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.model.GameToken;
import com.cmcm.cmgame.model.TokenRequest;
import com.cmcm.cmgame.model.TokenResponse2;
import com.cmcm.cmgame.localdata.HttpUtils;
import com.cmcm.cmgame.localdata.JsonUtils;
import com.cmcm.cmgame.localdata.LocalStorage;
import com.cmcm.cmgame.localdata.TaskRunner;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GameTokenManager {
    /**
     * Wall-clock milliseconds of the last successful refresh in this process. It is 0 until then,
     * so the first isTokenExpired call in a process reports expired whatever the stored expiry
     * says.
     */
    private static long lastRefreshTime;

    /**
     * Attempts made in the current failure chain. It is read and incremented under the class lock
     * in retryTokenRequest and reset to 0 on success.
     */
    private static int retryCount;

    public static void requestGameToken() {
        String gameToken = LocalStorage.getString("cmcp", "");
        long expireTime = LocalStorage.getLong("cmcp-expire-time", -1L);
        long curTimeSecs = System.currentTimeMillis() / 1000;
        String bizToken = UserSession.INSTANCE.getBizToken();
        boolean isLogin = UserSession.INSTANCE.isTourist();
        // True when the stored expiry, in seconds, lies more than 30 days (2,592,000 s) ahead. An
        // expiry 40 days away gives true, and the default of -1 gives false. It only feeds debug
        // text.
        boolean isTempToken = expireTime - 30 * 24 * 60 * 60 > curTimeSecs;
        // Without a business token, no request is sent and no retry is scheduled.
        if (TextUtils.isEmpty(bizToken)) {
            String msg = "requestH5GameToken token is null and isTempGameToken: "
                    + isTempToken
                    + " isUserTokenBind: "
                    + isLogin
                    + " savedGameToken: "
                    + gameToken;
            return;
        }

        // The work runs on a new thread through execute2, so this method returns before the
        // network call. The bizToken captured here is the one sent.
        TaskRunner.execute2(new TaskRunner.NamedRunnable() {
            @Override
            public void run() {
                TokenRequest tokenRequest = new TokenRequest();
                tokenRequest.setAppId(CmGameSdk.INSTANCE.getCmGameAppInfo().getAppId());
                tokenRequest.setToken(bizToken);
                List<String> type = new ArrayList<>();
                type.add("cmcp");
                // Only the "cmcp" type is requested, and the same key is read from the response
                // map below.
                tokenRequest.setTokenTypes(type);
                String params = JsonUtils.toJson(tokenRequest);
                String url = TokenUrls.INSTANCE.getTokenUrl();
                try {
                    String debugInfo = "getTokenUrl: " + url + " request params: " + params;
                    String response = HttpUtils.post(url, null, params);
                    TokenResponse2 gameTokenResponse = JsonUtils.fromJson(new TypeToken<TokenResponse2>() {
                    }, response);
                    // A response that cannot be parsed, or one flagged unsuccessful, counts as a
                    // failure and enters the retry path.
                    if (gameTokenResponse == null || !gameTokenResponse.isSuccess()) {
                        debugInfo = "initGameAccountInfo fail2 response: " + response;

                        handleTokenFailure();
                        return;
                    }

                    Map<String, GameToken> gameTokenMap = gameTokenResponse.getTokenMap();
                    GameToken gameToken = null;
                    if (gameTokenMap != null) {
                        gameToken = gameTokenMap.get("cmcp");
                    }

                    if (gameToken != null) {
                        String game_token = gameToken.getToken();
                        long expire_time = gameToken.getExpireTime();
                        debugInfo = "saveGameTokenToLocal isUserTokenBind: "
                                + isLogin
                                + " isTempGameToken: "
                                + isTempToken
                                + " game_token: "
                                + game_token
                                + " expire_time: "
                                + expire_time
                                + " response: "
                                + response;
                        // The counter is reset under the same lock that retryTokenRequest uses, so
                        // a later failure starts a fresh chain of retries.
                        saveGameToken(gameToken);
                        lastRefreshTime = System.currentTimeMillis();
                        synchronized (GameTokenManager.class) {
                            retryCount = 0;
                        }
                    } else {
                        debugInfo = "initGameAccountInfo fail response: " + response;
                        handleTokenFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String debugInfo = "initGameAccountInfo fail3 e: " + e.getMessage();
                    handleTokenFailure();
                }
            }

            @Override
            public String getName() {
                return "initGameAccountInfo";
            }
        });
    }

    static void handleTokenFailure() {
        retryTokenRequest();
    }

    /**
     * Each failure increments the count and issues another asynchronous request. Starting from 0,
     * a persistently failing exchange is tried four times in total; the fourth failure resets the
     * count to 0 without sending another request.
     */
    private static synchronized void retryTokenRequest() {
        if (retryCount < 3) {
            retryCount++;
            requestGameToken();
        } else {
            retryCount = 0;
        }
    }

    public static String getGameToken() {
        // Without a business token, the session is asked to log in and null is returned without
        // any token request.
        if (TextUtils.isEmpty(UserSession.INSTANCE.getBizToken())) {
            UserSession.INSTANCE.loginIfNeeded();
            return null;
        }
        String token = LocalStorage.getString("cmcp", null);
        long expireTime = LocalStorage.getLong("cmcp-expire-time", 0L);
        long curTimeSecs = System.currentTimeMillis()/1000;

        String msg = "getGameToken isLogin: "
                + UserSession.INSTANCE.hasBizToken()
                + " gameToken: "
                + token
                + " expireTime: "
                + expireTime
                + " curTimeSecs: "
                + curTimeSecs;

        // requestGameToken only schedules work, so the token read above is returned even when a
        // refresh starts here; the new value is visible on a later call.
        if (TextUtils.isEmpty(token) || isTokenExpired()) {
            requestGameToken();
        }
        return token;
    }

    public static boolean isTokenExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        if (lastRefreshTime == 0) {
            return true;
        }
        // Expiry here depends only on time since the last in-memory refresh, not on the stored
        // expire time. A refresh 61 minutes ago counts as expired, while one 59 minutes ago does
        // not.
        return currentTimeMillis - lastRefreshTime > TimeUnit.HOURS.toMillis(1);
    }

    private static void saveGameToken(GameToken gameToken) {
        // A null token leaves storage unchanged. Otherwise the token and its expiry are written
        // under fixed keys, replacing earlier values.
        if (gameToken == null) {
            return;
        }
        LocalStorage.putString("cmcp",gameToken.getToken());
        LocalStorage.putLong("cmcp-expire-time", gameToken.getExpireTime());
    }
}

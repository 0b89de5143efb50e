package com.cmcm.cmgame.remoteconfig;

import com.cmcm.cmgame.localdata.LocalStorage;

/**
 * 登录状态
 */
public class LoginManager {

    private LoginManager() {
    }

    /**
     * After a login the game token is fetched for the new user.
     */
    static void onLoginSuccess() {
        GameTokenManager.requestGameToken();
    }

    /**
     * Forgets the saved login (token, user id, tourist flag, login mark and game token).
     */
    static void clearCache() {
        LocalStorage.remove("key_biz_token_cache", "key_user_id_cache", "key_tourist_flag_cache",
                "key_account_is_login", "cmcp", "cmcp-expire-time");
    }
}

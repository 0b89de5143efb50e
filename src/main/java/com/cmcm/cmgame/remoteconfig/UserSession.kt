/*
 * Holds the logged-in user and token in memory under one lock, and falls back to LocalStorage for
 * user id, biz token and tourist flag when no user is in memory. loginIfNeeded sends a
 * tourist-login request when no biz token exists. A successful result is saved to memory and
 * LocalStorage and reported to LoginManager. refreshTokenIfNeeded sends a refresh request and
 * stores a non-empty refreshed token. Without a biz token it sets pendingLogin instead, and while
 * that flag is true refreshes are skipped until a saved login or a refresh's finish clears it.
 */
package com.cmcm.cmgame.remoteconfig

import android.text.TextUtils
import com.cmcm.cmgame.account.LoginResult
import com.cmcm.cmgame.account.TokenInfo
import com.cmcm.cmgame.account.TokenResponse
import com.cmcm.cmgame.account.UserInfo2
import com.cmcm.cmgame.localdata.LocalStorage
import com.cmcm.cmgame.network.HostRegistry
import com.cmcm.cmgame.network.NetworkManager2
import com.cmcm.cmgame.network.request.RequestHandler

object UserSession {

    /**
     * Stays null until a login result is saved, and until then the getters read the LocalStorage
     * values.
     */
    private var userInfo: UserInfo2? = null
    private var tokenInfo: TokenInfo? = null

    /**
     * While true, refreshTokenIfNeeded returns without sending anything.
     */
    private var pendingLogin = false

    /**
     * Guards userInfo and tokenInfo. The lock is reentrant, so saveLoginResult can call the
     * setters while holding it.
     */
    private val lock = Any()

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfo2? {
        synchronized(lock) {
            return userInfo
        }
    }

    /**
     * 设置用户信息
     */
    private fun setUserInfo(newInfo: UserInfo2?) {
        synchronized(lock) {
            userInfo = newInfo
        }
    }

    /**
     * 获取token信息
     */
    fun getTokenInfo(): TokenInfo? {
        synchronized(lock) {
            return tokenInfo
        }
    }

    /**
     * 设置token信息
     */
    private fun setTokenInfo(newInfo: TokenInfo?) {
        synchronized(lock) {
            tokenInfo = newInfo
        }
    }

    /**
     * 获取游客标识
     */
    private fun getTouristFlag(): Int {
        getUserInfo()?.let {
            return it.touristFlag()
        }
        // Defaults to 1 when nothing is cached. isTourist needs a flag of 0, so the default counts
        // as not a tourist.
        return LocalStorage.getInt(
            "key_tourist_flag_cache",
            1
        )
    }

    fun getUserId(): Long {
        getUserInfo()?.let {
            return it.userId()
        }
        // Returns 0 when there is neither an in-memory user nor a cached id.
        return LocalStorage.getLong("key_user_id_cache", 0L)
    }

    fun getBizToken(): String {
        getUserInfo()?.let {
            return it.bizToken()
        }
        return LocalStorage.getString("key_biz_token_cache", "")
    }

    //是否游客
    fun isTourist(): Boolean {
        // For example, a cached token "abc" with flag 0 gives true. An empty token gives false
        // whatever the flag is.
        return hasBizToken() && getTouristFlag() == 0
    }

    private fun saveBizToken(bizToken: String) {
        // The in-memory user is updated only if one exists, but the cache is always written.
        getUserInfo()?.setBizToken(bizToken)
        LocalStorage.putString("key_biz_token_cache", bizToken)
    }

    private fun saveLoginResult(loginResult: LoginResult) {
        synchronized(lock) {
            // An empty access token saves nothing, leaves pendingLogin unchanged and does not
            // notify LoginManager.
            if (loginResult.userInfo().accessToken().length == 0) {
                return
            }
            //保存用户信息
            setUserInfo(loginResult.userInfo())
            //保存token信息
            setTokenInfo(loginResult.tokenInfo())

            //保存bizToken
            LocalStorage.putString("key_biz_token_cache", loginResult.userInfo().bizToken())
            //保存用户id
            val userId = loginResult.userInfo().userId()
            LocalStorage.putLong("key_user_id_cache", userId)
            LocalStorage.putInt("key_tourist_flag_cache", loginResult.userInfo().touristFlag())

            LocalStorage.putBoolean("key_account_is_login", true)
            pendingLogin = false

            // This runs while the lock is still held.
            LoginManager.onLoginSuccess()
        }
    }

    //是否有bizToken
    fun hasBizToken(): Boolean {
        return getBizToken().isNotEmpty()
    }

    private fun createLoginRequest(): RequestHandler<LoginResult> {
        // Each request gets its own LifecycleHost so the handler is registered. The empty error
        // listener means login failures are dropped.
        return RequestHandler(LoginResult::class.java, HostRegistry.LifecycleHost())
            .setDataListener { loginResult, _ ->
                saveLoginResult(loginResult)
            }
            .setErrorListener { _, _ ->
            }
    }

    private fun sendLoginRequest(requestHandler: RequestHandler<LoginResult>) {
        NetworkManager2.newRequest()
            .url(UserUrls.getTouristLoginUrl())
            .send(requestHandler)
    }

    /**
     * 请求游客信息
     */
    fun loginIfNeeded() {
        // getBizToken falls back to LocalStorage, so a token cached earlier also suppresses the
        // login.
        if (!hasBizToken()) {
            sendLoginRequest(createLoginRequest())
        }
    }

    fun clearLoginCache() {
        LoginManager.clearCache()
    }

    private fun createRefreshRequest(): RequestHandler<TokenResponse> {
        // Sends the request at once and returns the handler so the caller can attach listeners.
        val requestHandler = RequestHandler(TokenResponse::class.java, HostRegistry.LifecycleHost())
        NetworkManager2.newRequest()
            .url(
                UserUrls.getRefreshTokenUrl()
            )
            .send(requestHandler)
        return requestHandler
    }

    fun refreshTokenIfNeeded() {
        if (!hasBizToken()) {
            // pendingLogin is only ever set to true here; it is cleared once a login result is
            // saved.
            pendingLogin = true
            return
        }
        if (pendingLogin) return
        createRefreshRequest()
            .setDataListener { handler, _ ->
                //更新biz_token
                if (!TextUtils.isEmpty(handler.refreshedToken())) {
                    saveBizToken(handler.refreshedToken()!!)
                }
            }
            .setErrorListener { type, _ ->
                val log =
                    "\u8bf7\u6c42\u5237\u65b0token\u63a5\u53e3\u5f02\u5e38\u4e86 type:$type"
            }
            .setFinishListener { pendingLogin = false }
    }
}

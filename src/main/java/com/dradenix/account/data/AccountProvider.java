/*
 * Process-wide singleton for account state. Its navigation helpers open the one-key login page or
 * the user center through MJRouter, adding extras for a dynamic background, a login source or a
 * port. Account fields are read from a new ProcessPrefer on every call. Full user details come
 * from UserInfoSQLiteManager, keyed by the stored snsId. Login listeners sit in a lazily created
 * synchronized list: saveLoginInfo notifies them and then clears them, while onLoginFailed
 * notifies them and keeps them. logout deletes the stored user row, clears preferences and posts
 * bus events when VIP or ad-free status is dropped.
 */
package com.dradenix.account.data;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.bus.Bus;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountProvider {
    /**
     * 登录状态变化监听器
     */
    public interface LoginStateListener {
        void onLoginStateChanged(String snsid, boolean isLogin);
    }

    private Context mCtx;
    private List<LoginStateListener> loginStateListeners;

    /**
     * The holder class is initialised only when getInstance first runs. This gives lazy creation,
     * and the JVM's class initialisation makes it thread safe.
     */
    private static class SingletonHolder {
        private static AccountProvider instance = new AccountProvider();
    }

    public static AccountProvider getInstance() {
        return SingletonHolder.instance;
    }

    private AccountProvider() {
        // The application context is stored here and later used for the database lookup in
        // getCurrentUserInfo.
        mCtx = AppDelegate.getAppContext();
    }

    /**
     * 打开登录页面
     *
     * @param activity
     */
    public void openLoginActivity(Context activity) {
        MJRouter.getInstance().build("login/oneKey").start(activity);
    }

    /**
     * 打开带背景的登录页面
     *
     * @param activity
     */
    public void openDynamicLoginActivity(Context activity) {
        MJRouter.getInstance().build("login/oneKey").withBoolean("need_dynamic_bg", true).start(activity);
    }

    /**
     * 打开带背景的登录页面，带回调
     *
     * @param fragment
     */
    public void openDynamicLoginActForResult(Fragment fragment, int port) {
        MJRouter.getInstance().build("login/oneKey").withBoolean("need_dynamic_bg", true).start(fragment, port);
    }

    /**
     * 打开登录页面，带回调
     *
     * @param activity
     */
    public void openLoginActivityForResult(Activity activity, int port) {
        MJRouter.getInstance().build("login/oneKey").start(activity, port);
    }

    /**
     * 打开登录页面，带回调
     *
     * @param fragment
     */
    public void openLoginActivityForResult(Fragment fragment, int port) {
        MJRouter.getInstance().build("login/oneKey").start(fragment, port);
    }

    /**
     * 打开登录页面，带登录来源，带回调
     *
     * @param activity
     */
    public void loginForResultWithSource(Activity activity, int port, int from) {
        MJRouter.getInstance().build("login/oneKey").withInt("login_source", from).start(activity, port);
    }

    /**
     * 打开登录页面，带登录来源，带回调
     *
     * @param fragment
     */
    public void loginForResultWithSource(Fragment fragment, int port, int from) {
        MJRouter.getInstance().build("login/oneKey").withInt("login_source", from).start(fragment, port);
    }

    /**
     * 打开登录页面，带登录来源
     *
     * @param activity
     */
    public void loginWithSource(Context activity, int from) {
        MJRouter.getInstance().build("login/oneKey").withInt("login_source", from).start(activity);
    }

    /**
     * 打开带背景的登录页面，带登录来源
     *
     * @param activity
     */
    public void loginDynamicWithSource(Context activity, int from) {
        MJRouter.getInstance().build("login/oneKey").withInt("login_source", from).withBoolean("need_dynamic_bg", true).start(activity);
    }

    /**
     * 打开个人中心页面
     *
     * @param context
     * @param snsId
     */
    public void openUserCenterActivity(Context context, String snsId) {
        // Long.parseLong throws on null or non-numeric input, which leaves id at 0, and only
        // positive ids open the page. For example, "123" opens user 123, while "abc", null, "" or
        // "-5" open nothing.
        long id = 0;
        try {
            id = Long.parseLong(snsId);
        } catch (Exception e) {

        }
        if (id > 0) {
            openUserCenterActivity(context, id);
        }
    }

    /**
     * 获取当前登录用户的snsId
     */
    public String getSnsId() {
        return new ProcessPrefer().getSnsId();
    }

    /**
     * 获取当前登录用户的accessToken
     */
    public String getAccessToken() {
        return new ProcessPrefer().getAccessToken();
    }

    /**
     * 获取当前登录用户的手机号，如果没有登录或没有绑定手机号，返回null
     */
    public String getBindMobile() {
        UserInfo userInfo = getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.mobile;
        }
        return null;
    }

    /**
     * 获取当前登录用户信息
     */
    public UserInfo getCurrentUserInfo() {
        ProcessPrefer prefMgr = new ProcessPrefer();
        String snsId = prefMgr.getSnsId();
        // When no snsId is stored (null or empty by isEmptyWithCheckNull), this returns null
        // without querying the database, so callers must handle the logged-out case.
        if (!Utils.isEmptyWithCheckNull(snsId)) {
            return UserInfoSQLiteManager.getInstance(mCtx).getUserInfoBySnsId(snsId);
        }
        return null;
    }

    /**
     * 是否是Vip用户
     *
     * @return true 是Vip用户
     */
    public boolean getIsVip() {
        return new ProcessPrefer().getIsVip();
    }

    /**
     * 是否已经登录
     */
    public boolean isLogin() {
        return new ProcessPrefer().isLogin();
    }

    /**
     * 是否是免广告用户
     *
     * @return true 是免广告用户
     */
    public boolean getIsFreeAd() {
        return new ProcessPrefer().getIsFreeAd();
    }

    /**
     * 添加登录状态监听器
     *
     * @param listener
     */
    public void addLoginStateListener(LoginStateListener listener) {
        if (loginStateListeners == null) {
            // The list is created on the first registration and is wrapped as synchronized, so
            // single add and clear calls from different threads are serialised.
            loginStateListeners = Collections.synchronizedList(new ArrayList<LoginStateListener>());
        }
        loginStateListeners.add(listener);
    }

    /**
     * 移除所有已添加的登录状态监听器
     */
    public void removeLoginStateListener() {
        if (loginStateListeners == null)
            return;
        loginStateListeners.clear();
    }

    /**
     * 登出当前用户
     *
     * @param context
     */
    public void logout(Context context) {
        ProcessPrefer prefer = new ProcessPrefer();
        // The snsId is read before prefer.logout(), so the deleted database row and the posted
        // events refer to the user being signed out.
        String snsId = prefer.getSnsId();

        UserInfoSQLiteManager.getInstance(context).deleteUserInfoBySnsId(snsId);

        prefer.logout();
        // Each flag is cleared, and its event posted, only if the flag still reads true at this
        // point. A user with neither flag set produces no bus events.
        if (prefer.getIsVip()) {
            prefer.setIsVip(false);
            Bus.getInstance().post(new VipUserLoginEvent(false, snsId));
        }
        if (prefer.getIsFreeAd()) {
            prefer.setIsFreeAd(false);
            Bus.getInstance().post(new FreeAdUserLoginEvent(false, snsId));
        }
    }

    /**
     * 保存登录信息
     *
     * @param sessionId
     * @param snsId
     * @param accessToken
     * @param isVip
     */
    public void saveLoginInfo(String sessionId, String snsId, String accessToken, boolean isVip) {
        ProcessPrefer prefMgr = new ProcessPrefer();
        // Null or empty values are written as empty strings, so the preferences never receive
        // null.
        prefMgr.setSessionId(Utils.isEmptyWithCheckNull(sessionId) ? "" : sessionId);
        prefMgr.setSnsId(Utils.isEmptyWithCheckNull(snsId) ? "" : snsId);
        prefMgr.setAccessToken(Utils.isEmptyWithCheckNull(accessToken) ? "" : accessToken);
        prefMgr.setIsVip(isVip);

        // Listeners receive the caller's snsId unchanged, even when an empty one was stored as "".
        // All of them are then removed, so each registration fires for one successful login.
        if (loginStateListeners != null && loginStateListeners.isEmpty() == false) {
            for (LoginStateListener listener : loginStateListeners) {
                listener.onLoginStateChanged(snsId, true);
            }
            removeLoginStateListener();
        }
    }

    public void onLoginFailed() {
        if (loginStateListeners != null && loginStateListeners.isEmpty() == false) {
            for (LoginStateListener listener : loginStateListeners) {
                // A failure reports an empty snsId with false and leaves the listeners registered,
                // so they still hear a later successful saveLoginInfo.
                listener.onLoginStateChanged("", false);
            }
        }
    }

    /**
     * 获取当前的sessionId
     */
    public String getSessionId() {
        return new ProcessPrefer().getSessionId();
    }

    /**
     * 打开用户中心页面
     *
     * @param context
     * @param snsId   用户的snsId
     */
    public void openUserCenterActivity(Context context, long snsId) {
        // Opens the user center for any id given. The String overload drops non-positive values
        // before calling this.
        MJRouter.getInstance().build("user/userCenter").withLong("extra_data_sns_id", snsId).start(context);
    }
}

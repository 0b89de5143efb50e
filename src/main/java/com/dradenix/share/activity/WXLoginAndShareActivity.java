/*
 * Short-lived activity that connects the app to the OpenSDK. On creation or on a new intent, it
 * either sends a share built from the intent extras or passes the intent to IWXAPI.handleIntent,
 * and it calls finish() right after either dispatch. SDK callbacks arrive in two places: onReq
 * parses a jump payload from an incoming message and routes it, and onResp sorts responses into
 * mini program launch, login authorization and share results. Share outcomes reach the IAPIShare
 * service as integer codes through notifyShareResult, and login outcomes go to WXLoginPresenter.
 */
package com.dradenix.share.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.miniprogram.iapi.IAPILaunchMiniProgram;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.share.EventJumpTool;
import com.dradenix.share.IAPIShare;
import com.dradenix.share.entity.InnerJumpInfo;
import com.dradenix.share.entity.JumpInfo;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareNewConfig;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.presenter.WXLoginPresenter;
import com.dradenix.share.presenter.WXSharePresenter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Set;

public class WXLoginAndShareActivity extends FragmentActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXLoginAndShareActivity";
    /**
     * SDK handle, created in onCreate only when the intent is not a share; onNewIntent skips
     * handleIntent while it is still null.
     */
    private IWXAPI api;
    /**
     * 用于微信登陆
     */
    private WXLoginPresenter loginPresenter;
    /**
     * 用于分享
     */
    private ShareRealContent shareContent;
    /**
     * Filled by parseShareIntent together with shareContent and read by sendShare.
     */
    private ShareChannelType shareChannel;

    /**
     * A null content or an empty app key reports error code 2 at once, without touching the SDK.
     * Otherwise the request is built and sent on an MJPools worker thread, where a fresh IWXAPI is
     * created and registered with the key before sendReq.
     */
    private void sendShare(final Context context, final ShareRealContent content, final ShareChannelType channel) {
        final String keyWeixin = ShareNewConfig.getKeyWeixin();
        if (content == null || TextUtils.isEmpty(keyWeixin)) {
            notifyShareResult(2);
        } else {
            MJPools.executeWithMJThreadPool(new Runnable() {

                @Override
                public void run() {
                    WXSharePresenter presenter = new WXSharePresenter();
                    final SendMessageToWX.Req req = presenter.createShareRequest(content, channel);
                    if (req != null) {
                        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, keyWeixin, true);
                        wxAPI.registerApp(keyWeixin);
                        wxAPI.sendReq(req);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyShareResult(2);
                            }
                        });
                        WXLoginAndShareActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * A shareType of 0, or no extra at all, selects WX_FRIEND, and any other value, e.g. 1,
     * selects WX_TIMELINE. Returns true only when a serializable shareContent extra is present,
     * and that result decides whether callers take the share path or the handleIntent path.
     */
    private boolean parseShareIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            shareContent = (ShareRealContent) intent.getSerializableExtra("shareContent");
            int channel = intent.getIntExtra("shareType", 0);
            shareChannel = channel == 0 ? ShareChannelType.WX_FRIEND : ShareChannelType.WX_TIMELINE;
            return shareContent != null;
        } else {
            return false;
        }
    }

    /**
     * Acts only on a response whose type is 19. An errCode of zero first routes to the main
     * activity with reStartFromWXMiniProgram set. Then, for any code, the keyboard is hidden if a
     * view has focus, and the result is forwarded to the IAPILaunchMiniProgram service on the UI
     * thread. Nothing is forwarded when the service lookup fails.
     */
    private void handleMiniProgramResp(final WXLaunchMiniProgram.Resp resp) {
        if (resp != null) {
            if (resp.getType() == 19) {
                if (resp.errCode == 0) {
                    MJRouter.getInstance().build("weather/mainActivity").withBoolean("reStartFromWXMiniProgram", true).start();
                }
                if (getCurrentFocus() != null)
                    DeviceTool.hideKeyboard(getCurrentFocus());
                APIManager.getAsync(IAPILaunchMiniProgram.class, new APIListener<IAPILaunchMiniProgram>() {
                    @Override
                    public void onSuccess(final IAPILaunchMiniProgram object) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int errCode = resp.errCode;
                                // Success passes the response's string form; failure passes only
                                // the code as text, e.g. an errCode of -1 becomes "-1".
                                if (errCode == BaseResp.ErrCode.ERR_OK) {
                                    object.onSuccess(resp.toString());
                                } else {
                                    object.onFailed(String.valueOf(errCode));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                    }
                });
            }
        }
    }

    /**
     * Maps SDK error codes onto notifyShareResult codes: ERR_OK gives 1, ERR_USER_CANCEL gives 3,
     * and every other code, listed or not, gives 2.
     */
    private void handleShareResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:   //分享成功
                notifyShareResult(1);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:  //用户取消
                notifyShareResult(3);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:  //拒绝授权
                notifyShareResult(2);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:    //不支持
                notifyShareResult(2);
                break;
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            default:
                notifyShareResult(2);
                break;
        }
    }

    /**
     * Routes a JumpInfo parsed from an incoming message; a null argument does nothing. The
     * activity start and stop counters from ActivityLifePrefer choose between opening the main
     * activity through a built URI and handing the raw link fields to EventJumpTool.
     */
    private void handleJumpInfo(JumpInfo jumpInfo) {
        if (null == jumpInfo) {
            return;
        }
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        int startCount = prefer.getStartCount();
        int stopCount = prefer.getStopCount();
        InnerJumpInfo innerJumpInfo = null;
        // A parse failure of link_param is only logged. innerJumpInfo then stays null, so the URI
        // gets no query and no event is tracked.
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            innerJumpInfo = gson.fromJson(jumpInfo.link_param, new TypeToken<InnerJumpInfo>() {
            }.getType());
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        // App not started yet: open the main activity through a URI, otherwise jump directly
        if (startCount == 0 && stopCount == 0) {
            // Built by plain concatenation. For example, ids "w" and propertys {city=5} give the
            // base URI followed by ?ids=w&city=5. Pairs follow the map's iteration order, and any
            // entry with an empty key or value is skipped.
            StringBuilder builder = new StringBuilder();
            builder.append("garvenia://moji.com.mainactivity");
            if (innerJumpInfo != null) {
                try {
                    if (!TextUtils.isEmpty(innerJumpInfo.ids)) {
                        builder.append("?");
                        builder.append("ids=");
                        builder.append(innerJumpInfo.ids);
                    }
                    Map<String, String> propertys = innerJumpInfo.propertys;
                    if (innerJumpInfo.propertys != null) {
                        Set<String> keys = propertys.keySet();
                        for (String key : keys) {
                            String value = propertys.get(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                builder.append("&");
                                builder.append(key);
                                builder.append("=");
                                builder.append(value);
                            }
                        }
                    }
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
            Uri uri = Uri.parse(builder.toString());
            // The URI is set as the intent data with no MIME type, and the activity is started
            // from this one.
            MJRouter.getInstance().build("weather/mainActivity").withContentAndType(uri, null).start(WXLoginAndShareActivity.this);
        } else {
            // When either counter is nonzero, link_type, link_sub_type and link_param go to
            // EventJumpTool unchanged.
            EventJumpTool.processJump(jumpInfo.link_type, jumpInfo.link_sub_type, jumpInfo.link_param);
        }
        // Tracking runs after either branch. Only ids "l4" and "w" send an event, each tagged with
        // jump_from.
        if (innerJumpInfo != null && !TextUtils.isEmpty(innerJumpInfo.ids)) {
            switch (innerJumpInfo.ids) {
                case "l4":
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PICDETAIL_MINIPROGRAM_SW, jumpInfo.jump_from);
                    break;
                case "w":
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_MINIPROGRAM_SW, jumpInfo.jump_from);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gets the IAPIShare service asynchronously and calls it on the UI thread: 1 calls onSuccess,
     * 3 onCancel and 2 onError, while any other value does nothing. If the service lookup fails,
     * the result is dropped.
     */
    private void notifyShareResult(final int result) {
        APIManager.getAsync(IAPIShare.class, new APIListener<IAPIShare>() {
            @Override
            public void onSuccess(final IAPIShare object) {
                WXLoginAndShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (result) {
                            case 1:
                                object.onSuccess();
                                break;
                            case 3:
                                object.onCancel();
                                break;
                            case 2:
                                object.onError();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code) {

            }
        });
    }

    /**
     * 微信登陆
     */
    public static void login() {
        // Static and bound to the application context, so no activity instance is needed. An empty
        // app key from ShareNewConfig throws NullPointerException before any SDK call. The request
        // asks for the snsapi_userinfo scope, and its response is handled by parseLoginResp
        // through onResp.
        String keyWeixin = ShareNewConfig.getKeyWeixin();
        if (TextUtils.isEmpty(keyWeixin)) {
            throw new NullPointerException("请通过shareBlock初始化WeiXinAppId");
        }
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(AppDelegate.getAppContext(), keyWeixin, true);
        wxAPI.registerApp(keyWeixin);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxAPI.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置半透明状态栏
        DeviceTool.setTransparentStatusBar(getWindow());
        // Created before dispatch, so login responses delivered through handleIntent have a
        // presenter to report to.
        loginPresenter = new WXLoginPresenter(this);
        if (parseShareIntent()) {
            //分享
            sendShare(AppDelegate.getAppContext(), shareContent, shareChannel);
        } else {
            //登陆或跳转小程序 等
            api = WXAPIFactory.createWXAPI(this, ShareNewConfig.getKeyWeixin(), true);
            api.handleIntent(getIntent(), this);
        }
        // Runs after both branches, so the activity ends right after dispatch and does not wait
        // for the share result.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same dispatch as onCreate, except that handleIntent is skipped while api is null, which
        // is the case when the activity was first created for a share.
        if (parseShareIntent()) {
            //分享
            sendShare(AppDelegate.getAppContext(), shareContent, shareChannel);
        } else {
            //登陆或跳转小程序
            if (null != api) {
                api.handleIntent(getIntent(), this);
            }
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Acts only on a ShowMessageFromWX request whose media object is a WXAppExtendObject;
        // other requests are ignored, and the activity finishes in every case.
        if (baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req miniReq = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage wxMediaMessage = miniReq.message;
            if (wxMediaMessage != null) {
                if (wxMediaMessage.mediaObject instanceof WXAppExtendObject)
                    try {
                        WXAppExtendObject object = (WXAppExtendObject) wxMediaMessage.mediaObject;
                        String extInfo = object.extInfo;

                        // Gson returns null for null or empty extInfo, and handleJumpInfo then
                        // returns at once. Any parse or routing exception is caught and logged
                        // below.
                        JumpInfo jumpInfo = new GsonBuilder().create().fromJson(extInfo, JumpInfo.class);
                        handleJumpInfo(jumpInfo);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
            }
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            // Mini program launch responses are checked first, then login authorization, and any
            // other response class is treated as a share result.
            if (resp instanceof WXLaunchMiniProgram.Resp) {
                handleMiniProgramResp((WXLaunchMiniProgram.Resp) resp);
            } else if (resp instanceof SendAuth.Resp) {
                parseLoginResp((SendAuth.Resp) resp);
            } else {//分享 相关回调
                handleShareResp(resp);
            }
        } else {
            // no response: report login cancel and share error
            if (null == loginPresenter) {
                // Recreated if missing, so loginBack never runs on a null presenter.
                loginPresenter = new WXLoginPresenter(this);
            }
            loginPresenter.loginBack(3, null);
            notifyShareResult(2);
        }
        finish();
    }

    /**
     * 登录回调处理
     */
    protected void parseLoginResp(SendAuth.Resp resp) {
        // The presenter is created here if missing, so the call works whatever ran before it.
        // ERR_OK passes the authorization code to handlerLoginResp. ERR_USER_CANCEL reports state
        // 3, and every other code, denied or not, reports state 2, both with no login info.
        if (null == loginPresenter) {
            loginPresenter = new WXLoginPresenter(this);
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: //success -- auth
                loginPresenter.handlerLoginResp(resp.code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //auth denies
                loginPresenter.loginBack(2, null);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //cancel
                loginPresenter.loginBack(3, null);
                break;
            default:
                loginPresenter.loginBack(2, null);
                break;
        }
    }
}

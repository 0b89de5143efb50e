/*
 * Launches a WeChat mini program from an activity and routes the outcome back to the caller's
 * listener. doLaunch first requires a listener and an installed WeChat client, and reports a
 * missing client through the listener's onFailed. It then registers an IAPILaunchMiniProgramImpl
 * with APIManager that holds a weak reference to the listener, so a result later dispatched
 * through that registration reaches the caller. Finally it builds a launch request from the
 * program id, optional path and version type and sends it through the WeChat open SDK.
 */
package com.dradenix.miniprogram;

import android.app.Activity;
import android.text.TextUtils;

import com.dradenix.api.APIManager;
import com.dradenix.miniprogram.iapi.IAPILaunchMiniProgram;
import com.dradenix.miniprogram.iapi.IAPILaunchMiniProgramImpl;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.tool.log.MJLogger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * 跳转到微信小程序
 */
public class MJLaunchWxMiniProgramManager {
    private Activity activity;
    private LaunchWxMiniProgramListener listener;

    /**
     * 跳转到小程序
     *
     * @param activity
     */
    public MJLaunchWxMiniProgramManager(Activity activity, LaunchWxMiniProgramListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 拉起微信小程序
     *
     * @param program_id   小程序ID
     * @param program_path 程序路径，比如"/page/home?name=moji"
     * @param miniType     0.正式   1.测试版   2.体验版
     */
    public void doLaunch(String program_id, String program_path, int miniType) {
        // Without a listener there is nowhere to report the outcome, so the launch is abandoned
        // and only logged.
        if (listener == null) {
            MJLogger.e("", new MJException("MiniProgram Listener Is Null"));
            return;
        }

        StatusManager statusManager = new StatusManager();
        boolean isInstalled = statusManager.loginInstalledCheck(LoginChannelType.WX, activity);
        if (!isInstalled) {
            listener.onFailed("no_weixin_program_installed");
            return;
        }

        // Registered before the request is sent so the handler is already in place when a reply
        // arrives.
        APIManager.register(IAPILaunchMiniProgram.class, new IAPILaunchMiniProgramImpl(new WeakReference<>(listener)));
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //拉起微信小程序的appID
        req.userName = program_id;
        // A null or empty path leaves req.path unset.
        if (!TextUtils.isEmpty(program_path)) {
            req.path = program_path;
        }

        switch (miniType) {
            //正式版
            case 0:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                break;
            //测试版
            case 1:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                break;
            //体验版
            case 2:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                break;
            // Any miniType outside 0 to 2 falls back to the release version.
            default:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                break;
        }
        //拉起微信小程序
        api.sendReq(req);
    }

}

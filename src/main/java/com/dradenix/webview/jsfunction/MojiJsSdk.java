/*
 * Connects a BridgeWebView page to native features such as device and user info, location, city
 * picking, sharing, payment, photo upload, media controls and page navigation. initWebView exposes
 * a JavaScript object and registers only the "JsMoji:config" handler. That handler sends the
 * page's appId to PermisionRequest, and only an OK response lets grantJsPermissions register the
 * other handlers. Most of those handlers are gated by the lists in the response. Answers that
 * arrive later (city choice, login, binding, photo upload) go through the shared pendingCallback
 * field: a handler stores it, and a public completion method or MyHandler answers it. A photo
 * upload needs chooseImage to run first, then the host's call to upLoadPhotos, and ends in
 * MyHandler.
 */
package com.dradenix.webview.jsfunction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.base.MJActivity;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.model.Param;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.http.h5.JsPermissionReturnData;
import com.dradenix.http.h5.PermisionRequest;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.open.OpenNewPage;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.AudioMngHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ScreenBrightnessMngHelper;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.JsInterface;
import com.dradenix.webview.R;
import com.dradenix.webview.asytask.ImageDetail;
import com.dradenix.webview.bridge.BridgeHandler;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.bridge.CallBackFunction;
import com.dradenix.webview.data.WebShareData;
import com.dradenix.webview.event.CreditEvent;
import com.dradenix.webview.event.PayListener;
import com.dradenix.webview.event.ShareBack;
import com.dradenix.webview.event.UpLoadListener;
import com.dradenix.webview.pickcity.PickCityActivity;
import com.dradenix.webview.util.WebShare;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MojiJsSdk {
    private static final String TAG = "MojiJsSdk";
    /**
     * The bridge view that initWebView and loadLoginId work on and that shareWebData reads share
     * content from; grantJsPermissions registers on the view it is passed.
     */
    private BridgeWebView webView;
    @SuppressLint("HandlerLeak")
    private MyHandler messageHandler = new MyHandler();
    private final Gson gson;
    /**
     * Overwritten from "pic_num" on each chooseImage call and used as the gallery selection limit,
     * e.g. "pic_num":"3" allows three pictures.
     */
    public int mPicNum = 1;
    private AudioMngHelper audioHelper;
    private ScreenBrightnessMngHelper screenBrightnessHelper;
    MJActivity activity;
    private Context appContext;
    private MJThirdShareManager thirdShareManager;
    private MJDialog loadingDialog;
    @Nullable
    private CallBackFunction pendingCallback;
    /**
     * Consulted only by the default branch of "JsMojiCallNative:callNative"; while null, that
     * branch answers with the no-permission message.
     */
    private OnCallNativeListener callNativeListener;
    /**
     * Created by each chooseImage call; upLoadPhotos does nothing while it is still null.
     */
    private UpLoadPhoto upLoadPhoto;

    /**
     * Completes a photo upload: takes the JSON that changeListToJson built, hands it to
     * pendingCallback, then closes the upload dialog.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 666 is the same value the chooseImage upload listener sets on its message, so only
            // upload results reach this branch.
            if (msg.what == 666) {
                if (pendingCallback != null) {
                    String strVal = msg.getData().getString("upload");
                    pendingCallback.onCallBack(strVal);
                }
                //上传结束，取消上传对话框
                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Replaced on each permitted "JsMojiPay:pay" call, so only the latest payment object stays
     * referenced here.
     */
    private JsPay jsPay;

    /**
     * Stores the activity and view and takes the application context from AppDelegate. No handler
     * is registered here; initWebView has to be called for the page to reach any bridge function.
     */
    public MojiJsSdk(MJActivity activity, BridgeWebView webView) {
        this.webView = webView;
        this.activity = activity;
        this.appContext = AppDelegate.getAppContext();
        gson = new Gson();
    }

    /**
     * 解析原生调用的动作类别
     */
    private String parseActionType(String actionData) {
        // Returns one of three tags that the callNative switch acts on: "buy_vip_success",
        // "credit_change" or "other". "other" is also returned for unparsable JSON because the
        // exception is caught and the default is kept.
        String type = "other";
        try {
            JSONObject jsonObject = new JSONObject(actionData);
            String actionType = jsonObject.optString("type");
            String actionStatus = jsonObject.optString("status");
            // This check runs before the key check, so
            // {"type":"buy_vip","status":"success","key":"credits"} yields "buy_vip_success".
            // {"type":"buy_vip","status":"fail","key":"credits"} falls through and yields
            // "credit_change".
            if ("buy_vip".equals(actionType)
                    && "success".equals(actionStatus)) {
                return "buy_vip_success";
            }
            String key = jsonObject.optString("key");
            jsonObject.optString("value");
            if ("credits".equals(key)) {
                return "credit_change";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    //进行权限判断
    private boolean hasJsPermission(JsPermissionReturnData.JsPermissionData data, String func) {
        // True only when an entry of JsMojiSecret equals func after that entry is trimmed; a null
        // or empty list gives false. For example " appMac " matches "appMac". func itself is not
        // trimmed. The result is passed as a flag to the feature methods and is separate from the
        // per-group lists that decide whether a handler runs at all.
        if ((data.JsMojiSecret == null) || (data.JsMojiSecret.size() == 0)) {
            return false;
        }
        for (int i = 0; i < data.JsMojiSecret.size(); i++) {
            if (data.JsMojiSecret.get(i).trim().equals(func)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the upload answer {"code","msg","data"}. code "1" means every image has a response
     * URL, "2" means only some do, and "0" means none. For example three images where two have
     * respUrl give code "2", with two URLs in "pic_arr" and two getGson values in "exits".
     */
    private String changeListToJson(ArrayList<ImageDetail> imageDetailList) {
        JSONObject jsonObject = new JSONObject();
        String code;
        try {
            int listSize = imageDetailList.size();
            JSONArray urlArray = new JSONArray();
            JSONArray existArray = new JSONArray();
            if ((imageDetailList == null) || (listSize == 0)) {
                code = "0";
                jsonObject.put("data", "");
            } else {
                int count = 0;
                for (int i = 0; i < listSize; i++) {
                    ImageDetail detail = imageDetailList.get(i);
                    // Only images with a non-empty respUrl are counted and added to both arrays,
                    // so the two arrays always have the same length and order.
                    if (! TextUtils.isEmpty(detail.respUrl)) {
                        urlArray.put(detail.respUrl);
                        existArray.put(detail.getGson());
                        count++;
                    }
                }
                if (count != 0) {
                    if (count == listSize) {
                        code = "1";
                    } else {
                        code = "2";
                    }
                } else {
                    code = "0";
                }
            }
            // For code "0", "data" is an empty string; otherwise it is an object with the two
            // arrays.
            jsonObject.put("code", code);
            if (code.equals("0")) {
                jsonObject.put("msg", "上传图片失败");
                jsonObject.put("data", "");
            } else {
                jsonObject.put("msg", "1".equals(code) ? "上传图片成功" :
                        "上传部分失败");
                JSONObject dataJson = new JSONObject();
                dataJson.put("pic_arr", urlArray);
                dataJson.put("exits", existArray);
                jsonObject.put("data", dataJson);
            }
        } catch (JSONException e) {
            // A JSONException here is only logged, and whatever fields were already put are still
            // returned.
            MJLogger.e(TAG, e);
        }
        MJLogger.d(TAG, "changeListToJson: " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Exposes jsInterface to page scripts under the name "jsObj" and registers only the config
     * handler; every other bridge handler appears after a successful config call.
     */
    public void initWebView(JsInterface jsInterface) {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.addJavascriptInterface(jsInterface, "jsObj");
        webView.registerHandler("JsMoji:config", new BridgeHandler() {
            @Override
            public void handler(String secretParam, final CallBackFunction function) {

                // One result object per config call, answered with code "false" on any failure or
                // "1" after permissions are granted.
                final JSONObject jsonObject = new JSONObject();
                JSONObject paramJson = null;
                try {
                    paramJson = new JSONObject(secretParam);
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
                // Unparsable input or input without "appId" is refused at once, with no network
                // request.
                if (paramJson == null || !paramJson.has("appId")) {

                    try {
                        jsonObject.put("code", "false");
                        function.onCallBack(jsonObject.toString());
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                    return;
                }

                String appId = paramJson.optString("appId");


                try {
                    // The request runs asynchronously, and function is held by the callback until
                    // it answers.
                    new PermisionRequest(appId).execute(new MJHttpCallback<JsPermissionReturnData>() {

                        @Override
                        public void onSuccess(final JsPermissionReturnData data) {
                            // grantJsPermissions runs before "1" is sent, so the handlers are
                            // already registered when the page learns that config succeeded.
                            if (data.OK()) {
                                try {
                                    grantJsPermissions(data, webView);
                                    jsonObject.put("code", "1");
                                    function.onCallBack(jsonObject.toString());
                                } catch (JSONException e) {
                                    MJLogger.e(TAG, e);
                                }
                            } else {
                                // A non-OK response shows its description as a toast and answers
                                // "false".
                                ToastTool.showToast(data.getDesc());
                                try {
                                    jsonObject.put("code", "false");
                                    function.onCallBack(jsonObject.toString());
                                } catch (JSONException e) {
                                    MJLogger.e(TAG, e);
                                }
                            }
                        }

                        @Override
                        protected void onFailed(MJException e) {
                            // A network failure also answers "false", so the page receives an
                            // answer on every path that reaches the request.
                            try {
                                jsonObject.put("code", "false");
                                function.onCallBack(jsonObject.toString());
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
        });
    }

    /**
     * Pushes the login state into the page by running set_session and set_snsid through
     * javascript: URLs. When logged out, both are called with an empty string, so the page's
     * setters run in either state.
     */
    public void loadLoginId() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        boolean isLogin = processPrefer.isLogin();
        if (isLogin) {
            webView.loadUrl("javascript:set_session(\"" + processPrefer.getSessionId() + "\")");
            webView.loadUrl("javascript:set_snsid(\"" + processPrefer.getSnsId() + "\")");
        } else {
            webView.loadUrl("javascript:set_session(\"" + "\")");
            webView.loadUrl("javascript:set_snsid(\"" + "\")");
        }
    }

    /**
     * Registers the bridge handlers allowed by data. Each handler checks at call time whether its
     * own name is in the list of its group, captured here; a null list denies every handler in
     * that group. A refusal answers with noPermisionObj. Several handlers (locationH5,
     * chooseImage, mediaInfo, callNative) have no list check.
     */
    public void grantJsPermissions(final JsPermissionReturnData data, final BridgeWebView view) {
        // Built once and shared read-only by every handler that refuses a call; its only field is
        // "msg".
        final JSONObject noPermisionObj = new JSONObject();
        try {
            noPermisionObj.put("msg", "你没有权限哦！！！");
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        final JsPermissionReturnData.JsPermissionData permissionData = data.result;
        final List<String> baseList = permissionData.JsMojiBase;
        view.registerHandler("JsMojiBase:appUserId", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction function) {
                // A new MojiBase is made for each call with the application context; the
                // hasJsPermission flag is passed through to it.
                MojiBase base = new MojiBase(appContext);
                if ((baseList == null) || ! baseList.contains("appUserId")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(base.appUserId(hasJsPermission(permissionData, "appUserId")));
                }
            }
        });
        view.registerHandler("JsMojiBase:appUserIdSecret", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction function) {
                MojiBase base = new MojiBase(appContext);
                // Gated by the response's user value rather than the JsMojiBase list. An empty
                // user, or an empty result from appUserIdSecret, answers with the no-permission
                // message.
                if (TextUtils.isEmpty(data.user)) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    String result = base.appUserIdSecret(data.user);
                    if (TextUtils.isEmpty(result)) {
                        function.onCallBack(noPermisionObj.toString());
                    } else {
                        function.onCallBack(result);
                    }
                }
            }
        });
        view.registerHandler("JsMojiBase:appMac", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction function) {
                MojiBase base = new MojiBase(appContext);
                if ((baseList == null) || ! baseList.contains("appMac")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(base.appMac(hasJsPermission(permissionData, "appMac")));
                }
            }
        });
        view.registerHandler("JsMojiBase:appInformation", new BridgeHandler() {

            @Override
            public void handler(String arg, CallBackFunction function) {
                MojiBase base = new MojiBase(appContext);
                if ((baseList == null) || ! baseList.contains("appInformation")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(base.appInformation(hasJsPermission(permissionData, "appInformation")));
                }
            }
        });
        // The weather handlers below share this list and each checks for its own method name.
        final List<String> weatherList = permissionData.JsGarveNia;
        view.registerHandler("JsGarveNia:weatherNow", new BridgeHandler() {

            @Override
            public void handler(String arg, CallBackFunction function) {
                GarveNia weather = new GarveNia();
                if ((weatherList == null) || ! weatherList.contains("weatherNow")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(weather.weatherNow(hasJsPermission(permissionData, "weatherNow")));
                }
            }
        });
        view.registerHandler("JsGarveNia:weatherFuture", new BridgeHandler() {

            @Override
            public void handler(String arg, CallBackFunction function) {
                GarveNia weather = new GarveNia();
                if ((weatherList == null) || ! weatherList.contains("weatherFuture")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(weather.weatherFuture(hasJsPermission(permissionData, "weatherFuture")));
                }
            }
        });
        view.registerHandler("JsGarveNia:weatherToday", new BridgeHandler() {

            @Override
            public void handler(String arg, CallBackFunction function) {
                GarveNia weather = new GarveNia();
                if ((weatherList == null) || ! weatherList.contains("weatherToday")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(weather.weatherToday(hasJsPermission(permissionData, "weatherToday")));
                }
            }
        });
        // Shared by the JsMojiLocation handlers that check permission; locationH5 below does not
        // consult it.
        final List<String> locationList = permissionData.JsMojiLocation;
        view.registerHandler("JsMojiLocation:locationUser", new BridgeHandler() {

            @Override
            public void handler(String arg, CallBackFunction function) {
                if ((locationList == null) || ! locationList.contains(
                        "locationUser")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(MojiLocation.locationUser(hasJsPermission(permissionData, "locationUser")));
                }
            }
        });
        view.registerHandler("JsMojiLocation:locationGps", new BridgeHandler() {

            @Override
            public void handler(String arg, CallBackFunction function) {
                if ((locationList == null) || ! locationList.contains(
                        "locationGps")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(MojiLocation.locationGps(appContext, hasJsPermission(permissionData, "locationGps")));
                }
            }
        });
        view.registerHandler("JsMojiLocation:locationH5", new BridgeHandler() {
            // Created once with the handler and reused by every locationH5 call rather than built
            // per call.
            private final JSONObject resultJson = new JSONObject();

            @Override
            public void handler(String arg, final CallBackFunction function) {
                final MJLocationManager manager = new MJLocationManager();
                // Each call starts a new location manager. It is stopped only after an error or a
                // success has been reported, because onOtherDataReady does nothing.
                manager.startLocation(activity, MJLocationSource.MOJI_LOCATION,
                        new MJLocationListener() {
                            @Override
                            public void onLocateError(MJLocation mjLocation) {
                                try {
                                    resultJson.put("code", "0");
                                    // A null location reports the literal string "null" as the
                                    // message.
                                    resultJson.put("msg", (mjLocation == null) ? "null" : mjLocation.getErrorInfo());
                                } catch (JSONException e) {
                                    MJLogger.e(TAG, e);
                                }
                                function.onCallBack(resultJson.toString());
                                manager.stopLocation();
                            }

                            @Override
                            public void onLocateSuccess(MJLocation mjLocation) {
                                try {
                                    resultJson.put("code", "1");
                                    resultJson.put("msg", "成功定位");
                                    JSONObject jsonObject = new JSONObject();
                                    // Only the city id is returned on success, nested under
                                    // "data".
                                    jsonObject.put("city_id", mjLocation.getMJCityID());
                                    resultJson.put("data", jsonObject);
                                } catch (JSONException e) {
                                    MJLogger.e(TAG, e);
                                }
                                function.onCallBack(resultJson.toString());
                                manager.stopLocation();
                            }

                            @Override
                            public void onOtherDataReady(MJLocation mjLocation) {

                            }
                        }
                );
            }
        });
        view.registerHandler("JsMojiLocation:getCityList", new BridgeHandler() {

            @Override
            public void handler(String arg, CallBackFunction function) {
                MJLogger.d("huli", "handler: getCityList");
                if ((locationList == null) || ! locationList.contains(
                        "getCityList")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    function.onCallBack(MojiLocation.cityList(appContext, hasJsPermission(permissionData, "locationGps")));
                }
            }
        });
        view.registerHandler("JsMojiLocation:getCityChoose", new BridgeHandler() {

            @Override
            public void handler(String arg, CallBackFunction function) {
                if ((locationList == null) || ! locationList.contains(
                        "getCityChoose")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    // The callback is stored first, and the answer comes later when the host calls
                    // onCityChoose. If the activity is not resumed, no picker opens and the
                    // callback just waits in pendingCallback.
                    pendingCallback = function;
                    if (activity.isResum()) {
                        // The picker's result returns to the activity's onActivityResult with
                        // request code 3345.
                        activity.startActivityForResult(new Intent(activity, PickCityActivity.class), 3345);
                        MJLogger.d("huli", "handler: open city");
                    }
                }
            }
        });

        final List<String> shareList = permissionData.JsMojiShare;
        view.registerHandler("JsMojiShare:share", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if ((shareList == null) || ! shareList.contains("share")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    // The share result is returned to the page synchronously.
                    function.onCallBack(MojiShare.share(data));
                }
            }
        });
        final List<String> showPageList = permissionData.JsMojiShowPage;
        view.registerHandler("JsMojiShowPage:openPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is kept so that a later completion, such as loginCallback or
                // bindSuccess, answers this call; the permitted path sends no direct answer.
                pendingCallback = function;
                if ((showPageList == null) || ! showPageList.contains(
                        "openPage")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    OpenNewPage newPage = new OpenNewPage(activity);
                    newPage.jumpToNewPage(data);
                }
            }
        });

        final List<String> payList = permissionData.JsMojiPay;
        view.registerHandler("JsMojiPay:pay", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // Besides filling pendingCallback, the permitted path answers directly through the
                // PayListener when paySucess is called.
                pendingCallback = function;
                if ((payList == null) || ! payList.contains("pay")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    jsPay = new JsPay(activity);
                    jsPay.setSuccessListener(new PayListener() {

                        @Override
                        public void paySucess(String result) {
                            function.onCallBack(result);

                        }
                    });
                    jsPay.pay(data);
                }
            }
        });

        final List<String> clearStorageList = permissionData.JsMojiClearStorage;
        view.registerHandler("JsMojiClearStorage:clearStorage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if ((clearStorageList == null) || ! clearStorageList.contains(
                        "clearStorage")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    // Passes the view being configured, so the storage call acts on the same page
                    // that asked for it.
                    function.onCallBack(MojiClearStorage.clearStorage(view, appContext));
                }
            }
        });

        final List<String> downloadList = permissionData.JsMojiDownloadBase;
        view.registerHandler("JsMojiDownloadBase:download", new BridgeHandler() {
            @Override
            public void handler(String data,
                                final CallBackFunction function) {
                // No answer is sent on either path, and a refused download simply does nothing.
                if ((downloadList != null) && downloadList.contains("download")) {
                    DownLoadApp app = new DownLoadApp(appContext);
                    app.confirm(data);
                }
            }
        });

        view.registerHandler("JsMojiPic:chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data,
                                final CallBackFunction function) {
                try {
                    // The same payload is read twice: as a JSONObject for pic_num, compress and
                    // upload_type, and through Gson as the Param handed to takePhoto.
                    JSONObject jsonObject = new JSONObject(data);
                    Param param = gson.fromJson(data, Param.class);
                    upLoadPhoto = new UpLoadPhoto();
                    // A missing or non-integer "pic_num" becomes "" or bad text and throws
                    // NumberFormatException. It is caught below, so no picker opens, but
                    // upLoadPhoto has already been replaced.
                    mPicNum = Integer.parseInt(jsonObject.optString("pic_num"));
                    upLoadPhoto.setData(jsonObject.optString("compress"), jsonObject.optString("upload_type"));
                    upLoadPhoto.setUpLoadListener(new UpLoadListener() {
                        @Override
                        public void upLoadNow(ArrayList<ImageDetail> imageDetailList) {
                            //保存回调
                            pendingCallback = function;
                            //交给handler回调结果
                            Message message = new Message();
                            // The result is sent through messageHandler rather than answered here,
                            // so MyHandler handles it on its own thread and can also close the
                            // dialog; 666 is the value it checks for.
                            message.what = 666;
                            Bundle bundle = new Bundle();
                            bundle.putString("upload", changeListToJson(imageDetailList));
                            message.setData(bundle);
                            messageHandler.sendMessage(message);
                        }
                    });
                    GalleryOptions gallery =
                            new GalleryOptions.Builder().setSingle(false).setLimit(mPicNum).useGallery(false).create();
                    CropOptions crop = new CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0)
                            .create();
                    // 2782 is the request code given to takePhoto. The upload itself starts only
                    // when upLoadPhotos is later called with the chosen images.
                    PhotoActivity.takePhoto(activity, DeviceTool.getStringById(R.string.select_photo), gallery, crop, 2782, param);
                } catch (JSONException | NumberFormatException e) {
                    MJLogger.e(TAG, e);
                }
            }


        });
        final ArrayList<String> barStyleList = permissionData.JsMojiBarStyle;
        // Reads the same JsMojiShare list as the share handler, but looks for "shareDo".
        final List<String> shareDoList = permissionData.JsMojiShare;
        view.registerHandler("JsMojiShare:shareDo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if ((shareDoList == null) || ! shareDoList.contains("shareDo")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    WebShareData shareData = null;
                    try {
                        // A Gson failure leaves shareData null, and shareWebData then answers code
                        // 0 with "noData".
                        shareData = new Gson().fromJson(data, WebShareData.class);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                    // true is passed as goOut, which shareWebData forwards unchanged to WebShare.
                    shareWebData(ShareFromType.H5SHARE, shareData, function, true);
                }
            }
        });
        final List<String> backList = permissionData.JsMojiTitlebar;
        view.registerHandler("JsMojiTitlebar:back", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if ((backList == null) || ! backList.contains("back")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 1);
                        jsonObject.put("msg", "success");
                    } catch (JSONException e) {
                        MJLogger.e(TAG, e);
                    }
                    // The success answer goes out before navigating, because the else path
                    // finishes the activity. Back goes through page history first, and the
                    // activity is closed only when there is no history.
                    function.onCallBack(jsonObject.toString());
                    if (view != null) {
                        if (view.canGoBack()) {
                            view.goBack();
                        } else {
                            closeActivity();
                        }
                    }
                }
            }
        });

        final List<String> pageCloseList = permissionData.JsMojiTitlebar;
        view.registerHandler("JsMojiTitlebar:pageClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if ((pageCloseList == null) || ! pageCloseList.contains("pageClose")) {
                    function.onCallBack(noPermisionObj.toString());
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 1);
                        jsonObject.put("msg", "success");
                    } catch (JSONException e) {
                        MJLogger.e(TAG, e);
                    }
                    // Answers first and then finishes the activity, so the page receives the reply
                    // before closing.
                    function.onCallBack(jsonObject.toString());
                    closeActivity();
                }

            }
        });
        //原生调用：VIP购买成功时刷新用户信息，积分变化时发送积分事件，其余交给监听器处理
        view.registerHandler("JsMojiCallNative:callNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the default branch answers the page; the VIP and credit branches do their
                // work without calling function.
                String actionType = parseActionType(data);
                switch (actionType) {
                    case "buy_vip_success":
                        //更新用户信息
                        new MJAsyncTask<Void, Void, Void>(ThreadPriority.NORMAL) {

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Runs on an IO thread: it fetches the user info synchronously
                                // with the stored access token, converts it, and saves it to the
                                // local user table. Nothing is reported back to the page.
                                GetInfoRequest request =
                                        new GetInfoRequest(1, "", new ProcessPrefer().getAccessToken());
                                UserInfoEntity userInfoEntity = request.executeSync();
                                UserInfo userInfo = AccountUtils.warpUserInfoForDB(userInfoEntity);
                                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo);
                                return null;
                            }
                        }.execute(ThreadType.IO_THREAD);
                        break;
                    case "credit_change":
                        // Posted on the default EventBus so other screens can react; 13 is passed
                        // as given.
                        EventBus.getDefault().post(new CreditEvent(13));
                        break;
                    default:
                        if (callNativeListener != null) {
                            // The listener's string is handed to the page verbatim as the answer.
                            String result = callNativeListener.onCallNative(data);
                            function.onCallBack(result);
                        } else {
                            function.onCallBack(noPermisionObj.toString());
                        }
                        break;
                }
            }
        });
        view.registerHandler("JsMojiMediaInfo:mediaInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // "type" selects changeOrientation, sound, light or network. Only the "get"
                    // reads and network send an answer: setters and unknown types answer nothing,
                    // and bad JSON or a non-numeric status is caught and printed without an
                    // answer.
                    JSONObject obj = new JSONObject(data);
                    String type = obj.optString("type");
                    String status = obj.optString("status");
                    switch (type) {
                        case "changeOrientation":
                            // parseBoolean is true only for "true", ignoring case, so any other
                            // status, including an empty one, selects landscape.
                            Boolean aBoolean = Boolean.parseBoolean(status);
                            if (aBoolean) {
                                //竖屏
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                //横屏
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            break;
                        case "sound":
                            //音量
                            if (audioHelper == null) {
                                // Created lazily on first use and reused afterwards; the
                                // brightness helper below follows the same rule.
                                audioHelper = new AudioMngHelper(activity);
                            }
                            if ("get".equals(status)) {
                                JSONObject getResult = new JSONObject();
                                getResult.put("code", 1);
                                getResult.put("msg", "success");
                                // The 0 to 100 volume is scaled to 0 to 1 as a string, e.g. 45
                                // becomes "0.45".
                                String s = Float.toString((float) audioHelper.get100CurrentVolume() / 100f);
                                getResult.put("data", s);
                                function.onCallBack(getResult.toString());
                            } else {
                                // The setter scales the other way and the cast truncates, e.g.
                                // "0.5" becomes 50.
                                audioHelper.setVoice100((int) (Float.valueOf(status) * 100));
                            }
                            break;
                        case "light":
                            //亮度
                            if (screenBrightnessHelper == null) {
                                screenBrightnessHelper = new ScreenBrightnessMngHelper(activity);
                            }
                            if ("get".equals(status)) {
                                JSONObject getResult = new JSONObject();
                                getResult.put("code", 1);
                                getResult.put("msg", "success");
                                getResult.put("data", Float.toString(screenBrightnessHelper.getSystemBrightness()));
                                function.onCallBack(getResult.toString());
                            } else {
                                // Unlike sound, the brightness value is passed as parsed, without
                                // scaling.
                                screenBrightnessHelper.changeAppBrightness(Float.valueOf(status));
                            }
                            break;
                        case "network":
                            //网络状态
                            JSONObject getResult = new JSONObject();
                            getResult.put("code", 1);
                            getResult.put("msg", "success");
                            // The network type from DeviceTool is returned as "data" with code 1.
                            getResult.put("data", DeviceTool.getNetworkType());
                            function.onCallBack(getResult.toString());
                            break;
                        default:
                            break;
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shares page content and answers callBack with code 1 "success" or code 0 "failed". A null
     * webShareData answers code 0 "noData" immediately. WebShare builds the content from the view
     * and the app link, and doShare runs only when it calls share; its fail path is empty, so no
     * answer is sent in that case.
     */
    private void shareWebData(final ShareFromType type, WebShareData webShareData, final CallBackFunction callBack, boolean goOut) {
        // One result object shared by all three listener callbacks of this call.
        final JSONObject result = new JSONObject();
        if (webShareData == null) {
            try {
                result.put("code", 0);
                result.put("msg", "noData");
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
            callBack.onCallBack(result.toString());
            return;
        }
        // The manager field is replaced on each share call; the ShareBack below reads the field,
        // so it uses the manager of the latest call.
        thirdShareManager = new MJThirdShareManager(activity, new ShareListener() {
            @Override
            public void onError(ShareChannelType mType) {
                try {
                    result.put("code", 0);
                    result.put("msg", "failed");
                    callBack.onCallBack(result.toString());

                } catch (JSONException e) {
                    MJLogger.e(TAG, e);
                }
            }

            @Override
            public void onCancel(ShareChannelType mType) {
                try {
                    result.put("code", 0);
                    result.put("msg", "failed");
                    callBack.onCallBack(result.toString());

                } catch (JSONException e) {
                    MJLogger.e(TAG, e);
                }
            }

            @Override
            public void onSuccess(ShareChannelType mType) {
                try {
                    result.put("code", 1);
                    result.put("msg", "success");
                    callBack.onCallBack(result.toString());

                } catch (JSONException e) {
                    MJLogger.e(TAG, e);
                }
            }
        });
        WebShare share = new WebShare(webView, webShareData);
        share.shareWebView(webShareData.getApp_link(), new ShareBack() {
            @Override
            public void share(ShareContentConfig contentConfig) {
                thirdShareManager.doShare(type, contentConfig, false);
            }

            @Override
            public void fail() {

            }
        }, goOut);
    }

    /**
     * Answers the stored callback with {"code","phone","sns_id"}, or does nothing when none is
     * stored. The callback is not cleared, so a later completion can reuse it.
     */
    public void loginCallback(int code, String phone, String snsId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("phone", phone);
            jsonObject.put("sns_id", snsId);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        if (pendingCallback != null) {
            pendingCallback.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Answers the stored callback with code 1 and data {"city_id","city_name"} on success, or code
     * 0 and an empty data object on failure. For example (true, name, 101) yields data with
     * city_id 101. The result is logged at error level either way.
     */
    public void onCityChoose(boolean isSuccess, String cityName, int cityId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", isSuccess ? 1 : 0);
            jsonObject.put("msg", isSuccess ? "获取成功" : "获取失败");
            if (isSuccess) {
                JSONObject dataJson = new JSONObject();
                dataJson.put("city_id", cityId);
                dataJson.put("city_name", cityName);
                jsonObject.put("data", dataJson);
            } else {
                jsonObject.put("data", new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MJLogger.e(TAG, "onCityChoose: " + jsonObject.toString());
        if (pendingCallback != null) {
            pendingCallback.onCallBack(jsonObject.toString());
        }
    }

    /**
     * With a non-empty phone number, answers the stored callback with code, msg and data
     * {"phone","sns_id"}, taking sns_id from preferences. With an empty or null number, the answer
     * holds only the code.
     */
    public void bindSuccess(int code, String inputPhoneNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (! TextUtils.isEmpty(inputPhoneNumber)) {
                ProcessPrefer prefer = new ProcessPrefer();
                String snsId = prefer.getSnsId();
                jsonObject.put("code", code);
                jsonObject.put("msg", "绑定成功！");
                JSONObject dataJson = new JSONObject();
                dataJson.put("phone", inputPhoneNumber);
                dataJson.put("sns_id", snsId);
                jsonObject.put("data", dataJson);
            } else {
                jsonObject.put("code", code);
            }
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        if (pendingCallback != null) {
            pendingCallback.onCallBack(jsonObject.toString());
        }
    }

    private void closeActivity() {
        // Guarded so that a null activity is skipped instead of finished.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Lets the host answer callNative payloads that are neither a VIP purchase nor a credit
     * change.
     */
    public interface OnCallNativeListener {
        /**
         * 返回自定义的json回调数据
         */
        String onCallNative(String data);
    }

    public void setCallNativeListener(OnCallNativeListener callNativeListener) {
        // Passing null makes those payloads answer with the no-permission message again.
        this.callNativeListener = callNativeListener;
    }

    public void upLoadPhotos(ArrayList<Image> images) {
        // Returns silently unless chooseImage has already created upLoadPhoto.
        if (upLoadPhoto == null) {
            return;
        }
        // When offline, only a toast is shown: no dialog opens and the page gets no answer.
        if (! DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }
        //显示上传对话框
        loadingDialog = new MJDialogLoadingControl.Builder(activity)
                .loadingMsg("正在上传")
                .cancelable(true)
                .canceledOnTouchOutside(false)
                .build();
        // The dialog is shown before the upload starts and is dismissed by MyHandler when the
        // result message arrives.
        loadingDialog.show();
        upLoadPhoto.upLoad(images);
    }
}

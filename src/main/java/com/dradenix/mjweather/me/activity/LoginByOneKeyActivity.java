/*
 * Runs the one-key login flow and falls back to other login screens when it can't be used.
 * onCreate reads an optional int login_source for analytics. If the stored one-click preference is
 * on and READ_PHONE_STATE is granted, now or after asking, startOneKeyAuth shows the loading view
 * and opens the SDK auth page styled by buildOneKeyAuthConfig. Otherwise startOtherLogin routes to
 * a dynamic-background or SMS-code screen with request code 1. SDK results arrive through the
 * OneKeyLoginListener.CallBack methods: parsed token JSON goes to the presenter, and
 * saveUserInfoSuccess returns RESULT_OK. A result from a routed screen is relayed to this screen's
 * caller, and this screen then finishes.
 */
package com.dradenix.mjweather.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.me.listener.OneKeyLoginListener;
import com.dradenix.opevent.util.LoginBgManage;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.router.Postcard;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.permission.EasyPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

import moji.com.mjweather.R;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "login/oneKey")
public class LoginByOneKeyActivity extends BaseLoginActivity implements
        EasyPermissions.PermissionCallbacks, OneKeyLoginListener.CallBack {
    /**
     * Loading overlay made visible when the auth page is being opened. It is hidden again when the
     * user picks another login method or opening fails.
     */
    private View loadingView;
    /**
     * Entrance id taken from the int extra login_source. It stays 0 when absent, and 0 suppresses
     * both entrance analytics events.
     */
    private int loginSource = 0;

    /**
     * Does nothing here; this screen finishes with RESULT_OK from saveUserInfoSuccess instead.
     */
    @Override
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {

    }

    @Override
    protected void initSnsCodeLoginView() {

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_account_login_one_key;
    }

    /**
     * requestCode isn't checked, so a result from any started screen is handled the same way. On
     * RESULT_OK with a non-zero source, the entrance success event is logged. The result code and
     * data are then passed on unchanged to this screen's caller, and this screen finishes so it
     * never stays behind the fallback screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && 0 != loginSource) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LOGIN_ENTRANCE_SUCCESS, String.valueOf(loginSource));
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewType = 4;
        loadingView = findViewById(R.id.v_loading);
        // getIntent is null-checked, and a missing extra also yields 0, the no-source value.
        loginSource = (null != getIntent()) ? getIntent().getIntExtra("login_source", 0) : 0;
        if (0 != loginSource) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LOGIN_ENTRANCE_SHOW, String.valueOf(loginSource));
        }

        // When the one-click switch in ProcessPrefer is off, no permission is requested and the
        // user goes straight to another login screen.
        if (new ProcessPrefer().getOneClickLogin()) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                startOneKeyAuth();
            } else {
                // Uses request code 0. The answer arrives in onPermissionsGranted or
                // onPermissionsDenied, and both end in one of the two start methods.
                EasyPermissions.requestPermissions(
                        this, getString(R.string.phone_permission_content),
                        0, Manifest.permission.READ_PHONE_STATE);
            }
        } else {
            startOtherLogin();
        }
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onErrorShow(String msg) {
        ToastTool.showToast(msg);
    }

    @Override
    public void getValidateCodeSuccess(MJBaseRespRc data) {

    }

    /**
     * Back cancels the whole flow and finishes at once. Other keys fall through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After the base failure handling, the caller gets RESULT_CANCELED. handleOneKeyLoginJson also
     * calls this when the SDK payload can't be parsed.
     */
    @Override
    public void onLoginFailed() {
        super.onLoginFailed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A denied phone-state permission does not close the screen; the user is sent to the other
     * login screens instead.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        startOtherLogin();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only READ_PHONE_STATE is ever requested here, so the else branch runs only if the
        // granted list lacks it.
        if (perms.contains(Manifest.permission.READ_PHONE_STATE)) {
            startOneKeyAuth();
        } else {
            startOtherLogin();
        }
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed. Lifting such a touch
     * cancels and finishes, and the event still goes on to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds the auth page theme. A 125dp header image, a close button, a title, a subtitle and an
     * "other login" link are added as custom views, each placed by dp margins: title at 150,
     * subtitle at 185, link at 390, all measured from the top. The SDK's own number field, slogan
     * and login button get vertical offsets of 255, 280 and 320. The privacy checkbox is shown and
     * starts unchecked, with both agreement links. ctx is the application context passed in by
     * startOneKeyAuth.
     */
    private ShanYanUIConfig buildOneKeyAuthConfig(Context ctx) {
        /*顶部背景图*/
        ImageView mImageView1 = new ImageView(ctx);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(125));
        mImageView1.setImageResource(R.drawable.login_bg_img);
        mImageView1.setLayoutParams(layoutParams1);

        ImageView mImageView = new ImageView(ctx);
        mImageView.setImageResource(R.drawable.icon_close_title);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        // 48dp square touch area for the close icon. CENTER scaling keeps the icon at its own size
        // inside that area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceTool.dp2px(48), DeviceTool.dp2px(48));
        /*返回按钮距离导航栏左边距布局参数*/
        layoutParams.setMargins(DeviceTool.dp2px(29), DeviceTool.dp2px(40), 0, 0);
        /*返回按钮布局*/
        mImageView.setLayoutParams(layoutParams);


        TextView titleView = new TextView(ctx);
        titleView.setText("欢迎来到天气预报");
        titleView.setTextColor(Color.parseColor("#323232"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        RelativeLayout.LayoutParams titlelayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlelayoutParams.setMargins(DeviceTool.dp2px(29), DeviceTool.dp2px(150), 0, 0);
        titleView.setLayoutParams(titlelayoutParams);


        TextView descView = new TextView(ctx);
        descView.setText("知晓阴晴冷暖");
        descView.setTextColor(Color.parseColor("#666666"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        RelativeLayout.LayoutParams desclayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        desclayoutParams.setMargins(DeviceTool.dp2px(29), DeviceTool.dp2px(185), 0, 0);
        descView.setLayoutParams(desclayoutParams);


        TextView otherLoginView = new TextView(ctx);
        otherLoginView.setText("其他方式登录");
        otherLoginView.setTextColor(Color.parseColor("#666666"));
        otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        RelativeLayout.LayoutParams otherLoginViewlayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLoginViewlayoutParams.setMargins(0, DeviceTool.dp2px(390), 0, 0);
        // Only the link is centred horizontally; the other custom views hang from the left margin
        // of 29dp.
        otherLoginViewlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginView.setLayoutParams(otherLoginViewlayoutParams);


        String cmUrl = String.format("https://h5.weather.example/agreement/service.html?appshare=0", "CN");
        String currLag = SettingCenter.getInstance().getCurrentLanguage().name();
        if ("TW".equals(currLag)) {
            cmUrl = String.format("https://h5.weather.example/agreement/service.html?appshare=0", "TW");
        } else if ("HK".equals(currLag)) {
            cmUrl = String.format("https://h5.weather.example/agreement/service.html?appshare=0", "HK");
        }

        String ctUrl = String.format("https://h5.weather.example/agreement/privacy.html?appshare=0", "CN");
        if ("TW".equals(currLag)) {
            ctUrl = String.format("https://h5.weather.example/agreement/privacy.html?appshare=0", "TW");
        } else if ("HK".equals(currLag)) {
            ctUrl = String.format("https://h5.weather.example/agreement/privacy.html?appshare=0", "HK");
        }


        // Only the close button and the other-login link pass true with a listener; the remaining
        // custom views pass false and null. The header image is added after the title and
        // subtitle.
        return new ShanYanUIConfig.Builder()
                /*关闭默认导航栏*/
                .setAuthNavHidden(true)
                /*自定义控件*/
                .addCustomView(titleView, false, false, null)
                .addCustomView(descView, false, false, null)
                /*是否隐藏应用logo*/
                .setLogoHidden(true)
                /*号码栏样式*/
                .setNumberColor(Color.parseColor("#323232"))
                .setNumberSize(15)
                .setNumFieldOffsetY(255)
                /*认证栏样式*/
                .setSloganTextColor(Color.parseColor("#999999"))
                .setSloganTextSize(13)
                .setSloganOffsetY(280)
                /*登录按钮样式*/
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(15)
                .setLogBtnImgPath("bk_login_btn")
                .setLogBtnOffsetY(320)
                .setLogBtnWidth(280)
                .setLogBtnHeight(44)
                /*授权页其他登录方式控件*/
                .addCustomView(otherLoginView, true, false, new OtherLoginClickListener(this))
                .setAppPrivacyOne("服务协议", cmUrl)
                .setAppPrivacyTwo("隐私政策", ctUrl)
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#409AFF"))
                .setPrivacyOffsetBottomY(0)
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                //选中状态显示的图片
                .setCheckedImgPath("login_checkbox_check")
                //未选中状态显示的图片
                .setUncheckedImgPath("login_checkbox_no_check")
                .addCustomView(mImageView1, false, false, null)
                .addCustomView(mImageView, true, false, new CloseClickListener(this))
                .build();
    }

    /**
     * Static and holding only a WeakReference, so the config passed to the SDK singleton doesn't
     * keep this activity reachable. A click after the activity is collected is ignored.
     */
    private static class CloseClickListener implements ShanYanCustomInterface {

        private WeakReference<LoginByOneKeyActivity> activityRef;

        private CloseClickListener(LoginByOneKeyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(Context context, View view) {
            if (null != this.activityRef) {
                LoginByOneKeyActivity activity = this.activityRef.get();
                if (null != activity) {
                    activity.setResult(RESULT_CANCELED);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Routes to the fallback login screen, hides this screen's loading view and logs the click. It
     * uses the same weak-reference guard, so clicks after the activity is gone do nothing.
     */
    private static class OtherLoginClickListener implements ShanYanCustomInterface {

        private WeakReference<LoginByOneKeyActivity> activityRef;

        private OtherLoginClickListener(LoginByOneKeyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(Context context, View view) {
            if (null != this.activityRef) {
                LoginByOneKeyActivity activity = this.activityRef.get();
                if (null != activity) {
                    activity.startOtherLogin();
                    activity.loadingView.setVisibility(View.GONE);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_LOGIN_OUTHER_CK);
                }
            }
        }
    }

    /**
     * A JSONException is only printed, which leaves obj null. A null obj shows a parse-error toast
     * and cancels through onLoginFailed. A parsed object goes to the presenter's loginByShanyan.
     */
    private void handleOneKeyLoginJson(String data) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != obj) {
            getPresenter().loginByShanyan(obj, 10);
        } else {
            ToastTool.showToast("参数解析错误");
            onLoginFailed();
        }
    }

    /*跳转其他登录方式：动态背景登录页或验证码登录页*/
    private void startOtherLogin() {
        Intent intent = getIntent();
        // The dynamic-background page is chosen only when the caller set need_dynamic_bg and
        // LoginBgManage reports its background exists; otherwise the SMS-code page opens. Both are
        // started with request code 1 and are given the original intent, so their result comes
        // back to onActivityResult here.
        boolean dynamicBg = null != intent && intent.getBooleanExtra("need_dynamic_bg", false);
        if (dynamicBg && LoginBgManage.getInstance().bgExists()) {
            MJRouter.getInstance().build("login/dynamicBg")
                    .withIntent(intent)
                    .start(this, 1);
        } else {
            Postcard postcard = MJRouter.getInstance().build("login/snsCode");
            if (null != intent) {
                postcard.withIntent(intent);
            }
            postcard.start(this, 1);
        }
    }

    /**
     * Shows the loading view first. The SDK is initialised and phone info prefetched only when
     * getPreIntStatus returns true. The theme is then always applied and the auth page opened,
     * with the same listener passed for both callbacks, and its results come back to
     * getOpenLoginAuthStatus and getOneKeyLoginStatus on this activity.
     */
    private void startOneKeyAuth() {
        OneKeyLoginListener listener = new OneKeyLoginListener(this);
        loadingView.setVisibility(View.VISIBLE);
        if (OneKeyLoginManager.getInstance().getPreIntStatus()) {
            OneKeyLoginManager.getInstance().init(getApplicationContext(),
                    "YOUR_SHANYAN_APP_ID", "YOUR_SHANYAN_APP_KEY", listener);
            OneKeyLoginManager.getInstance().getPhoneInfo(listener);
        }
        OneKeyLoginManager.getInstance().setAuthThemeConfig(buildOneKeyAuthConfig(getApplicationContext()));
        OneKeyLoginManager.getInstance().openLoginAuth(true, 10, listener, listener);
    }

    /**
     * Result of the login action on the auth page. Code 1000 passes the data to
     * handleOneKeyLoginJson and logs the click; any other code cancels and finishes.
     */
    @Override
    public void getOneKeyLoginStatus(int code, String data) {
        if (code == 1000) {
            handleOneKeyLoginJson(data);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_LOGIN_OAUTH_CK);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Result of opening the auth page. Code 1000 only logs an event. Any other code opens another
     * login screen and hides the loading view, and this activity stays until that screen returns.
     */
    @Override
    public void getOpenLoginAuthStatus(int code, String data) {
        if (code == 1000) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_LOGIN_OAUTH_SW);
        } else {
            startOtherLogin();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Final success step: after the base handling, it logs entrance success for a non-zero source,
     * returns RESULT_OK to the caller and finishes.
     */
    @Override
    public void saveUserInfoSuccess(UserInfo userInfo) {
        super.saveUserInfoSuccess(userInfo);
        if (0 != loginSource) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LOGIN_ENTRANCE_SUCCESS, String.valueOf(loginSource));
        }
        setResult(RESULT_OK);
        finish();
    }
}

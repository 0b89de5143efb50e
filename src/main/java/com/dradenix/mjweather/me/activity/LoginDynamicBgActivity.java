/*
 * Runs a login screen over a muted, looping background video, with three modes kept in the
 * inherited viewType: 1 asks for a phone number and sends a code, 2 takes an account name and
 * password, and 3 takes the six-digit code sent to the captured mobile. A successful send in mode
 * 1 switches to mode 3 and inflates the code-input view, and backing out of mode 3 asks for
 * confirmation and returns to mode 1. In mode 3 each login callback is also handed to an
 * InputSnsCodePresenter. The video position is saved on pause and sought back to once playback is
 * prepared.
 */
package com.dradenix.mjweather.me.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.ugc.bean.account.LoginParams;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.presenter.InputSnsCodePresenter;
import com.dradenix.mjweather.me.view.FixedTextureVideoView;
import com.dradenix.mjweather.me.view.IInputSnsCodeView;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.opevent.util.LoginBgManage;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.event.LoginActionEvent;

import java.io.File;

import moji.com.mjweather.R;

/**
 * 带有动态背景的登录View
 */
@Router(path = "login/dynamicBg")
public class LoginDynamicBgActivity extends BaseLoginActivity implements IInputSnsCodeView, View.OnClickListener {
    private TextView tvResendCode;
    private EditText etVerificationCode;
    private ImageView ivVerificationCodeClear;
    private ImageView videoCover;
    private FixedTextureVideoView videoView;
    /**
     * Milliseconds read from the video view in onPause. onPrepared seeks to it only when it is
     * above zero, so a first start plays from the beginning.
     */
    private int playbackPosition;
    /**
     * Created lazily the first time the code-input view is shown. The mode-3 branches dereference
     * it, which relies on that screen having been shown first.
     */
    private InputSnsCodePresenter snsCodePresenter;
    private ViewStub inputSnsCodeStub;
    /**
     * Root of the inflated code-input layout. It keeps its first value, because a second inflate
     * of the same stub throws and the catch only makes the stub visible again.
     */
    private View inputSnsCodeView;
    /**
     * Phone number captured when the first code send succeeds. It is reused for resends, for code
     * login and as the saved login name.
     */
    private String mobile;
    /**
     * Formatted once with mobile when the code screen opens, so a later successful resend can
     * restore the same hint text.
     */
    private String sendCodeSuccessHint;

    /**
     * Drives the resend label, and is recreated with a 60-second span each time the code screen
     * opens.
     */
    private RemainCountDownTimer remainCountDownTimer;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_account_login_dynamic_bg;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void getUserInfoSuccess(UserInfoEntity userInfo, int from) {
        // In the code screen the fetched profile is also passed to snsCodePresenter for saving.
        // Other modes stop after the base handling.
        super.getUserInfoSuccess(userInfo, from);
        if (viewType == 3) {
            snsCodePresenter.saveUserInfoToDB(userInfo, from);
        }
    }

    @Override
    public void getValidateCodeFail(String msg) {
        // Putting the resend label back to the send-again text is what re-enables resending, since
        // the tv_remind click only proceeds when the label equals that string. A non-empty message
        // goes to the error line, and an empty one falls back to a generic failure hint.
        if (tvResendCode != null) {
            tvResendCode.setText(R.string.login_send_again);
        }
        if (!TextUtils.isEmpty(msg)) {
            tv_error_info.setVisibility(View.VISIBLE);
            tv_error_info.setText(msg);
        } else {
            tvHint.setText(getString(R.string.msg_verification_code_failed_to_sent));
        }
    }

    @Override
    public void getValidateCodeSuccess(MJBaseRespRc baseRrcRes) {
        // In mode 1 this is the first send: the typed number is stored, the mode flips to 3 and
        // the code screen is built. In mode 3 it is a resend, so only the hint and the countdown
        // are reset.
        if (viewType == 1) {
            mobile = getInputMobile();
            viewType = 3;
            showInputSnsCodeView();
        } else if (viewType == 3) {
            tvHint.setText(sendCodeSuccessHint);
            restartCountDown();
        }
    }

    @Override
    protected boolean needTransparentStatusBar() {
        return true;
    }

    @Override
    public void saveUserMobileInfoToLocalDBFail() {

    }

    @Override
    public void validateMobileFail(String msg) {

    }

    @Override
    public void validateMobileSuccess(String inputMobile) {

    }

    @Override
    protected void initNameLoginView() {
        // Shows the name-and-password form with the close icon and the switch link, hiding the
        // other two forms if their stubs exist.
        mjTitleBar.setBackIconResource(R.drawable.icon_close_title_white);
        bottomLayout.setVisibility(View.VISIBLE);
        tvSwitchLogin.setVisibility(View.VISIBLE);
        if (vsSnsCode != null) {
            vsSnsCode.setVisibility(View.GONE);
        }
        if (inputSnsCodeStub != null) {
            inputSnsCodeStub.setVisibility(View.GONE);
        }
        try {
            // ViewStub.inflate throws once the stub has already been inflated, so on later calls
            // the catch just makes the earlier inflated layout visible again through the stub.
            viewUserName = vsUserName.inflate();
        } catch (Exception e) {
            vsUserName.setVisibility(View.VISIBLE);
        }
        super.initNameLoginView();
        // The white and light-grey colour overrides run after the super call, so they apply to
        // whatever the base setup leaves in these fields.
        etLoginInputAccount.setTextColor(Color.parseColor("#ffffff"));
        etLoginInputAccount.setHintTextColor(Color.parseColor("#D6DDF5"));
        tvPasswordForget.setTextColor(Color.parseColor("#ffffff"));
        etLoginInputPassword.setTextColor(Color.parseColor("#ffffff"));
        etLoginInputPassword.setHintTextColor(Color.parseColor("#D6DDF5"));
        ivInputClear.setColorFilter(Color.parseColor("#8d99bd"));
        mForgetPass.setColorFilter(Color.parseColor("#8d99bd"));
        viewUserName.findViewById(R.id.edit_text_line1).setBackgroundColor(Color.parseColor("#4dffffff"));
        viewUserName.findViewById(R.id.edit_text_line2).setBackgroundColor(Color.parseColor("#4dffffff"));
    }

    @Override
    protected void initSnsCodeLoginView() {
        mjTitleBar.setBackIconResource(R.drawable.icon_close_title_white);
        bottomLayout.setVisibility(View.VISIBLE);
        tvSwitchLogin.setVisibility(View.VISIBLE);
        if (vsUserName != null) {
            vsUserName.setVisibility(View.GONE);
        }
        if (inputSnsCodeStub != null) {
            inputSnsCodeStub.setVisibility(View.GONE);
        }
        try {
            // Same inflate-once handling as the name form: a repeat call falls into the catch and
            // only shows the phone layout again.
            viewSnsCode = vsSnsCode.inflate();
        } catch (Exception e) {
            vsSnsCode.setVisibility(View.VISIBLE);
        }
        super.initSnsCodeLoginView();
        ivInputSnsCodeClear.setColorFilter(Color.parseColor("#8d99bd"));
        ((TextView) viewSnsCode.findViewById(R.id.tv_number_prefix)).setTextColor(Color.parseColor("#D6DDF5"));
        viewSnsCode.findViewById(R.id.view_vertical_line).setBackgroundColor(Color.parseColor("#4dffffff"));
        viewSnsCode.findViewById(R.id.view_bottom_line).setBackgroundColor(Color.parseColor("#4dffffff"));
        etLoginInput.setTextColor(Color.parseColor("#ffffff"));
        etLoginInput.setHintTextColor(Color.parseColor("#D6DDF5"));
    }

    private void showInputSnsCodeView() {
        // Switches to the code-entry screen. It shows a back arrow instead of the close icon and a
        // hint naming the mobile, and hides the switch link, the bottom area and the other two
        // forms.
        mjTitleBar.setBackIconResource(R.drawable.title_back_white);
        mTitleTextView.setText(getString(R.string.login_code_input));
        tvHint.setVisibility(View.VISIBLE);
        sendCodeSuccessHint = String.format(getString(R.string.login_send_code_suc), mobile);
        tvHint.setText(sendCodeSuccessHint);
        tvSwitchLogin.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (vsUserName != null) {
            vsUserName.setVisibility(View.GONE);
        }
        if (viewSnsCode != null) {
            viewSnsCode.setVisibility(View.GONE);
        }

        try {
            // Same inflate-once handling: on a repeat visit inputSnsCodeView still points to the
            // layout inflated the first time.
            inputSnsCodeView = inputSnsCodeStub.inflate();
        } catch (Exception e) {
            inputSnsCodeStub.setVisibility(View.VISIBLE);
        }
        if (snsCodePresenter == null) {
            snsCodePresenter = new InputSnsCodePresenter(this);
        }
        tvActionLogin.setText(getString(R.string.action_login));

        tvResendCode = inputSnsCodeView.findViewById(R.id.tv_remind);
        tvResendCode.setTextColor(Color.parseColor("#ffffff"));
        tvResendCode.setBackground(getResources().getDrawable(R.drawable.round_corner_bg_4dffffff));
        etVerificationCode = inputSnsCodeView.findViewById(R.id.edit_verification_code);
        etVerificationCode.setTextColor(Color.parseColor("#ffffff"));
        etVerificationCode.setHintTextColor(Color.parseColor("#D6DDF5"));
        // The field is cleared first, so the checks below always find it empty: login starts
        // disabled and the clear icon starts hidden.
        etVerificationCode.setText("");
        ivVerificationCodeClear = inputSnsCodeView.findViewById(R.id.iv_input_clear);
        ivVerificationCodeClear.setColorFilter(Color.parseColor("#8d99bd"));
        inputSnsCodeView.findViewById(R.id.input_code_bottom_line).setBackgroundColor(Color.parseColor("#4dffffff"));

        clearErrorView();
        if (etVerificationCode.getText().length() == 6) {
            tvActionLogin.setEnabled(true);
        } else {
            tvActionLogin.setEnabled(false);
        }

        if (TextUtils.isEmpty(etVerificationCode.getText().toString())) {
            ivVerificationCodeClear.setVisibility(View.INVISIBLE);
        }
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    ivVerificationCodeClear.setVisibility(View.INVISIBLE);
                } else {
                    ivVerificationCodeClear.setVisibility(View.VISIBLE);
                }

                // Login is enabled only at exactly six characters. For example, a fifth digit
                // keeps it off, the sixth turns it on, and a pasted seven-character string turns
                // it off again.
                if (s.length() == 6) {
                    tvActionLogin.setEnabled(true);
                } else {
                    tvActionLogin.setEnabled(false);
                }
            }
        });
        // Resend clicks go to this activity's onClick under R.id.tv_remind.
        tvResendCode.setOnClickListener(this);
        ivVerificationCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to empty also fires the watcher above, which hides this icon
                // and disables login.
                clearErrorView();
                etVerificationCode.setText("");
            }
        });
        // 60000 ms in total with a 1000 ms tick, so the resend label counts down about 60 seconds
        // before turning back into the send-again text.
        remainCountDownTimer = new RemainCountDownTimer(60000L, 1000L);
        // The first countdown starts at once because this screen is only reached after a
        // successful code send.
        restartCountDown();
    }

    @Override
    protected void setUpView() {
        // Looks up an operation event for the current city at the login-background position, using
        // -1 as the city when no area is known. Its title and greeting are used where non-empty,
        // and the built-in strings fill any empty one or stand in when no event exists.
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        int cityId;
        if (areaInfo == null) {
            cityId = -1;
        } else {
            cityId = areaInfo.cityId;
        }
        OperationEvent eventPb = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(cityId,
                OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_LOGIN_DYNAMIC_BG));
        if (eventPb != null) {
            title = TextUtils.isEmpty(eventPb.title) ? getString(R.string.login_content) : eventPb.title;
            hint = TextUtils.isEmpty(eventPb.greeting) ? getString(R.string.login_content1) : eventPb.greeting;
        } else {
            title = getString(R.string.login_content);
            hint = getString(R.string.login_content1);
        }
        initView(-1, 1);

        videoView = findViewById(R.id.videoview);
        videoCover = findViewById(R.id.iv_video);
        // The video and cover views are looked up just before, because initVideoBackground uses
        // both.
        initVideoBackground();

        // 默认配置初始化是使用白色字体
        mjTitleBar.setBackIconResource(R.drawable.icon_close_title_white);
        // The stub is looked up before the mode check because showInputSnsCodeView inflates it. If
        // viewType is already 3 here, the code screen is shown straight away.
        inputSnsCodeStub = findViewById(R.id.vs_input_snscode);
        if (viewType == 3) {
            showInputSnsCodeView();
        }
    }

    /**
     * 需要先得到权限，再初始化
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked and the request code is ignored, so any granted
        // request retries loading the background video.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initVideoBackground();
        }
    }

    private void initVideoBackground() {
        // When the file at LoginBgManage.VIDEO_FILE exists, a still frame near its start becomes
        // the cover while the video view prepares. Otherwise the cover is painted white and no
        // playback is set up.
        String filePath = LoginBgManage.VIDEO_FILE;
        File file = new File(filePath);
        if (file.exists()) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(filePath);
                // A time of 1 with OPTION_CLOSEST_SYNC asks for the sync frame nearest the very
                // start, which serves as the cover image.
                Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // unit in microsecond
                videoCover.setImageBitmap(bitmap);
                // If getFrameAtTime throws, the cover falls back to white. The release runs in
                // either case.
            } catch (Exception e) {
                videoCover.setBackgroundColor(getResources().getColor(R.color.white));
            } finally {
                try {
                    media.release();
                } catch (Exception e) {
                    // ignore
                }
            }

            videoView.setVideoPath(filePath);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Muted and looping, so the background never plays sound and never stops on
                    // its own.
                    mp.setVolume(0, 0);
                    mp.setLooping(true);
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // The cover stays on top until the first video frame is actually
                            // rendered, and is then hidden. Other info codes return false and are
                            // left unhandled here.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                videoCover.setVisibility(View.GONE);
                                return true;
                            }
                            return false;
                        }
                    });
                    if (!mp.isPlaying()) {
                        // Resumes from where onPause left off, while zero means play from the
                        // start.
                        if (playbackPosition > 0) {
                            mp.seekTo(playbackPosition);
                        }
                        mp.start();
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true reports the error as handled once playback has been stopped.
                    videoView.stopPlayback();
                    return true;
                }
            });
        } else {
            videoCover.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void restartCountDown() {
        // Cancelling before starting makes a resend restart from the full span rather than overlap
        // the earlier run.
        remainCountDownTimer.cancel();
        remainCountDownTimer.start();
    }

    @Override
    public void bindPhoneSuccess(String token, String loginRequestId) {

    }

    @Override
    public void onBackPressed() {
        // In the code screen, back does not leave; instead a non-cancelable dialog asks first.
        // Confirming stops the countdown, sets viewType to 1 and rebuilds the phone-number form.
        // In the other modes the activity finishes, and from the phone-number form a
        // LoginActionEvent(-1) is posted first.
        if (viewType == 3) {
            new MJDialogDefaultControl.Builder(this)
                    .title(R.string.text_point)
                    .content(R.string.point_sns_code_delay)
                    .positiveText(R.string.back)
                    .negativeText(R.string.action_cancel)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            if (remainCountDownTimer != null) {
                                remainCountDownTimer.cancel();
                            }
                            viewType = 1;
                            clearErrorView();
                            initSnsCodeLoginView();
                        }
                    })
                    .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .build().show();
        } else {
            if (viewType == 1) {
                Bus.getInstance().post(new LoginActionEvent(-1));
            }
            finish();
        }

        overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login button passes shared gates in order: errors are cleared, the agreement
        // checkbox must be ticked (otherwise a shake and stop), and a network must be present
        // (otherwise a toast). Only then does viewType pick the action.
        switch (v.getId()) {
            case R.id.tv_action_login:
                clearErrorView();
                if (!cbTreaty.isChecked()) {
                    startShakeAnimation();
                    return;
                }

                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(getString(R.string.no_net));
                    return;
                }

                if (viewType == 1) {
                    DeviceTool.hideKeyboard(etLoginInput);
                    String mobile = getInputMobile();
                    // Mode 1 sends a code only for a number the base presenter accepts. The
                    // success arrives in getValidateCodeSuccess, which switches to the code
                    // screen.
                    if (!baseMobileInputPresenter.validatePhoneInput(mobile)) {
                        return;
                    }

                    executeSendCodeAction(mobile);
                } else if (viewType == 2) {
                    String name = etLoginInputAccount.getText().toString().trim();
                    String password = etLoginInputPassword.getText().toString().trim();
                    DeviceTool.hideKeyboard(etLoginInputPassword);
                    // 登录的时候带上用户类型
                    LoginParams params = new LoginParams();
                    params.login_name = name;
                    params.login_pwd = password;
                    params.user_type = 0;
                    getPresenter().login(params, mFrom);
                } else if (viewType == 3) {
                    // Uses the mobile captured at send time, not the phone field's current text.
                    snsCodePresenter.loginBySnsCode(mobile, etVerificationCode.getText().toString(), mFrom);
                }
                break;
            case R.id.tv_remind:
                clearErrorView();
                tvResendCode.requestFocus();
                // While the countdown runs, the label shows the time left, so it no longer equals
                // the send-again string and the click is ignored. It matches again after onFinish
                // or a failed send.
                if (!tvResendCode.getText().toString().equals(getString(R.string.login_send_again))) {
                    return;
                }
                snsCodePresenter.getValidateCode(mobile);
                break;
        }
    }

    @Override
    public void onLoginFailed() {
        // In mode 3 the failure is also passed to snsCodePresenter.
        super.onLoginFailed();
        if (viewType == 3) {
            snsCodePresenter.onLoginFailed();
        }
    }

    @Override
    public void onLoginSuccess(LoginResultEntity loginResultEntity, int from) {
        super.onLoginSuccess(loginResultEntity, from);
        if (viewType == 3) {
            // In mode 3 the result is also handed to snsCodePresenter.saveLoginInfo.
            snsCodePresenter.saveLoginInfo(loginResultEntity, from);
            // 保存用户手机号登录记录
            AccountPrefer.getInstance().setHistoryLoginName(mobile);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playback position is read before stopping. The cover is shown again so that it hides
        // the stopped view until the next first frame renders.
        playbackPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        videoCover.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginBottomViewControl.onResume();
        if (viewType == 1) {
            // In the phone-number form, an empty field keeps its clear icon hidden on return to
            // the screen.
            if (TextUtils.isEmpty(etLoginInput.getText().toString())) {
                ivInputSnsCodeClear.setVisibility(View.GONE);
            }
        }
        // Restarts the video that onPause stopped; the saved position is applied in onPrepared.
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if the code screen was never shown. Cancelling it stops further ticks
        // that would write to the resend label.
        if (remainCountDownTimer != null) {
            remainCountDownTimer.cancel();
        }
    }

    @Override
    public void saveLoginInfoSuccess(LoginResultEntity loginResultEntity, int type) {
        super.saveLoginInfoSuccess(loginResultEntity, type);
        // In mode 3 the user profile is then requested with the new access token, passing 1 and an
        // empty string as they stand.
        if (viewType == 3) {
            snsCodePresenter.getUserInfo(1, "", loginResultEntity.access_token, type);
        }
    }

    @Override
    public void saveUserInfoSuccess(UserInfo userInfo) {
        // Final step of a login: push settings are synced and a login name is saved to history. On
        // first login the user goes to the account-completion page; otherwise a LoginSuccessEvent
        // is posted under "eventLoginSuccess".
        PushInfoSynchronous pushInfoSynchronous = new PushInfoSynchronous();
        pushInfoSynchronous.syncAllPushInfo();

        // The name comes from the account field only when etLoginInputPassword is non-null, and in
        // mode 3 it is replaced by the mobile. A null or empty name skips the history save.
        String name = null;
        if (etLoginInputPassword != null) {
            DeviceTool.hideKeyboard(etLoginInputPassword);
            name = etLoginInputAccount.getText().toString().trim();
        }
        // 保存用户手机号登录记录
        if (viewType == 3) {
            name = mobile;
        }
        if (!TextUtils.isEmpty(name)) {
            getPresenter().saveHistLoginInfo(name);
        }

        boolean isFirstLogin;
        // In the code screen snsCodePresenter ran the login, so it is the one asked about the
        // first-login state.
        if (viewType == 3) {
            isFirstLogin = snsCodePresenter.isFirstLogin();
        } else {
            // Outside the code screen, the page's own presenter (LoginByUsernamePresenter) answers.
            isFirstLogin = getPresenter().isFirstLogin();
        }

        // 完善用户账号信息
        if (isFirstLogin) {
            NavigationManager.gotoAccountInfoSupplementFragment(this);
        } else {
            BusEventCommon.LoginSuccessEvent successEvent = new BusEventCommon.LoginSuccessEvent(userInfo);
            Bus.getInstance().postEvent("eventLoginSuccess", successEvent);
        }
    }

    /**
     * 发送验证码倒计时
     */
    private class RemainCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture 总时长
         * @param countDownInterval 时间间隔
         */
        public RemainCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restoring the send-again text is what lets the next tv_remind click through.
            tvResendCode.setText(R.string.login_send_again);
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left come from integer division, so for example 45800 ms left shows
            // 45.
            Long seconds = millisUntilFinished / 1000;
            String hint = String.format(getString(R.string.login_point_left_time), seconds);
            tvResendCode.setText(hint);
        }
    }
}

package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.common.MJMVPActivity;
import com.dradenix.mjweather.me.presenter.BaseAccountPresenter;
import com.dradenix.mjweather.me.view.IBaseAccountInputView;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the account input screens (login, bind phone/email, find/reset password...).
 *
 * <p>onCreate runs the template steps in this order: {@link #getResLayoutId()} (subclasses may read
 * their intent extras there), setContentView, {@link #setUpView()}, {@link #addListener()} and
 * {@link #loadData()}.
 *
 * <p>Errors go to the view returned by {@link #getErrorView()}; when a screen has none, the message
 * is toasted. The whole account flow closes once a login or a phone binding succeeds: both events
 * finish every account input screen still open (subclasses that close themselves override the
 * handlers).
 */
public abstract class BaseAccountInputActivity<P extends BaseAccountPresenter> extends MJMVPActivity<P>
        implements IBaseAccountInputView, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getResLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        setUpView();
        addListener();
        loadData();
    }

    /**
     * @return the layout of the screen, 0 for none
     */
    protected abstract int getResLayoutId();

    /**
     * Finds the views and sets their initial state.
     */
    protected abstract void setUpView();

    /**
     * Attaches the click and text listeners.
     */
    protected abstract void addListener();

    /**
     * Starts the screen's first requests; nothing by default.
     */
    protected void loadData() {
    }

    /**
     * @return the text view that shows input and server errors, or null to toast them
     */
    protected TextView getErrorView() {
        return null;
    }

    /**
     * The account screens always listen for the login and bind-phone results.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onErrorShow(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        TextView errorView = getErrorView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(message);
        } else {
            ToastTool.showToast(message);
        }
    }

    /**
     * Field-specific errors share the single error line unless a screen has one per field.
     */
    public void onErrorShow(String message, int code) {
        onErrorShow(message);
    }

    public void onErrorHide() {
        TextView errorView = getErrorView();
        if (errorView != null) {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        }
    }

    public void onErrorHide(int code) {
        onErrorHide();
    }

    /**
     * Shows the "login succeeded" tip; used by the login screens.
     */
    public void showLoginSuccessTip() {
        new MJTipView.Builder(this)
                .message(R.string.login_success)
                .showMode(MJTipView.TipMode.SUCCESS)
                .show();
    }

    /**
     * Login finished: every account screen still open closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        finish();
    }

    /**
     * A phone number was bound: the bind flow's screens close.
     */
    @Subscribe
    public void eventUpdateBindPhoneSuccess(BusEventCommon.BindPhoneSuccessEvent event) {
        finish();
    }
}

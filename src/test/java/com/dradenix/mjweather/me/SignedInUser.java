package com.dradenix.mjweather.me;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.MJProperty;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import example.server.LocalServer;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

/**
 * Test set-up: a user signed in with the SMS code that the local server sends to the phone, the steps of
 * the code page (InputSnsCodePresenter): the login, the login info stored, the profile fetched and stored, and
 * the page's login event posted (on it the main screen loads the credit tasks).
 * The local server must be running.
 */
public final class SignedInUser {
    private SignedInUser() {
    }

    public static UserInfo signIn(String mobile) throws Exception {
        // the requests' session comes from the preferences MJProperty made once in the JVM, with the app of the
        // test that ran first: a new process makes them with its own app, as this test's
        Field prefs = MJProperty.class.getDeclaredField("processPrefer");
        prefs.setAccessible(true);
        prefs.set(null, new ProcessPrefer());
        AccountApi api = new AccountApi();
        Object[] answer = new Object[1];
        api.getValidateCode(mobile, new Answer<MJBaseRespRc>(answer));
        await(answer);
        api.loginBySMSCode(mobile, LocalServer.smsCode(mobile), null, new Answer<LoginResultEntity>(answer));
        LoginResultEntity login = (LoginResultEntity) await(answer);
        AccountProvider.getInstance().saveLoginInfo(login.session_id, login.sns_id, login.access_token, login.isVip());
        UserInfo user = AccountUtils.warpUserInfoForDB(new GetInfoRequest(1, "", login.access_token).executeSyncOrThrowException());
        UserInfoSQLiteManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        Bus.getInstance().postEvent("eventLoginSuccess", new BusEventCommon.LoginSuccessEvent(user));
        return user;
    }

    private static Object await(Object[] answer) throws Exception {
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Object result = answer[0];
        answer[0] = null;
        if (!(result instanceof MJBaseRespRc) || !((MJBaseRespRc) result).OK()) {
            throw new AssertionError("not signed in: " + result);
        }
        return result;
    }

    private static final class Answer<M> extends MJBaseHttpCallback<M> {
        private final Object[] answer;

        Answer(Object[] answer) {
            this.answer = answer;
        }

        @Override
        protected void onSuccess(M result) {
            answer[0] = result;
        }

        @Override
        protected void onFailed(MJException e) {
            answer[0] = e;
        }
    }
}

/*
 * Runs the app's account flows end to end under Robolectric, with the local server answering
 * requests and issuing SMS codes that LocalServer.smsCode reads back. Tests build each activity by
 * hand from the intent the previous page started, located with started(). Settings rows are tapped
 * through tapRow and dialog buttons through tapDialog. While replies arrive, tests poll with
 * SmsSignIn.idle or Shown.until. Many tests sign a user in through SignedInUser and then read the
 * stored profile with GetInfoRequest to check what the server saved. The tests that sign in each
 * use their own numbers, and the server is stopped after each test.
 */
package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.text.TextUtils;
import android.widget.ImageView;
import com.dradenix.camera.model.Image;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.user.homepage.UserCenterActivity;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.tabme.TabMeFragmentTest;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import moji.com.mjweather.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account and login: the SMS code sent to the phone signs the user in, another code is refused; the one-key login
 * doesn't sign in; the SMS page shows its phone field and terms; the profile page after a first sign-in, the nick
 * and star sign changed on the personal-info page, the sign-out from Settings → Account, a new face on the user page and
 * the Me tab's head.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theSmsCodeSignsInAndAnotherCodeIsRefused() throws Exception {
        ServedCity.add(false);
        InputSnsCodeActivity activity = SmsSignIn.askCode("13800138000");
        // The code the server issued for this number, read straight from the server so the test
        // can type both a wrong and the right one.
        String code = LocalServer.smsCode("13800138000");

        EditText codeText = activity.findViewById(R.id.edit_verification_code);
        // Picks a code that always differs from the issued one: if the server sent 123456, 654321
        // is typed, otherwise 123456.
        codeText.setText(code.equals("123456") ? "654321" : "123456");
        activity.findViewById(R.id.tv_action_login).performClick();
        View error = activity.findViewById(R.id.tv_error_info);
        // The check goes through the server and answers later, so this pumps up to 100 idle rounds
        // until the error line shows; the assertion after the loop fails if it never does.
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            SmsSignIn.idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        // A refused code must leave nobody signed in.
        assertFalse(AccountProvider.getInstance().isLogin());

        codeText.setText(code);
        activity.findViewById(R.id.tv_action_login).performClick();
        // Polls up to 100 rounds until the provider holds user info, the point at which the
        // sign-in has completed.
        for (int i = 0; i < 100 && AccountProvider.getInstance().getCurrentUserInfo() == null; i++) {
            SmsSignIn.idle();
        }
        assertTrue(AccountProvider.getInstance().isLogin());
        assertEquals("13800138000", AccountProvider.getInstance().getCurrentUserInfo().mobile);
    }

    @Test
    public void oneKeyLoginFallsBackToTheSmsCodePage() {
        Application app = RuntimeEnvironment.getApplication();
        // With the agreement marked accepted, one-click login switched on and the phone-state
        // permission granted, openLoginActivity is expected to start the one-key page, as the
        // assertion below checks.
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        new ProcessPrefer().setOneClickLogin(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        AccountProvider.getInstance().openLoginActivity(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginByOneKeyActivity.class.getName(), login.getComponent().getClassName());
        // Setting up the one-key page and idling leads it to start the SMS code page in its place,
        // with nobody signed in.
        Robolectric.buildActivity(LoginByOneKeyActivity.class, login).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginBySnsCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountProvider.getInstance().isLogin());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void smsCodePageShowsThePhoneFieldAndTheTerms() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        // The Config qualifiers give a 360x640 dp screen, so each assertDrawn checks that the view
        // is laid out on a phone-sized display.
        LoginBySnsCodeActivity activity = Robolectric.setupActivity(LoginBySnsCodeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(activity.findViewById(R.id.et_login_input));
        Drawn.assertDrawn(activity.findViewById(R.id.cb_treaty));
        Drawn.assertDrawn(activity.findViewById(R.id.tv_treaty));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void firstSignInShowsTheProfilePageWhoseSkipTellsTheSignIn() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SmsSignIn.signIn("13800138001");
        Intent next = null;
        // The first sign-in of a new number is followed by a started page; the loop polls up to
        // 100 rounds for its intent.
        for (int i = 0; i < 100 && next == null; i++) {
            SmsSignIn.idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        // The profile-supplement page is SettingActivity opened with this data string, and the
        // same intent builds the page below.
        assertEquals("setting_person_info_supplement", next.getData().toString());
        Activity page = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = Shown.texts(page.getWindow().getDecorView());
        // The shown list is the assertion message, so a missing label prints everything the page
        // showed; the masked number stands where the nickname goes.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Complete your profile", "Avatar", "Nickname", "138****8001",
                "Gender", "Birthday", "Star sign", "City", "Signature", "Finish")));

        // The subscriber is registered only around the Skip tap, so the event must be posted
        // during the click itself; a later post would leave seen.event null and the cast below
        // would throw.
        LoginSeen seen = new LoginSeen();
        EventBus.getDefault().register(seen);
        StartFlowTest.clickText(page.getWindow().getDecorView(), "Skip");
        EventBus.getDefault().unregister(seen);
        // The nick the login event carries is the masked number, 138****8001, the same one the
        // profile page showed.
        assertEquals("138****8001", ((UserInfo) seen.event.data).nick);
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNickAndStarSignChangedOnThePersonalInfoPageAreKept() throws Exception {
        ServedCity.add(false);
        UserInfo user = SignedInUser.signIn("13800138002");
        // the personal-info page, as the user's home page opens it
        Intent info = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).setData(android.net.Uri.parse("setting_person_info_detail"));
        Activity page = Robolectric.buildActivity(SettingActivity.class, info).setup().get();
        // tapRow opens the nickname dialog, whose text field is the latest dialog's
        // android.R.id.input.
        tapRow(page, "pref_key_setting_account_nick");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.input)).setText("Rainy Day");
        // tapDialog retries Save until the dialog closes, since the dialog drops taps that come
        // too soon after the previous one.
        tapDialog("Save");
        // The page updates after the server answers, so the test polls for the new nick instead of
        // asserting at once.
        assertTrue(Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains("Rainy Day")));
        // the star sign, picked on its wheel, is posted as its index and read back as its id and name
        tapRow(page, "pref_key_setting_account_constellation");
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.constellation)).setCurrentItem(3);
        // Saves the wheel's item 3, which the page then shows as Aries.
        tapDialog("Save");
        assertTrue(Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains("Aries")));

        // Reads the stored profile back from the server with a synchronous request, so the check
        // covers what was saved and not only what the page shows.
        UserInfoEntity profile = new GetInfoRequest(1, user.sns_id, "").executeSyncOrThrowException();
        assertEquals("Rainy Day", profile.nick);
        // the server names it in the request's language (the app's, Chinese here)
        assertEquals(3, profile.constel.id);
        assertEquals("白羊座", profile.constel.name);
        // A second page built from the same intent must show both values, so they come from stored
        // data rather than the first page's state.
        Activity again = Robolectric.buildActivity(SettingActivity.class, info).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shown.texts(again.getWindow().getDecorView()).containsAll(Arrays.asList("Rainy Day", "Aries")));
    }

    /** The gender dialog shows both genders and Save (its check marks had taken its height), and saves 女 then 男; opened again, it marks the saved one and Save keeps it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theGenderDialogSavesFemaleThenMale() throws Exception {
        ServedCity.add(false);
        UserInfo user = SignedInUser.signIn("13800138008");
        Intent info = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).setData(android.net.Uri.parse("setting_person_info_detail"));
        Activity page = Robolectric.buildActivity(SettingActivity.class, info).setup().get();
        // Each pair is the label tapped and the sex code the server stores for it: 女 gives "2" and
        // 男 gives "1"; the loop index g also picks the matching check-mark id from checks.
        String[][] genders = {{"女", "2"}, {"男", "1"}};
        int[] checks = {R.id.iv_select_woman, R.id.iv_select_man};
        for (int g = 0; g < 2; g++) {
            String[] gender = genders[g];
            tapRow(page, "pref_key_setting_account_sex");
            // The latest dialog after the tap is the gender dialog; its decor view is kept for the
            // checks and taps below.
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[]{R.id.view_man, R.id.view_woman, R.id.btn_save}) {
                Drawn.assertDrawn(dialog.findViewById(id));
            }
            // The dialog must take under half the page's decor height, about 320 dp on the 640 dp
            // screen set here.
            assertTrue(dialog.getHeight() < page.getWindow().getDecorView().getHeight() / 2);
            // The gender is picked by tapping its label text, then the looper is idled so the
            // check mark can update.
            StartFlowTest.clickText(dialog, gender[0]);
            shadowOf(Looper.getMainLooper()).idle();
            // the check mark beside the gender tapped
            Drawn.assertDrawn(dialog.findViewById(checks[g]));
            tapDialog("Save");
            assertTrue(Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(gender[0])));
            // After each save the server's stored code must match the gender just tapped: "2" on
            // the first pass and "1" on the second.
            assertEquals(gender[1], new GetInfoRequest(1, user.sns_id, "").executeSyncOrThrowException().sex);
            // opened again, the dialog marks the saved gender, and its Save keeps it
            tapRow(page, "pref_key_setting_account_sex");
            Drawn.assertDrawn(ShadowDialog.getLatestDialog().findViewById(checks[g]));
            // Saves again without a change; the dialog must keep the gender already stored.
            tapDialog("Save");
            // the save's loading dialog goes when the server has answered
            assertTrue(Shown.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
            assertTrue(Shown.texts(page.getWindow().getDecorView()).contains(gender[0]));
            // The value stored after the unchanged save is checked again, so a second Save must
            // not reset the gender.
            assertEquals(gender[1], new GetInfoRequest(1, user.sns_id, "").executeSyncOrThrowException().sex);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void settingsAccountSignsOut() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138003");
        Application app = RuntimeEnvironment.getApplication();
        // The account row on the main settings page starts a second SettingActivity, whose intent,
        // taken from the app, builds the account page.
        tapRow(Robolectric.buildActivity(SettingActivity.class).setup().get(), "pref_key_setting_item_account_manage");
        Activity account = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        tapRow(account, "pref_key_setting_account_logout");
        // tapDialog returns once the confirm dialog closes, so the two checks below see the result
        // of the confirmed exit.
        tapDialog("Exit");
        assertFalse(AccountProvider.getInstance().isLogin());
        assertTrue(account.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPasswordSetOnTheAccountPageSignsInAndAWrongOneIsRefused() throws Exception {
        ServedCity.add(false);
        SignedInUser.signIn("13800138004");
        Application app = RuntimeEnvironment.getApplication();
        // Settings → Account → Password: a user signed up by SMS has none, so the code is sent to the phone
        tapRow(Robolectric.buildActivity(SettingActivity.class).setup().get(), "pref_key_setting_item_account_manage");
        tapRow(Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get(),
                "pref_key_setting_account_password");
        // started waits for the code page's intent, since the password row sends the code through
        // the server before opening it.
        InputSnsCodeActivity code = Robolectric.buildActivity(InputSnsCodeActivity.class, started(InputSnsCodeActivity.class)).setup().get();
        Drawn.assertDrawn(code.findViewById(R.id.title_bar));
        ((EditText) code.findViewById(R.id.edit_verification_code)).setText(LocalServer.smsCode("13800138004"));
        code.findViewById(R.id.tv_action_login).performClick();
        // A correct code leads on to the reset page, whose intent started waits for as well.
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class, started(ResetPassActivity.class)).setup().get();
        ((EditText) reset.findViewById(R.id.et_input_pass)).setText("rain2024");
        reset.findViewById(R.id.tv_action).performClick();
        // The reset page finishes once the server has accepted the new password.
        assertTrue(Shown.until(reset::isFinishing));
        // Signs out, so the password just set can be tried from the login page.
        AccountProvider.getInstance().logout(app);
        SmsSignIn.idle();

        // the login page's password form reads whole, and a wrong password is refused
        LoginBySnsCodeActivity login = Robolectric.buildActivity(LoginBySnsCodeActivity.class).setup().get();
        // Switches the login page from the SMS form to the password form.
        login.findViewById(R.id.tv_switch_login).performClick();
        ((CheckBox) login.findViewById(R.id.cb_treaty)).setChecked(true);
        EditText account = login.findViewById(R.id.et_login_input_account);
        EditText password = login.findViewById(R.id.et_login_input_password);
        account.setText("13800138004");
        // A password one character off the one set, rain2023 against rain2024, must be refused.
        password.setText("rain2023");
        shadowOf(Looper.getMainLooper()).idle();
        // Every field, clear button, link and button of the password form must be drawn with both
        // fields filled, on the 360x640 dp screen set here.
        for (int id : new int[]{R.id.et_login_input_account, R.id.iv_input_clear, R.id.et_login_input_password,
                R.id.iv_password_clear, R.id.tv_password_forget, R.id.tv_action_login, R.id.tv_switch_login}) {
            Drawn.assertDrawn(login.findViewById(id));
        }
        login.findViewById(R.id.tv_action_login).performClick();
        View error = login.findViewById(R.id.tv_error_info);
        assertTrue(Shown.until(() -> error.getVisibility() == View.VISIBLE));
        assertFalse(AccountProvider.getInstance().isLogin());
        password.setText("rain2024");
        login.findViewById(R.id.tv_action_login).performClick();
        // Polls until the provider holds user info, then checks that the account signed in is the
        // one whose password was set.
        assertTrue(Shown.until(() -> AccountProvider.getInstance().getCurrentUserInfo() != null));
        assertEquals("13800138004", AccountProvider.getInstance().getCurrentUserInfo().mobile);
    }

    @Test
    public void aPasswordFoundByPhoneWithItsCodeIsChangedWithTheOldOne() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SignedInUser.signIn("13800138005");
        // Signs out after the first sign-in, so the account exists but the login page is reached
        // signed out.
        AccountProvider.getInstance().logout(app);
        // the login page's "Forgot password?": the number, then its code (a wrong one refused), then the new password
        LoginBySnsCodeActivity login = Robolectric.buildActivity(LoginBySnsCodeActivity.class).setup().get();
        login.findViewById(R.id.tv_switch_login).performClick();
        // The forgot link is only on the password form, so the form is switched first.
        login.findViewById(R.id.tv_password_forget).performClick();
        FindPassUsePhoneActivity find = Robolectric.buildActivity(FindPassUsePhoneActivity.class, started(FindPassUsePhoneActivity.class)).setup().get();
        ((EditText) find.findViewById(R.id.et_login_input)).setText("13800138005");
        find.findViewById(R.id.tv_action).performClick();
        InputSnsCodeActivity code = Robolectric.buildActivity(InputSnsCodeActivity.class, started(InputSnsCodeActivity.class)).setup().get();
        String sent = LocalServer.smsCode("13800138005");
        EditText codeText = code.findViewById(R.id.edit_verification_code);
        // The same wrong-code choice as in the first test: whichever of 123456 and 654321 differs
        // from the code sent.
        codeText.setText(sent.equals("123456") ? "654321" : "123456");
        code.findViewById(R.id.tv_action_login).performClick();
        View error = code.findViewById(R.id.tv_error_info);
        assertTrue(Shown.until(() -> error.getVisibility() == View.VISIBLE));
        codeText.setText(sent);
        code.findViewById(R.id.tv_action_login).performClick();
        // The right code opens the reset page, where the new password is set.
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class, started(ResetPassActivity.class)).setup().get();
        ((EditText) reset.findViewById(R.id.et_input_pass)).setText("sun2024");
        reset.findViewById(R.id.tv_action).performClick();
        assertTrue(Shown.until(reset::isFinishing));

        // signed in again, the change asks for the old password: a wrong one is refused
        SignedInUser.signIn("13800138005");
        ModifyPassActivity modify = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
        EditText old = modify.findViewById(R.id.et_input_old_password);
        // The old password given, sun2023, differs from the one set above, sun2024, so it must be
        // refused.
        old.setText("sun2023");
        ((EditText) modify.findViewById(R.id.et_input_pass)).setText("snow2025");
        modify.findViewById(R.id.tv_action).performClick();
        View oldError = modify.findViewById(R.id.tv_error_old_password);
        assertTrue(Shown.until(() -> oldError.getVisibility() == View.VISIBLE));
        old.setText("sun2024");
        modify.findViewById(R.id.tv_action).performClick();
        // With the right old password the change page finishes, which the test takes as the change
        // being accepted.
        assertTrue(Shown.until(modify::isFinishing));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChangedPhoneSignsInToTheSameAccount() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = SignedInUser.signIn("13800138006");
        // Settings → Account → Change phone number: the current number's code, then the new number's
        tapRow(Robolectric.buildActivity(SettingActivity.class).setup().get(), "pref_key_setting_item_account_manage");
        tapRow(Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get(),
                "pref_key_setting_account_bind_phone");
        // Two passes: the current number first, then the new one; each pass waits for the bind
        // page, enters the number, then waits for its code page and types that number's code.
        for (String number : new String[]{"13800138006", "13800138016"}) {
            BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, started(BindMobileActivity.class)).setup().get();
            ((EditText) bind.findViewById(R.id.et_login_input)).setText(number);
            bind.findViewById(R.id.tv_action).performClick();
            InputSnsCodeActivity code = Robolectric.buildActivity(InputSnsCodeActivity.class, started(InputSnsCodeActivity.class)).setup().get();
            ((EditText) code.findViewById(R.id.edit_verification_code)).setText(LocalServer.smsCode(number));
            code.findViewById(R.id.tv_action_login).performClick();
        }
        // Waits until the result page starts, which marks the change as done before the current
        // user's number is read.
        started(ResultForBindPhoneActivity.class);
        assertEquals("13800138016", AccountProvider.getInstance().getCurrentUserInfo().mobile);

        AccountProvider.getInstance().logout(app);
        // After signing out, the new number reaches the same account id; the old number now
        // reaches a different id, so it no longer leads to that account.
        assertEquals(user.sns_id, SignedInUser.signIn("13800138016").sns_id);
        assertNotEquals(user.sns_id, SignedInUser.signIn("13800138006").sns_id);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNewAvatarFromTheAlbumShowsOnTheUserPage() throws Exception {
        LibraryProviders.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the album's pictures are on the storage a device has
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = SignedInUser.signIn("13800138007");
        uploadFace(app);

        // The user page is opened through the provider with the numeric account id, then built
        // from the intent it started.
        AccountProvider.getInstance().openUserCenterActivity(app, Long.parseLong(user.sns_id));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView face = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.riv);
        // The face counts as loaded once the image view holds Picasso's drawable, checked by class
        // name while the download completes.
        assertTrue(Shown.until(() -> face.getDrawable() != null && face.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")));
    }

    /** The face just uploaded shows on the Me tab's head, loaded from its https address on the local server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewAvatarShowsOnTheMeTabsHead() throws Exception {
        LibraryProviders.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServedCity.add(false);
        SignedInUser.signIn("13800138017");
        // The controller is kept so the main activity can be taken through stop and restart around
        // the upload.
        ActivityController<MainActivity> main = TabMeFragmentTest.openMeTab();
        ImageView head = (ImageView) Drawn.whenShown(main.get().getWindow().getDecorView(), R.id.iv_head);
        // the account page covers the Me tab while the face is uploaded, and the Me tab shows again
        main.pause().stop();
        uploadFace(RuntimeEnvironment.getApplication());
        // Restarting and resuming brings the Me tab back in front, where the new face is expected
        // to show.
        main.restart().resume();
        // the picture's red half on the left of the head, its blue half on the right
        assertTrue(Shown.until(() -> head.getDrawable() instanceof BitmapDrawable && redThenBlue(((BitmapDrawable) head.getDrawable()).getBitmap())));
    }

    /** The personal-info page's avatar row opens the album; the picture picked (red left, blue right) is uploaded and set as the face. */
    private static void uploadFace(Application app) throws Exception {
        Intent info = new Intent(app, SettingActivity.class).setData(android.net.Uri.parse("setting_person_info_detail"));
        Activity page = Robolectric.buildActivity(SettingActivity.class, info).setup().get();
        tapRow(page, "pref_key_setting_account_head");
        // The avatar row starts an activity for a result; its request is captured so the test can
        // deliver the album's answer to it.
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        // ScreenTexts.picture writes face.jpg filled with the two colours given, which redThenBlue
        // checks for later.
        android.net.Uri picked = android.net.Uri.fromFile(ScreenTexts.picture("face.jpg", 0xD04030, 0x3040D0));
        ArrayList<Image> photos = new ArrayList<>(Arrays.asList(new Image(picked, null, picked, null)));
        // Delivers RESULT_OK with one picked Image under the key result_extra_data, as if a photo
        // had been chosen in the album.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", photos));
        // The upload counts as done once the signed-in user's face field is non-empty.
        assertTrue(Shown.until(() -> !TextUtils.isEmpty(AccountProvider.getInstance().getCurrentUserInfo().face)));
    }

    /** Whether the bitmap is red at the middle of its left quarter and blue at the middle of its right one. */
    private static boolean redThenBlue(Bitmap bitmap) {
        // Samples the middle row at a quarter and at three quarters of the width: for a 100x60
        // bitmap, pixels (25, 30) and (75, 30).
        int left = bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
        int right = bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2);
        // Each side must lead the other channel by more than 80 of 255: a left pixel with red 200
        // and blue 100 passes, since 200 > 180; one with red 150 and blue 100 fails.
        return Color.red(left) > Color.blue(left) + 80 && Color.blue(right) > Color.red(right) + 80;
    }

    /** The activity of that class that the pages started, once started. */
    private static Intent started(Class<?> page) throws InterruptedException {
        Intent next = null;
        // Each round idles and takes the next started intent, which removes it from the queue;
        // intents for other pages are skipped until one for this class appears, for up to 100
        // rounds.
        for (int i = 0; i < 100 && (next == null || !page.getName().equals(next.getComponent().getClassName())); i++) {
            SmsSignIn.idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // If 100 rounds pass without a match, this fails naming the expected page and the last one
        // started.
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the settings page's row of this key, once the page takes taps, as the list hands the tap to its item. */
    private static void tapRow(Activity page, String key) {
        // Advances the looper clock 2 s first, since the page takes a tap only once its tap
        // interval from the clock's start has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = page.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows are matched by preference key, and list items that are not Preference objects
            // are passed over.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // List children are only the visible rows, so the child index is the position
                // minus the first visible one: position 5 with first visible 2 is child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row in the adapter has this key.
        throw new AssertionError("no row " + key);
    }

    /**
     * Taps the text in the shown dialog until the dialog closes: the dialog lets a tap pass only half a second
     * (wall clock) after the last one.
     */
    private static void tapDialog(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Up to 5 tries, and only while the dialog still shows; a dialog already closed is left
        // alone.
        for (int i = 0; i < 5 && dialog.isShowing(); i++) {
            // Moves both the real clock and the looper's clock 600 ms, past the 500 ms gap the
            // dialog's tap guard requires.
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            StartFlowTest.clickText(dialog.getWindow().getDecorView(), text);
            // After each tap, up to 40 idle rounds wait for the server's answer to close the
            // dialog before the next try.
            for (int turn = 0; turn < 40 && dialog.isShowing(); turn++) {
                SmsSignIn.idle();
            }
        }
    }

    /** What the app tells its parts when a sign-in is done. */
    public static final class LoginSeen {
        /**
         * The last sign-in event received, null until one is posted while registered.
         */
        BusEventCommon.LoginSuccessEvent event;

        @Subscribe
        public void onLogin(BusEventCommon.LoginSuccessEvent event) {
            this.event = event;
        }
    }
}

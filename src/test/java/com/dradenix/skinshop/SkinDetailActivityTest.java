package com.dradenix.skinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.dradenix.http.skinstore.GetSkinXmlRequest;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A shop skin's detail, as the shop opens it with the skin's details from the server (GetSkinXml): a free
 * skin downloads and is applied to the widget; a paid one asks a guest to sign in before any order.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // a 4x2 widget placed on the home screen, as the system tells its provider
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClassName(app, "com.dradenix.mjweather.CMojiWidget4x2")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private Button detailButton(String skinId) throws Exception {
        SkinSDInfo skin = SkinUtil.parseSkinInfo(new GetSkinXmlRequest(skinId).executeSync());
        Intent intent = new Intent(app, SkinDetailActivity.class).putExtra("detailInfo", skin).putExtra("commentNum", "0");
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Util.canClick keeps the last tap's time for the whole process, and the test before ran in this one: the
        // user taps the new screen's button more than half a second after that tap
        Thread.sleep(600);
        return detail.findViewById(R.id.skin_detail_download);
    }

    @Test
    public void freeSkinDownloadsAndIsApplied() throws Exception {
        Button button = detailButton("1001");
        assertEquals(app.getString(R.string.pay_free), button.getText().toString());

        button.performClick();
        String apply = app.getString(R.string.apply_btn);
        Shown.until(() -> apply.contentEquals(button.getText()));
        assertEquals(apply, button.getText().toString());
        assertTrue(SkinUtil.getSkinDirList().contains("skin1001"));

        Thread.sleep(600); // the button takes one tap each half second (Util.canClick)
        button.performClick();
        String using = app.getString(R.string.skin_is_using);
        Shown.until(() -> using.contentEquals(button.getText()));
        assertEquals(using, button.getText().toString());
        assertEquals("1001", SkinShopPref.getsInstance().getCurrentSkinDir());
    }

    /**
     * A signed-in user who has the skin comments on it (its comments' menu: reply, then back to a comment with
     * stars; typed in the box and sent by the Send beside it, both on the screen): the comment is listed under the user's name; its menu, the user's own, deletes it, and it is gone. The skin's
     * comment count, first the shop list's, follows each: one more, then one less.
     */
    @Test
    @Config(qualifiers = "h1200dp") // the comments below the skin's details, on the screen without scrolling
    public void aCommentOnTheSkinIsListedAndItsWriterDeletesIt() throws Exception {
        SignedInUser.signIn("13800138651");
        Button button = detailButton("1002");
        SkinDetailActivity detail = (SkinDetailActivity) button.getContext();
        View root = detail.getWindow().getDecorView();
        button.performClick();
        Shown.until(() -> detail.getString(R.string.apply_btn).contentEquals(button.getText()));
        Shown.until(() -> ScreenTexts.shows(root, "Good for the dark screen."));
        tap(comment(root, "Good for the dark screen."));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_to_sd));
        Shown.until(() -> detail.findViewById(R.id.skin_detail_edit_comment).isShown());
        tap(detail.findViewById(R.id.btn_reply_cancle));
        // the comment box and Send side by side on the screen: the text typed in the box, Send touched by a finger
        EditText box = detail.findViewById(R.id.skin_detail_edit_comment);
        View send = detail.findViewById(R.id.skin_detail_send_comment_btn);
        Drawn.assertDrawn(box);
        TextView count = detail.findViewById(R.id.skinCommentsNum);
        int before = Integer.parseInt(count.getText().toString());
        box.setText("Calm blue");
        Drawn.assertDrawn(send);
        Thread.sleep(600);
        int[] at = new int[2];
        send.getLocationInWindow(at);
        Touch.tap(root, at[0] + send.getWidth() / 2f, at[1] + send.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Shown.until(() -> ScreenTexts.shows(root, "Calm blue")));
        assertEquals(detail.getString(R.string.toast_send_comment_ok), ScreenTexts.toast());
        assertTrue(Shown.until(() -> String.valueOf(before + 1).contentEquals(count.getText())));

        tap(comment(root, "Calm blue"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        assertTrue(Shown.until(() -> !ScreenTexts.shows(root, "Calm blue")));
        assertEquals(detail.getString(R.string.delete_comment_ok), ScreenTexts.toast());
        assertTrue(Shown.until(() -> String.valueOf(before).contentEquals(count.getText())));
        assertTrue(ScreenTexts.shows(root, "Good for the dark screen."));
    }

    /** A reply to another's comment, typed in the box and sent, is listed under the replier's name, naming whom it answers. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void aReplyIsListedNamingTheCommentsWriter() throws Exception {
        SignedInUser.signIn("13800138652");
        Button button = detailButton("1001");
        SkinDetailActivity detail = (SkinDetailActivity) button.getContext();
        View root = detail.getWindow().getDecorView();
        button.performClick();
        Shown.until(() -> detail.getString(R.string.apply_btn).contentEquals(button.getText()));
        Shown.until(() -> ScreenTexts.shows(root, "Clean and easy to read."));
        tap(comment(root, "Clean and easy to read."));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_to_sd));
        ((EditText) detail.findViewById(R.id.skin_detail_edit_comment)).setText("Thank you");
        tap(detail.findViewById(R.id.skin_detail_send_comment_btn));
        assertTrue(Shown.until(() -> ScreenTexts.shows(root, "Thank you") && ScreenTexts.shows(root, "Reply Cloud Watcher")));
        assertEquals(detail.getString(R.string.toast_send_comment_ok), ScreenTexts.toast());
    }

    /** Send is blue while it can send and grey while the box is empty. */
    @Test
    public void sendIsBlueWithTextAndGreyWithout() throws Exception {
        SkinDetailActivity detail = (SkinDetailActivity) detailButton("1001").getContext();
        EditText box = detail.findViewById(R.id.skin_detail_edit_comment);
        View send = detail.findViewById(R.id.skin_detail_send_comment_btn);
        box.setText("Calm");
        assertEquals(0xFF4294EA, ((GradientDrawable) send.getBackground().getCurrent()).getColor().getDefaultColor());
        box.setText("");
        assertEquals(0xFFE0E0E0, ((GradientDrawable) send.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    /** The back key closes the detail. */
    @Test
    public void backKeyClosesTheDetail() throws Exception {
        SkinDetailActivity detail = (SkinDetailActivity) detailButton("1001").getContext();
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
    }

    /** the comment's row (its content, which a tap opens the menu of) that shows the text */
    private static View comment(View root, String text) {
        View view = shownText(root, text);
        while (view != null && view.getId() != R.id.comment_content) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue(text, view != null);
        return view;
    }

    private static View shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** a finger's tap, more than half a second after the one before (the page takes one tap each half second) */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void paidSkinAsksAGuestToSignIn() throws Exception {
        Button button = detailButton("1003");
        assertEquals("6" + app.getString(R.string.pay_mo_bi), button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList("ORG"), SkinUtil.getSkinDirList());
    }
}

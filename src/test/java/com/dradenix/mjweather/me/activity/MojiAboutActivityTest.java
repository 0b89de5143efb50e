package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.dradenix.appupdate.UpgradeManager;
import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.preferences.DefaultPrefer;
import example.server.LocalServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** "About" in the settings opens the about page, which shows the app's version, its rows, links and contacts under its title. */
@RunWith(RobolectricTestRunner.class)
public class MojiAboutActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aboutShowsItsRowsAndLinks() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the page takes a tap once its tap interval from the clock's start has passed, as a user's tap comes later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && "pref_key_about_moji".equals(((Preference) item).getKey())) {
                // the row's tap, as the list hands it to its item
                Preference about = (Preference) item;
                about.getOnPreferenceClickListener().onPreferenceClick(about);
            }
        }
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MojiAboutActivity.class.getName(), opened.getComponent().getClassName());

        Activity about = Robolectric.buildActivity(MojiAboutActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the doors beside the logo took the page's height, and every row and line below had none
        for (int id : new int[] {R.id.about_text_version, R.id.tell_friend_layout, R.id.checkout_version_layout,
                R.id.setting_about_service, R.id.setting_about_privacy}) {
            Drawn.assertDrawn(about.findViewById(id));
        }
        // the manifest's version name, then the channel
        String version = ((TextView) about.findViewById(R.id.about_text_version)).getText().toString();
        assertTrue(version, version.matches("V\\d+(\\.\\d+)+_\\d+"));
        // the contacts at the page's end, scrolled to
        View email = about.findViewById(R.id.setting_about_email);
        ((ScrollView) email.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(about.findViewById(R.id.setting_about_contact));
        Drawn.assertDrawn(email);
    }

    /** The update dialog of a newer version (its three notes, then the no-network warning) reads each line whole. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theUpdateDialogReadsEachLineWhole() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Activity about = Robolectric.buildActivity(MojiAboutActivity.class).setup().get();
        UpdateInfoResp newer = new UpdateInfoResp();
        newer.code = Integer.MAX_VALUE;
        newer.title = "New version";
        newer.description = "Faster weather updates\nClearer alerts\nKnown problems fixed";
        newer.url = "http://upt.api.weatherapp.example/apk/update.apk";
        new UpgradeManager(newer).showDialog(about);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView warn = dialog.findViewById(R.id.tv_update_warn);
        assertEquals(about.getString(R.string.apk_update_no_network), warn.getText().toString());
        // every line of each text lies within its view (the warning was laid out at one line wider than its view: "downloaded" was cut)
        for (TextView text : new TextView[] {dialog.findViewById(R.id.tv_update_title), warn, dialog.findViewById(R.id.btn_update)}) {
            int width = text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
            int height = text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom();
            for (int line = 0; line < text.getLineCount(); line++) {
                assertTrue(text.getText() + ": line " + line + " of " + text.getLineCount() + " in " + width + "x" + height + " px",
                        text.getLayout().getLineRight(line) <= width && text.getLayout().getLineBottom(line) <= height);
            }
        }
        assertTrue(warn.isShown());
        // the warning follows the last note (the 70 dp under the notes had stood empty above it) and the words keep off the card's edge
        float dp = about.getResources().getDisplayMetrics().density;
        View notes = dialog.findViewById(R.id.ll_update_content);
        int gap = at(warn)[1] - at(notes)[1] - notes.getHeight();
        assertTrue(gap + " px", gap < 24 * dp);
        View title = dialog.findViewById(R.id.tv_update_title);
        assertTrue(at(title)[0] - at((View) title.getParent().getParent())[0] >= 8 * dp);
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /**
     * "Check for updates" shows the loading dialog, a spinner of its size over its words (its progress had taken
     * 621 dp, the whole screen), until the check has answered; then its answer, "You have the latest version", reads.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void checkForUpdatesShowsASmallLoadingDialogUntilItsAnswer() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        Activity about = Robolectric.buildActivity(MojiAboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        about.findViewById(R.id.checkout_version_layout).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // the dialog's window wraps it, as the window manager measures it on the phone's screen
        View content = loading.getWindow().getDecorView();
        float dp = about.getResources().getDisplayMetrics().density;
        content.measure(View.MeasureSpec.makeMeasureSpec((int) (360 * dp), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((int) (640 * dp), View.MeasureSpec.AT_MOST));
        View progress = content.findViewById(R.id.pb_progress);
        assertEquals(36, Math.round(progress.getMeasuredHeight() / dp));
        assertTrue(content.findViewById(R.id.tv_loading_message).getMeasuredHeight() > 0);
        assertTrue(content.getMeasuredHeight() < 160 * dp);
        // its words stand out from the dialog's card
        assertTrue(Drawn.contrastBehind(content.findViewById(R.id.tv_loading_message)) >= 2.5);
        // the check answers (no update here) and the dialog goes
        assertTrue(Shown.until(() -> !loading.isShowing()));
        // the answer's dialog reads on its card (dark words had been drawn on a dark card), its OK too
        assertTrue(Shown.until(() -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing()));
        View answer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.is_now), ((TextView) answer.findViewById(R.id.content)).getText().toString());
        for (int id : new int[] {R.id.title, R.id.content, R.id.buttonDefaultPositive}) {
            Drawn.assertDrawn(answer.findViewById(id));
        }
    }
}

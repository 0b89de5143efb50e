/*
 * Opens the postmark screen with a PostCardItem passed as an intent extra, sometimes along with a
 * Postmark, and checks what the screen shows. Two tests drive the city dialog: they tap the
 * change-city label, wait for the provinces, tap a province and then a city, and read the postmark
 * text once the dialog has closed. The list test skips the agreement preference and the postmark
 * extra, adds a served city instead, and waits for the server's postmark list to fill. The @After
 * hook stops the local server after every test.
 */
package com.dradenix.postcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.postcard.entity.PostmarkListResult;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.preferences.DefaultPrefer;

import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import com.dradenix.postcard.R;

/**
 * The postmark screen shows the postcard the editor hands it (extras of EditBackgroundFragment),
 * and its city dialog sets the postmark's city.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPostmarkActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheEditedPostcard() {
        LibraryProviders.install();
        // Records the main agreement as accepted before buildActivity, so the screen sees it from
        // its first start.
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        PostCardItem card = new PostCardItem();
        card.receive_name = "小明";
        card.send_name = "小红";
        card.content = "北京下雪了";
        // post_mark holds the city with a newline between its characters; a non-empty value counts
        // as a city already chosen, which the label assertion below relies on.
        card.post_mark = "北\n京";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPostmarkActivity.class)
                .putExtra("extra_data_postcard", card);
        SelectPostmarkActivity activity = Robolectric.buildActivity(SelectPostmarkActivity.class, intent).setup().get();
        // The receiver name and the content come straight from the card extra.
        assertEquals("小明", ((TextView) activity.findViewById(R.id.et_to_name)).getText().toString());
        assertEquals("北京下雪了", ((TextView) activity.findViewById(R.id.tv_postcard_content)).getText().toString());
        // A postmark city is already chosen, so the label offers to change it.
        assertEquals("修改邮戳城市", ((TextView) activity.findViewById(R.id.tv_change_city)).getText().toString());
    }

    /** 修改邮戳城市 opens the provinces with their cities, and the city tapped becomes the postmark's. */
    @Test
    public void theCityChosenBecomesThePostmarks() throws InterruptedException {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        PostCardItem card = new PostCardItem();
        card.post_mark = "北\n京";
        // A postmark passed in with id 1 and a #RRGGBB font colour; the list test leaves this
        // extra out and waits for the served list instead.
        PostmarkListResult.Postmark postmark = new PostmarkListResult.Postmark();
        postmark.id = 1;
        postmark.font_color = "#D0021B";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPostmarkActivity.class)
                .putExtra("extra_data_postcard", card).putExtra("extra_data_postmark", postmark);
        SelectPostmarkActivity activity = Robolectric.buildActivity(SelectPostmarkActivity.class, intent).setup().get();
        // a finger's tap (Utils.canClick ignores taps within 500 ms of the last one)
        Thread.sleep(600);
        activity.findViewById(R.id.tv_change_city).performClick();
        // The dialog's decor view is captured once, and the waits below search it by view id and
        // text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waits until the provinces include 广东, then requires 北京 and 上海 as well; the full list
        // goes into the failure message.
        Shown.until(() -> Shown.texts(dialog, R.id.tv_province).contains("广东"));
        assertTrue(Shown.texts(dialog, R.id.tv_province).toString(), Shown.texts(dialog, R.id.tv_province).containsAll(Arrays.asList("北京", "上海", "广东")));
        // Tapping a province loads its cities, so the test waits for the 深圳 row before tapping it.
        Shown.withText(dialog, R.id.tv_province, "广东").performClick();
        Shown.until(() -> Shown.withText(dialog, R.id.tv_city, "深圳") != null);
        Shown.withText(dialog, R.id.tv_city, "深圳").performClick();
        // Picking a city closes the dialog by itself, and the postmark then reads the bare city
        // name with no line break.
        Shown.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("深圳", ((TextView) activity.findViewById(R.id.tv_postmark)).getText().toString());
    }

    /** Opened without a postmark chosen before, the screen lists the served postmarks. */
    @Test
    public void listsThePostmarksWithoutOneChosenBefore() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        PostCardItem card = new PostCardItem();
        card.post_mark = "北\n京";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPostmarkActivity.class)
                .putExtra("extra_data_postcard", card);
        SelectPostmarkActivity activity = Robolectric.buildActivity(SelectPostmarkActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_select_postmark);
        // The served postmark list gives two rows here, so the wait ends only when both are laid
        // out.
        Shown.until(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
    }

    /** A province looked at and left without a pick does not change what the next pick reports. */
    @Test
    public void aProvinceLeftWithoutAPickDoesNotChangeTheNextPick() throws InterruptedException {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        PostCardItem card = new PostCardItem();
        // Starts from 上海, so a later pick of 北京 differs both from the starting city and from the
        // abandoned 广东.
        card.post_mark = "上\n海";
        PostmarkListResult.Postmark postmark = new PostmarkListResult.Postmark();
        postmark.id = 1;
        postmark.font_color = "#D0021B";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPostmarkActivity.class)
                .putExtra("extra_data_postcard", card).putExtra("extra_data_postmark", postmark);
        SelectPostmarkActivity activity = Robolectric.buildActivity(SelectPostmarkActivity.class, intent).setup().get();
        Thread.sleep(600);
        activity.findViewById(R.id.tv_change_city).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Shown.until(() -> Shown.texts(dialog.getWindow().getDecorView(), R.id.tv_province).contains("广东"));
        Shown.withText(dialog.getWindow().getDecorView(), R.id.tv_province, "广东").performClick();
        Shown.until(() -> Shown.withText(dialog.getWindow().getDecorView(), R.id.tv_city, "深圳") != null);
        // left by a tap outside it
        dialog.cancel();
        Shown.until(() -> !dialog.isShowing());
        // The second open waits out the same 500 ms click guard as the first.
        Thread.sleep(600);
        activity.findViewById(R.id.tv_change_city).performClick();
        // The same Dialog object is kept, so the test expects the change-city tap to show that
        // instance again, with a 北京 city row, rather than a new dialog.
        Shown.until(() -> dialog.isShowing() && Shown.withText(dialog.getWindow().getDecorView(), R.id.tv_city, "北京") != null);
        Shown.withText(dialog.getWindow().getDecorView(), R.id.tv_city, "北京").performClick();
        Shown.until(() -> !dialog.isShowing());
        // The result must be the city tapped just now, 北京, and not anything from the visit that
        // was left without a pick.
        assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_postmark)).getText().toString());
    }
}

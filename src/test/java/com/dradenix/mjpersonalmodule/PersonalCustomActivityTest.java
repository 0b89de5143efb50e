/*
 * Checks that the order of the personal cards is saved and read back. The test adds a city, signs
 * in, and opens the edit page through its route. It then checks the titles held by the adapter and
 * the texts on screen. Next it moves a card and taps the title bar's first action. Once the page
 * is finishing, it opens a new page and expects the new order. The open and titles helpers serve
 * both passes.
 */
package com.dradenix.mjpersonalmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.mjpersonalmodule.adapter.PersonalCustomAdapter;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The cards order (my attention): the server's cards in the user's order; a new order saved is read back when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCustomActivityTest {

    @After
    public void stopServer() {
        // Stops the local server after the test, so it does not carry into later tests.
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNewOrderIsKeptAndReadBack() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138700");
        PersonalCustomActivity page = open();
        PersonalCustomAdapter cards = (PersonalCustomAdapter) ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter();
        // The starting order comes from the server's cards for the signed-in user.
        assertEquals(Arrays.asList("空气质量", "过敏", "朝霞晚霞"), titles(cards.getMyConf()));
        // the shown cards and those to add, three a row under their headings, on the screen
        List<String> shown = Shown.texts(page.findViewById(R.id.recyclerview));
        // The failure message prints every text shown, so a missing heading or card can be
        // spotted.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(page.getString(R.string.personal_edit_my_attention), "空气质量", "朝霞晚霞",
                page.getString(R.string.personal_edit_not_attention), "积雪", "月相")));

        // the first card dragged below the second, then "done"
        cards.onItemMove(1, 2);
        ((MJTitleBar) page.findViewById(R.id.titlebar)).getCurrentActionView(0).performClick();
        // Waits for the page to finish, so the save has run before the page is opened again.
        ScreenTexts.waitFor(page::isFinishing);

        PersonalCustomAdapter again = (PersonalCustomAdapter) ((RecyclerView) open().findViewById(R.id.recyclerview)).getAdapter();
        // The first two titles are swapped and the third stays: 空气质量, 过敏 becomes 过敏, 空气质量.
        assertEquals(Arrays.asList("过敏", "空气质量", "朝霞晚霞"), titles(again.getMyConf()));
    }

    /**
     * Starting the route only records an intent. The activity is built from that intent, and the
     * helper waits until the list has its adapter.
     */
    private static PersonalCustomActivity open() throws InterruptedException {
        MJRouter.getInstance().build("personal/edit").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalCustomActivity page = Robolectric.buildActivity(PersonalCustomActivity.class, intent).setup().get();
        ScreenTexts.waitFor(() -> ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter() != null);
        return page;
    }

    /**
     * Copies the cards' titles in list order; an empty list gives an empty list.
     */
    private static List<String> titles(List<MojiConcern.ConcernInfo.Concern> cards) {
        List<String> out = new ArrayList<>();
        for (MojiConcern.ConcernInfo.Concern card : cards) {
            out.add(card.getTitle());
        }
        return out;
    }
}

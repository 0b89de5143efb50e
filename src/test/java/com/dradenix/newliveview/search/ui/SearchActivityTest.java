/*
 * Drives the user search from the Live tab to the search results. A bare FragmentActivity hosts
 * TabNewLiveViewFragment, whose search text starts SearchActivity. The test then opens that
 * activity from the recorded intent and runs three searches through the `search` helper on the
 * same screen. The searches depend on each other through the server's state: the follow made after
 * the first search is what the second search must show.
 */
package com.dradenix.newliveview.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.TabNewLiveViewFragment;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.newliveview.R;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Live tab's title opens the user search, which finds a user by part of the nick, who can be followed from there; an unknown nick finds nobody. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * JUnit runs this after each test, including one that failed, so the local server a test used
     * does not outlive it.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void findsAUserByPartOfTheNickAndFollows() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138113");
        // A plain FragmentActivity only hosts the tab; commitNow adds the fragment at once, so
        // tab.getView() exists on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabNewLiveViewFragment tab = new TabNewLiveViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        StartFlowTest.clickText(tab.getView(), tab.getString(R.string.search_friend));
        // Robolectric records the started intent instead of launching it, so the test checks where
        // it points and opens SearchActivity itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = ScreenTexts.open(SearchActivity.class, intent);
        View screen = search.getWindow().getDecorView();

        search("气象", search);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "气象站"));
        // The partial nick must match 气象站 and must not match 看云的人, so the list is filtered rather
        // than listing every user.
        assertTrue(Shown.texts(screen).toString(), ScreenTexts.shows(screen, "气象站") && !ScreenTexts.shows(screen, "看云的人"));
        StartFlowTest.clickText(screen, search.getString(R.string.liveview_add_attention));
        String following = search.getString(R.string.added_attention);
        // Waiting for the followed label orders the follow before the next search, which expects
        // the server to already hold it.
        ScreenTexts.waitFor(() -> Shown.texts(screen).contains(following));
        // searched again, the server answers the user as followed
        search("站", search);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "气象站") && Shown.texts(screen).contains(following));
        assertTrue(Shown.texts(screen).toString(), Shown.texts(screen).contains(following));

        search("没有这个人", search);
        // A nick that matches no user must show the not-found text and none of the earlier
        // results.
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, search.getString(R.string.search_results_not_found)));
        assertTrue(Shown.texts(screen).toString(), ScreenTexts.shows(screen, search.getString(R.string.search_results_not_found)) && !ScreenTexts.shows(screen, "气象站"));
    }

    /** The user types the words in the search box and presses the keyboard's search key. */
    private static void search(String words, SearchActivity search) {
        EditText box = null;
        // The loop keeps the first EditText among the focusables in forward order; once box is
        // set, the ternary returns it unchanged. With no EditText, box stays null and setText
        // throws, which fails the test.
        for (View view : search.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD)) {
            box = box == null && view instanceof EditText ? (EditText) view : box;
        }
        box.setText(words);
        // Sends the editor action the keyboard's search key sends, instead of tapping any
        // on-screen control.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}

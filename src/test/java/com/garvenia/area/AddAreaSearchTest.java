/*
 * Drives the add-city screen's search against LocalServer, after ServedCity has added city 1. The
 * first test types words into the search box and reads each result row's title through names().
 * The second opens the search, types a city and taps the row to add it. FreshProcess.reset runs
 * before each test body and again in tearDown, and LocalServer is stopped there too.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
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

/**
 * A search on the add-city screen lists the server's cities whose name or province holds the word; no match shows the
 * no-result state. The user opens the search, types a city into the box and adds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AddAreaSearchTest {

    @After
    public void tearDown() {
        // ServedCity.add started the server statically, so it is stopped after every test.
        LocalServer.stop();
        FreshProcess.reset();
    }

    @Test
    public void searchListsTheMatchingCitiesAndNoMatchShowsTheEmptyState() throws Exception {
        LibraryProviders.install();
        FreshProcess.reset();
        ServedCity.add(false);
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        // One second of main-looper time lets the activity's posted start-up work finish before
        // the box is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText box = activity.findViewById(R.id.EditText01);
        ListView results = activity.findViewById(R.id.lv_add_city_list_result);

        box.setText("杭州");
        // Results arrive asynchronously after setText, so the test polls until the list is
        // non-empty.
        Shown.until(() -> !names(results).isEmpty());
        assertEquals(Arrays.asList("杭州, 浙江, 中国"), names(results));

        // A single character that matches two rows: one holds it in the city name and the other in
        // the province.
        box.setText("北");
        Shown.until(() -> names(results).size() == 2);
        assertEquals(Arrays.asList("北京, 北京, 中国", "武汉, 湖北, 中国"), names(results));

        box.setText("火星");
        TextView state = activity.findViewById(R.id.tv_search_start);
        String noResult = RuntimeEnvironment.getApplication().getString(R.string.city_search_no_result_text);
        // Waits on the state text itself, since an empty list alone also holds before the search
        // answers.
        Shown.until(() -> noResult.contentEquals(state.getText()));
        assertTrue(names(results).isEmpty());
        assertEquals(noResult, String.valueOf(state.getText()));
        // The no-result state shows its background image as well as its text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_search_start_bg).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void aCityTypedIntoTheSearchBoxIsAdded() throws Exception {
        LibraryProviders.install();
        FreshProcess.reset();
        ServedCity.add(false);
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Search opens only after this button is tapped, so the box's focus and drawing are
        // checked after it.
        activity.findViewById(R.id.rl_city_search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the search is open: the box to type in and the cancel beside it, both on the screen
        EditText box = activity.findViewById(R.id.EditText01);
        Drawn.assertDrawn(box);
        Drawn.assertDrawn(activity.findViewById(R.id.tv_search_cancel));
        assertTrue(box.hasFocus());

        box.setText("杭州");
        View page = activity.getWindow().getDecorView();
        Shown.until(() -> Shown.texts(page).contains("杭州, 浙江, 中国"));
        // the list alone: no words of the empty state under it
        assertFalse(Shown.texts(page).toString(), activity.findViewById(R.id.tv_search_start).isShown());
        StartFlowTest.clickText(page, "杭州, 浙江, 中国");
        // Tapping a result adds the city and finishes the activity; polling covers the
        // asynchronous add.
        Shown.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Counting rather than checking existence also catches the same city being added twice.
        assertEquals(1, MJAreaManager.getAllAreas().stream().filter(city -> city.cityId == 7).count());
    }

    /** The first line of each result row, as the result list draws it. */
    private static List<String> names(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added.
        // Unwrapping makes index 0 the first real row instead of a header.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row. The title is read from
            // each row whether or not it is on screen.
            TextView name = adapter.getView(i, null, list).findViewById(R.id.tv_search_result_name);
            names.add(String.valueOf(name.getText()));
        }
        return names;
    }
}

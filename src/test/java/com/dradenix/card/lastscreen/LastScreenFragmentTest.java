package com.dradenix.card.lastscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.R;
import com.dradenix.card.mainpage.view.AbsMainPageResources;
import com.dradenix.card.util.LastScreenHelper;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.card.NewCardRequest;
import com.dradenix.http.card.NewCardResp;
import com.dradenix.http.card.NewCardRespCards;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.FreshProcess;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The drawer of cards, opened as its drawer settles, shows the cards the server computes for
 * the located city (in season: the card's level words; out of season: its title and season); a
 * located city without cards, or without a stored location, ends in the empty state. A card's level
 * words read on their level's pill, and a tap on a card opens its module's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LastScreenFragmentTest {
    private static final String NO_CARDS = "当前城市没有卡片数据";

    @Before
    public void freshProcess() {
        FreshProcess.reset();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        FreshProcess.reset();
    }

    @Test
    public void showsTheServedCardsOfTheLocatedCity() throws Exception {
        LastScreenFragment fragment = openInShanghai();

        NewCardResp served = new NewCardRequest(2, false, 121.47, 31.23).executeSyncOrThrowException();
        List<String> expected = new ArrayList<>();
        for (NewCardRespCards card : served.cards) {
            AbsMainPageResources resources = LastScreenHelper.getPageResources(card.classify);
            if (card.isSeason == 1) {
                expected.add(resources.getCardMainString(card.cardData.get(0)));
            } else {
                expected.add(card.cardDesc);
                expected.add(card.buttonWords);
            }
        }
        assertFalse(expected.isEmpty());
        Shown.until(() -> Shown.texts(fragment.getView()).containsAll(expected));
        assertTrue(Shown.texts(fragment.getView()) + " lacks " + expected, Shown.texts(fragment.getView()).containsAll(expected));
        assertFalse(Shown.texts(fragment.getView()).contains(NO_CARDS));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLevelWordsReadAndEachCardOpensItsModulesPage() throws Exception {
        LastScreenFragment fragment = openInShanghai();
        RecyclerView cards = fragment.getView().findViewById(R.id.card_recycler);
        Shown.until(() -> !Shown.texts(cards, R.id.weather_card_text_main).isEmpty());
        Map<String, String> pages = new HashMap<>();
        pages.put("跑步", "com.dradenix.index.run.RunActivity");
        pages.put("中暑", "com.dradenix.mjsunstroke.SunStrokeMainActivity");
        pages.put("过敏", "com.dradenix.mjallergy.MJAllergyMainActivity");
        pages.put("积雪预报", "com.dradenix.snow.SnowRecordActivity");
        // given when the city's weather calls for them
        pages.put("彩虹", "com.dradenix.rainbow.RainbowActivity");
        pages.put("滑雪预报", "com.dradenix.ski.SkiActivity");
        int opened = 0;
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            boolean inSeason = card.findViewById(R.id.weather_card_content) != null;
            TextView title = card.findViewById(inSeason ? R.id.tv_card_title : R.id.tv_os_card_title);
            if (title == null) {
                continue;
            }
            if (inSeason) {
                Drawn.assertDrawn(card.findViewById(R.id.weather_card_text_main));
            }
            card.findViewById(inSeason ? R.id.weather_card_content : R.id.weather_os_card_content).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String name = String.valueOf(title.getText());
            assertNotNull(name + " opens nothing", page);
            assertEquals(name, pages.get(name), page.getComponent().getClassName());
            opened++;
        }
        assertTrue(String.valueOf(opened), opened >= 4);
    }

    @Test
    public void aLocatedCityWithoutCardsShowsTheEmptyState() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        locate(999, null);
        ServedCity.storeLocation(0.5, 0.5);
        LastScreenFragment fragment = open();
        Shown.until(() -> Shown.texts(fragment.getView()).contains(NO_CARDS));
        assertTrue(Shown.texts(fragment.getView()).contains(NO_CARDS));
    }

    /** Runs first (name order): the card cache, a database kept for the whole process, has no row yet, as on a first start. */
    @Test
    public void aDrawerWithoutAStoredLocationEndsInTheEmptyState() throws Exception {
        LibraryProviders.install();
        AreaInfo shanghai = ServedCity.add(2, "上海", true);
        locate(2, WeatherProvider.getInstance().getWeather(shanghai));
        LastScreenFragment fragment = open();
        Shown.until(() -> Shown.texts(fragment.getView()).contains(NO_CARDS));
        assertTrue(Shown.texts(fragment.getView()).contains(NO_CARDS));
    }

    /** A card list after one with out-of-season cards, itself without any, ends in an empty row, not an out-of-season title. */
    @Test
    public void aNewListWithoutOutOfSeasonCardsHasNoOutOfSeasonTitle() {
        List<NewCardRespCards> first = new ArrayList<>();
        first.add(new NewCardRespCards());
        NewCardRespCards inSeason = new NewCardRespCards();
        inSeason.isSeason = 1;
        List<NewCardRespCards> second = new ArrayList<>();
        second.add(inSeason);
        LastScreenAdatper adapter = new LastScreenAdatper(first);
        adapter.updateCards(second);
        assertEquals(-1, adapter.getItemViewType(adapter.getItemCount() - 1));
    }

    /** The located city as the location update leaves it: a location area of that city with its weather. */
    private static void locate(int cityId, com.dradenix.weatherprovider.data.Weather weather) {
        AreaInfo located = new AreaInfo();
        located.isLocation = true;
        located.cityId = cityId;
        located.cityName = "located";
        MJAreaManager.addArea(located);
        if (weather != null) {
            WeatherProvider.getInstance().saveWeather(MJAreaManager.getLocationArea(), weather);
        }
    }

    /** The drawer of a user located in Shanghai. */
    private static LastScreenFragment openInShanghai() throws Exception {
        LibraryProviders.install();
        AreaInfo shanghai = ServedCity.add(2, "上海", true);
        locate(2, WeatherProvider.getInstance().getWeather(shanghai));
        ServedCity.storeLocation(31.23, 121.47);
        return open();
    }

    /** The drawer's fragment, its drawer settling open (state 2) as the user swipes. */
    private static LastScreenFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LastScreenFragment fragment = new LastScreenFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onDrawerStateChanged(2);
        return fragment;
    }
}

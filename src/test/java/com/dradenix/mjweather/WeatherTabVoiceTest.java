package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The weather tab's voice icon plays the city's weather, whose clips it fetches from the domain that the
 * weather answer names, with no warning at the device's volume. The icon animates while the voice plays, and
 * a second tap stops it; with the music volume turned down to 0 the next tap warns first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WeatherTabVoiceTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void voiceIconPlaysTheWeatherAndASecondTapStopsIt() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity activity = StartFlowTest.returningUser();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabWeatherFragment tab = (TabWeatherFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        View voice = tab.getCurrentPageView().findViewById(R.id.iv_voice);

        voice.performClick();
        assertNotEquals("The volume is off", ScreenTexts.toast());
        Shown.until(() -> playing(players));
        assertTrue(playing(players));
        assertTrue(((AnimationDrawable) voice.getBackground()).isRunning());
        // 上海's own clip is among those fetched and played
        assertTrue(new File(new VoicePathManger().getUsingVoiceHandleFolder(), "city_2_zh_1.mp3").isFile());

        voice.performClick();
        assertFalse(playing(players));
        assertFalse(voice.getBackground() instanceof AnimationDrawable);

        // the music volume turned down on the page's device: the next broadcast warns first
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        voice.performClick();
        assertEquals("The volume is off", ScreenTexts.toast());
    }

    private static boolean playing(List<MediaPlayer> players) {
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                return true;
            }
        }
        return false;
    }
}

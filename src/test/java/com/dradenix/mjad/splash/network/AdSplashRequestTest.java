/*
 * Covers two paths of the splash ad code: a live request whose callback answers are gathered in a
 * list and polled until one arrives, and a round trip of a saved splash ad through the splash
 * database. In the first test, a success with a null splash is recorded as "no ad", and a failure
 * is recorded as its error code.
 */
package com.dradenix.mjad.splash.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash request goes over the ad socket to the ad server, which answers that there is no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdSplashRequestTest {

    /**
     * Runs after each test, so a server started by one test does not keep serving the next.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void splashRequestIsAnsweredWithNoAd() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // Both callbacks add to this list, so an answer of either kind ends the wait below, and
        // the assertion then checks the list's whole content.
        List<Object> answers = new ArrayList<>();
        new AdSplashRequest(RuntimeEnvironment.getApplication()).getAdInfo(new AdSplashRequestCallback() {
            @Override
            public void onSuccess(AdMojiSplash splash, String sessionId) {
                answers.add(splash == null ? "no ad" : splash);
            }

            @Override
            public void onFailed(ERROR_CODE error, String sessionId) {
                answers.add(error);
            }
        });
        // Waits until either callback has answered.
        Shown.until(() -> !answers.isEmpty());
        // Only a single null-splash success prints as "[no ad]"; an error code, or a second
        // answer, would give a different string.
        assertEquals("[no ad]", answers.toString());
    }

    /** A splash ad kept for later starts comes back from the database with its picture's address, which it is shown from. */
    @Test
    public void aKeptSplashAdComesBackWithItsImage() {
        AdSplash ad = new AdSplash();
        ad.id = 7;
        ad.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
        ad.imageInfo = new AdImageInfo();
        ad.imageInfo.imageUrl = "http://oss.example/splash/ff.jpg";
        SplashDbManager db = new SplashDbManager();
        // The ad is saved and read back through the same manager; the size check of one means the
        // table must hold no earlier rows when this test starts.
        db.saveData(ad);
        List<AdSplash> kept = db.getDatas();
        assertEquals(1, kept.size());
        // Only the picture's address is compared.
        assertEquals(ad.imageInfo.imageUrl, kept.get(0).imageInfo.imageUrl);
    }
}

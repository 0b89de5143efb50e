package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The beta test page (as the settings open it) shows the served poster and how many users applied; a user's application counts. */
@RunWith(RobolectricTestRunner.class)
public class InternalTestApplicationActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void anApplicationCountsAmongTheParticipants() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138420");
        assertEquals("0人已参与内测", participants());

        InternalTestApplicationActivity page = Robolectric.buildActivity(InternalTestApplicationActivity.class).setup().get();
        ScreenTexts.waitFor(() -> page.findViewById(R.id.tv_participant_num) != null);
        page.findViewById(R.id.btn_internal_apply).performClick();
        ScreenTexts.settle();
        assertEquals("1人已参与内测", participants());
    }

    /** the participants' line on the page's poster, once the poster is drawn */
    private static String participants() throws Exception {
        InternalTestApplicationActivity page = Robolectric.buildActivity(InternalTestApplicationActivity.class).setup().get();
        ScreenTexts.waitFor(() -> poster(page));
        assertTrue(poster(page));
        TextView line = page.findViewById(R.id.tv_participant_num);
        assertNotNull(line);
        return line.getText().toString();
    }

    /** whether the page shows the served poster (Picasso's drawable of a loaded picture, not its placeholder or error picture) */
    private static boolean poster(InternalTestApplicationActivity page) {
        ImageView image = page.findViewById(R.id.iv_internal_bg);
        return image != null && image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }
}

/*
 * Robolectric test that starts MainActivity with its first-run flags already written and finds the
 * weather page's AvatarView by walking the view tree. It long-presses the avatar image and follows
 * the started intents to AvatarChangeActivity. It then checks the listed suit names in order, that
 * the theme is translucent and the avatar area sits above the list, and that clicking Raincoat
 * stores its id and name in DefaultPrefer.
 */
package com.dradenix.mjweather.assshop.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.ServedCity;
import com.garvenia.area.AreaManagePrefer;
import example.server.LocalServer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A long press on the weather page's avatar opens the suit change, which lists the held official suits with
 * the one worn first; a free one is downloaded and worn.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarChangeActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void longPressListsTheSuitsAndAFreeOneIsWorn() throws Exception {
        LibraryProviders.install();
        ServedCity.add(true);
        Application app = RuntimeEnvironment.getApplication();
        // Both preferences are written before MainActivity is built, so they are already in place
        // while it sets up.
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of simulated time let delayed main-looper work run, so the avatar is in
        // the tree before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AvatarView avatar = find(main.getWindow().getDecorView(), AvatarView.class);
        assertNotNull(avatar);

        avatar.getmAvatarIV().performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened;
        // Other activities may be started around the long press. The loop drains the
        // started-intent queue until it reaches the change activity, or ends on null if none was
        // started, which assertNotNull then reports.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && !AvatarChangeActivity.class.getName().equals(opened.getComponent().getClassName()));
        assertNotNull(opened);
        AvatarChangeActivity change = Robolectric.buildActivity(AvatarChangeActivity.class, opened).setup().get();
        RecyclerView suits = change.findViewById(R.id.rv_avatar);
        // Mona, the suit worn, comes first; "more" leads to the shop
        List<String> listed = Arrays.asList(app.getString(R.string.weather_avatar_current), "Raincoat", "Sun Hat", app.getString(R.string.more));
        // List equality checks order too, so the current-suit label must come first and the more
        // entry last.
        Shown.until(() -> Shown.texts(suits, R.id.tv_avatar_name).equals(listed));
        assertEquals(listed, Shown.texts(suits, R.id.tv_avatar_name));
        // a see-through window over the weather page: the white names stand on its dim cover (the app's white
        // window hid them), in the two-day strip's place under the avatar
        TypedArray window = change.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        assertTrue(window.getBoolean(0, false));
        window.recycle();
        // Two more seconds of looper time let layout settle before each name is checked as drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (String name : listed) {
            Drawn.assertDrawn(Shown.withText(suits, R.id.tv_avatar_name, name));
        }
        View avatarPlace = change.findViewById(R.id.rl_avatar);
        // The bottom > 0 check rules out a view that was never laid out, whose zero edges would
        // pass the above-the-list check trivially.
        assertTrue(avatarPlace.getBottom() <= suits.getTop() && avatarPlace.getBottom() > 0);

        // findContainingItemView climbs from the name to the RecyclerView's item root, which is
        // the view clicked here.
        suits.findContainingItemView(Shown.withText(suits, R.id.tv_avatar_name, "Raincoat")).performClick();
        Shown.until(() -> new DefaultPrefer().getAvatarId() == 101);
        assertEquals(101, new DefaultPrefer().getAvatarId());
        assertEquals("raincoat", new DefaultPrefer().getAvatarName());
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included. A non-group view ends the recursion because the loop condition fails for it, and
     * null comes back when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

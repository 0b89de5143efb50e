package com.dradenix.mjweather;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import androidx.fragment.app.Fragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.garvenia.area.AreaManagePrefer;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test set-up: the app's language set to TW in its own settings, the main screen opened on its Me tab (for a
 * non-Chinese language the TabPropertyFragment) and one of the tab's entries scrolled to and tapped. Needs the agreement accepted
 * and a current city (ServedCity).
 */
public final class PropertyTab {
    private PropertyTab() {
    }

    /** Taps the entry with this id and gives the intent of the screen it opens. */
    public static Intent tap(int entryId) {
        Application app = RuntimeEnvironment.getApplication();
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.TW);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.newIntent(new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_SELECT_TAB_ME, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainFragment mainFragment = (MainFragment) main.get().getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabPropertyFragment tab = null;
        for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof TabPropertyFragment && f.isVisible()) {
                tab = (TabPropertyFragment) f;
            }
        }
        assertNotNull(tab);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened before
        }
        // the entry scrolled to, on screen, as the user finds it before the tap
        View entry = tab.getView().findViewById(entryId);
        ScrollView scroll = tab.getView().findViewById(R.id.scrollview);
        scroll.scrollTo(0, ((View) entry.getParent()).getTop() + entry.getTop());
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(entry);
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}

package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.dradenix.newliveview.channel.ChannelMangerActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.titlebar.MJTitleBar;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Live tab's channel icon opens the channel manager, which asks for a login before saving a choice. */
@RunWith(RobolectricTestRunner.class)
public class TabNewLiveViewFragmentTest {

    @Test
    public void channelIconOpensTheChannelManager() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabNewLiveViewFragment tab = new TabNewLiveViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        MJTitleBar titleBar = tab.getView().findViewById(moji.com.mjweather.R.id.title_layout);
        titleBar.getCurrentActionView(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChannelMangerActivity.class.getName(), intent.getComponent().getClassName());

        ChannelMangerActivity manager = Robolectric.buildActivity(ChannelMangerActivity.class, intent).setup().get();
        MJTitleBar managerTitle = manager.findViewById(com.dradenix.newliveview.R.id.title_layout);
        assertEquals(manager.getString(com.dradenix.newliveview.R.string.select_channel), String.valueOf(managerTitle.getTitleText()));
        while (shadowOf(manager).getNextStartedActivity() != null) {
            // only what the click starts is looked at
        }
        manager.findViewById(com.dradenix.newliveview.R.id.tv_sure_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(101, login.requestCode);
    }
}

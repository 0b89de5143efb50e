package com.dradenix.mjstargaze;

import static org.junit.Assert.assertEquals;

import android.view.View;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.member.event.VipSubscribeEvent;
import com.dradenix.mjweather.LibraryProviders;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Subscribing to the star-gazing alerts elsewhere hides the page's subscribe button. */
@RunWith(RobolectricTestRunner.class)
public class StarGazeMainActivityTest {

    @Test
    public void subscriptionHidesTheSubscribeButton() {
        LibraryProviders.install();
        StarGazeMainActivity activity = Robolectric.buildActivity(StarGazeMainActivity.class).setup().get();

        EventBus.getDefault().post(new VipSubscribeEvent(MemberUtils.SubType.TYPE_STAR_GAZE.toString(), true));

        assertEquals(View.GONE, activity.findViewById(R.id.starSubBtn).getVisibility());
    }
}

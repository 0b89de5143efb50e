package com.dradenix.mjpersonalmodule.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pulling the weather page down opens the second floor only past the release point and only for a
 * located city in China; otherwise it springs back closed.
 */
@RunWith(RobolectricTestRunner.class)
public class UPDrawerLayoutTest {

    private static UPDrawerLayout.IStateBridge bridge(final boolean located, final boolean inChina) {
        return new UPDrawerLayout.IStateBridge() {
            @Override
            public ListView findListView() {
                return null;
            }

            @Override
            public boolean isInAnimator() {
                return false;
            }

            @Override
            public boolean hasLocationArea() {
                return located;
            }

            @Override
            public boolean isLocationAreaInChina() {
                return inChina;
            }

            @Override
            public boolean needShowUpDrawer() {
                return true;
            }
        };
    }

    @Test
    public void pullIsCappedAndReleaseDecides() {
        Application app = RuntimeEnvironment.getApplication();
        UPDrawerLayout layout = new UPDrawerLayout(app);
        layout.addView(new FrameLayout(app));
        layout.addView(new FrameLayout(app));
        final int[] opened = {0};
        layout.addDrawerListener(new UPDrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                opened[0]++;
            }
        });
        float max = layout.getOffsetModel().maxSlideOffset;
        assertEquals(max, UPDrawerLayout.pullOffset(5000, 1000, max), 0f);
        assertEquals(0.1f, UPDrawerLayout.pullOffset(100, 1000, max), 1e-6f);

        layout.setIStateBridge(bridge(true, false));
        assertTrue(layout.canStartPull());
        layout.dispatchSlide(max);
        assertFalse(layout.canOpen());
        layout.finishSettle(0f);
        assertFalse(layout.isDrawerVisible(Gravity.TOP));

        layout.setIStateBridge(bridge(true, true));
        layout.dispatchSlide(max);
        assertTrue(layout.canOpen());
        layout.finishSettle(1f);
        assertTrue(layout.isDrawerOpen(Gravity.TOP));
        assertEquals(1, opened[0]);
        assertFalse(layout.canStartPull());
    }
}

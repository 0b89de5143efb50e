/*
 * Steps AutoHeightLayout's keyboard and panel states by hand, with no activity. A FrameLayout is
 * registered as the auto-height panel, and listener callbacks are counted in one-element arrays.
 * Keyboard measurements are fed directly through onKeyboardMeasured to move the layout from none
 * to both, then to the panel state, and back to none.
 */
package com.dradenix.forum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The comment bar's states: the panel takes the keyboard's place (102), the keyboard pushes the
 * panel away (103), and only when both are gone (100) is the input collapsed.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoHeightLayoutTest {

    @Test
    public void panelAndKeyboardStates() {
        Application app = RuntimeEnvironment.getApplication();
        AutoHeightLayout layout = new AutoHeightLayout(app);
        FrameLayout panel = new FrameLayout(app);
        // The panel starts at height 0, so the later height of 600 can only come from the keyboard
        // measurement.
        layout.addView(panel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0));
        layout.setAutoHeightLayoutView(panel);
        // Arrays let the anonymous listeners change values that the test reads, since captured
        // locals must be effectively final.
        final int[] hidden = {0};
        final boolean[] shown = {false};
        layout.setOnAutoResizeListener(new AutoHeightLayout.OnAutoResizeListener() {
            @Override
            public void OnHideAutoView() {
                hidden[0]++;
            }

            @Override
            public void OnSoftPop() {
            }

            @Override
            public void OnSoftClose() {
            }
        });
        layout.setOnAutoViewStateChangedListener(new AutoHeightLayout.OnAutoViewStateChangedListener() {
            @Override
            public void OnStateChange(boolean show) {
                shown[0] = show;
            }
        });

        assertEquals(AutoHeightLayout.KEYBOARD_STATE_NONE, layout.getKeyBoardState());
        // The keyboard is reported open with a height of 600.
        layout.onKeyboardMeasured(true, 600);
        assertEquals(AutoHeightLayout.KEYBOARD_STATE_BOTH, layout.getKeyBoardState());
        assertTrue(shown[0]);

        layout.showAutoView();
        // The panel is shown before the keyboard closes, so it keeps the state and takes the last
        // keyboard height, 600, instead of collapsing.
        layout.onKeyboardMeasured(false, 0);
        assertEquals(AutoHeightLayout.KEYBOARD_STATE_FUNC, layout.getKeyBoardState());
        assertTrue(layout.isShow());
        assertEquals(600, panel.getLayoutParams().height);
        assertEquals(0, hidden[0]);

        // Hiding the panel from the panel state collapses everything and calls OnHideAutoView
        // once.
        layout.hideAutoView();
        assertEquals(AutoHeightLayout.KEYBOARD_STATE_NONE, layout.getKeyBoardState());
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(shown[0]);
        assertEquals(1, hidden[0]);
    }
}

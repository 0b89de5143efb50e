/*
 * Checks MJStateDrawable by wrapping plain ColorDrawables and reading the wrapped drawable's alpha
 * or color filter after each setState. It then checks the pressed color that MJStateColor derives
 * for text.
 */
package com.dradenix.tool.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pressed is lighter (or darker), disabled lighter still, normal as it is. */
@RunWith(RobolectricTestRunner.class)
public class MJStateDrawableTest {

    /**
     * These are state sets as a view reports them: enabled alone is normal, and enabled plus
     * pressed is pressed. The empty set lacks state_enabled, so it counts as disabled.
     */
    private static final int[] NORMAL = {android.R.attr.state_enabled};
    private static final int[] PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    private static final int[] DISABLED = {};

    @Test
    public void pressedAndDisabledStates() {
        ColorDrawable color = new ColorDrawable(Color.RED);
        MJStateDrawable alpha = new MJStateDrawable(color);
        alpha.setState(PRESSED);
        // The wrapper changes the wrapped drawable itself, so the assertions read from color.
        // Pressed gives 0x99, disabled something between 0 and 0x99, and normal restores the full
        // 0xFF.
        assertEquals(0x99, color.getAlpha());
        alpha.setState(DISABLED);
        assertTrue(color.getAlpha() > 0 && color.getAlpha() < 0x99);
        alpha.setState(NORMAL);
        assertEquals(0xFF, color.getAlpha());

        ColorDrawable white = new ColorDrawable(Color.WHITE);
        // With PRESSED_DARK, the pressed state sets a color filter on the wrapped drawable instead
        // of changing its alpha, and returning to normal clears it.
        MJStateDrawable dark = new MJStateDrawable(white, MJStateDrawable.PRESSED_DARK);
        dark.setState(PRESSED);
        assertNotNull(white.getColorFilter());
        dark.setState(NORMAL);
        assertNull(white.getColorFilter());

        ColorStateList text = MJStateColor.statusColor(0xFF4294EA);
        assertEquals(0xFF4294EA, text.getColorForState(NORMAL, 0));
        // Only the top byte changes: 0xFF4294EA becomes 0x994294EA when pressed, the same 0x99
        // alpha the drawable uses.
        assertEquals(0x994294EA, text.getColorForState(PRESSED, 0));
    }
}

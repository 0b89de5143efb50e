package moji.com.mjdimens;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** moji/com/mjdimens/R.java and moji/com/mjgpuimage/R.java are sources: aapt must give their resources the same ids. */
public class FixedIdsTest {

    @Test
    public void sourceRIdsMatchTheGeneratedR() {
        assertEquals(com.dradenix.mjweather.R.dimen.x1, R.dimen.x1);
        assertEquals(com.dradenix.mjweather.R.dimen.x640, R.dimen.x640);
        assertEquals(com.dradenix.mjweather.R.string.app_name, R.string.app_name);
        assertEquals(com.dradenix.mjweather.R.string.app_name, moji.com.mjgpuimage.R.string.app_name);
    }
}

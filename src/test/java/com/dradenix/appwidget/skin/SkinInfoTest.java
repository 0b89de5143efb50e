/*
 * Plain JUnit test of how SkinInfo files pictures by draw type. There is one background field, a
 * list for time pictures and a list for custom pictures. A null picture adds nothing, and a
 * background mask goes into neither list.
 */
package com.dradenix.appwidget.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A skin's pictures are filed by draw type: background, time digits and marks, and the rest. */
public class SkinInfoTest {

    /**
     * Only mDrawType is set, and every other field keeps its default.
     */
    private static SkinInfo.DrawPicture picture(SkinInfo.DrawPicture.DrawPictureType type) {
        SkinInfo.DrawPicture picture = new SkinInfo.DrawPicture();
        picture.mDrawType = type;
        return picture;
    }

    @Test
    public void picturesAreFiledByType() {
        SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> info = new SkinInfo<>();
        SkinInfo.DrawPicture background = picture(SkinInfo.DrawPicture.DrawPictureType.BACKGROUND);
        info.addDrawPicture(background);
        info.addDrawPicture(picture(SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS));
        info.addDrawPicture(picture(SkinInfo.DrawPicture.DrawPictureType.AMPM));
        info.addDrawPicture(picture(SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_1));
        info.addDrawPicture(picture(SkinInfo.DrawPicture.DrawPictureType.REFRESH));
        info.addDrawPicture(picture(SkinInfo.DrawPicture.DrawPictureType.BACKGROUND_MASK));
        // A null picture must not throw and must not appear in either list, as the counts below
        // show.
        info.addDrawPicture(null);

        // The later BACKGROUND_MASK did not replace the background, which is still the same
        // object.
        assertSame(background, info.mBackgroundPicture);
        // HOUR_TENS and AMPM both go to the time list: 2 entries.
        assertEquals(2, info.mTimePictureArr.size());
        // ICON_FORECAST_DAY_1 and REFRESH go to the custom list in the order they were added.
        // BACKGROUND_MASK goes to neither list.
        assertEquals(2, info.mCustomPictureArr.size());
        assertEquals(SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_1, info.mCustomPictureArr.get(0).mDrawType);
    }

    @Test
    public void emptySkinHasNoBackground() {
        // Before any picture is added, the background field is null.
        assertNull(new SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>().mBackgroundPicture);
    }
}

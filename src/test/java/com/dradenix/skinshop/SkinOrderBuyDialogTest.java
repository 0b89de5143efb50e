/*
 * Starts the order dialog directly with an intent that carries a skin under the extra "skininfo"
 * and a "fromWhere" of 1. It then checks that the dialog's name and price views show that skin's
 * values.
 */
package com.dradenix.skinshop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying a paid skin from the shop list opens the order dialog with the skin's name and price. */
@RunWith(RobolectricTestRunner.class)
public class SkinOrderBuyDialogTest {

    @Test
    public void orderDialogShowsTheSkin() {
        LibraryProviders.install();
        SkinSDInfo skin = new SkinSDInfo();
        skin.setId("1024");
        skin.setName("Aurora");
        // The price is set as the int 6 and expected back as the text "6", so the dialog must
        // write it with no fraction or other characters.
        skin.setPrice(6);
        // as SkinBaseFragment starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinOrderBuyDialog.class);
        intent.putExtra("skininfo", skin);
        intent.putExtra("fromWhere", 1);

        SkinOrderBuyDialog dialog = Robolectric.buildActivity(SkinOrderBuyDialog.class, intent).setup().get();

        assertEquals("Aurora", ((TextView) dialog.findViewById(R.id.skin_order_name)).getText().toString());
        assertEquals("6", ((TextView) dialog.findViewById(R.id.skin_order_price_text)).getText().toString());
    }
}

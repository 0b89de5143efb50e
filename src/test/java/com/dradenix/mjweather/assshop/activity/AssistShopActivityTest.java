/*
 * Robolectric tests of the assistant shop against the local server, which the @After method stops
 * after every test. The first test opens the shop through the Me tab, collects suit names from
 * both the star list and the official grid, then previews the star suit Aria in
 * AvatarDialogActivity, downloads it with external storage mounted and checks the avatar id stored
 * in DefaultPrefer. The second test drives AvatarShopAdapter directly, handing the row built for
 * an expired ad suit back as the convert view for a suit needing an update, so it checks what a
 * recycled row keeps.
 */
package com.dradenix.mjweather.assshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.PropertyTab;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.assshop.adapter.avatar.AvatarShopAdapter;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The assistant shop, opened from the Me tab, lists the suits the ad server holds, a row a suit with its
 * download button; a free star suit is previewed, downloaded and chosen, the preview's button drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistShopActivityTest {

    @After
    public void stopServer() {
        // JUnit runs this after each test, whether it passed or failed, so every test starts with
        // the local server stopped.
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listsTheHeldSuitsAndAFreeOneIsPreviewedAndChosen() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // PropertyTab.tap hands back the Intent that the Me tab's shop entry started, and the shop
        // is built from that intent.
        Intent opened = PropertyTab.tap(R.id.tv_me_assist_shop);
        AssistShopActivity shop = Robolectric.buildActivity(AssistShopActivity.class, opened).setup().get();
        View screen = shop.getWindow().getDecorView();
        // The result of Shown.until is not asserted here; if it times out, the later assertEquals
        // on the collected names reports the failure.
        Shown.until(() -> Shown.texts(screen, R.id.tv_avatar_name).containsAll(Arrays.asList("Aria", "Leo", "Mona")));
        // A set is used because the grid recycles rows: names read before and after scrolling are
        // both kept, and a name read twice counts once.
        Set<String> seen = new HashSet<>(Shown.texts(screen, R.id.tv_avatar_name));
        // the official suits' grid, scrolled to its end
        GridView official = shop.findViewById(R.id.gv_voice_shop);
        // Selecting the last position scrolls the grid so that suits past the first screen are
        // laid out and their names can be read.
        official.setSelection(official.getCount() - 1);
        Shown.until(() -> Shown.texts(official, R.id.tv_avatar_name).contains("Sun Hat"));
        seen.addAll(Shown.texts(screen, R.id.tv_avatar_name));
        // Set equality ignores order but fails on any missing or extra name, star and official
        // suits together.
        assertEquals(new HashSet<>(Arrays.asList("Mona", "Raincoat", "Sun Hat", "Aria", "Leo")), seen);

        // the star tab, where the shop opens from the Me tab: a row a suit, its name and download button drawn
        ListView stars = shop.findViewById(R.id.lv_star);
        View aria = Shown.withText(stars, R.id.tv_avatar_name, "Aria");
        Drawn.assertDrawn(aria);
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible one; for example, position 3 with first visible 1 gives child 2.
        Drawn.assertDrawn(stars.getChildAt(stars.getPositionForView(aria) - stars.getFirstVisiblePosition()).findViewById(R.id.ll_avatar_downlad));
        assertFalse(Shown.texts(stars).contains(app.getString(R.string.delete)));
        int position = stars.getPositionForView(aria);
        // Passing the row's own position and id fires the list's item listener, whose started
        // activity the shadow application records.
        stars.performItemClick(aria, position, stars.getItemIdAtPosition(position));
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(AvatarDialogActivity.class.getName(), preview.getComponent().getClassName());
        AvatarDialogActivity dialog = Robolectric.buildActivity(AvatarDialogActivity.class, preview).setup().get();
        assertEquals("Aria", ((TextView) dialog.findViewById(R.id.tv_avatar_dialog_name)).getText().toString());
        // Idling the main looper runs the posted work before the dialog's name and button are
        // checked as drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(dialog.findViewById(R.id.tv_avatar_dialog_name));
        Drawn.assertDrawn(dialog.findViewById(R.id.ll_avatar_downlad));

        // the device's storage, where suits are kept
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The click comes only after storage reports mounted. The button turns to the Use label
        // later, which Shown.until waits for.
        dialog.findViewById(R.id.ll_avatar_downlad).performClick();
        TextView use = dialog.findViewById(R.id.tv_avatar_download);
        Shown.until(() -> use.getVisibility() == View.VISIBLE && app.getString(R.string.use).contentEquals(use.getText()));
        assertEquals(app.getString(R.string.use), use.getText().toString());
        Drawn.assertDrawn(use);
        use.performClick();
        // Tapping Use stores the served suit's id, 201 here, as the chosen avatar.
        assertEquals(201, new DefaultPrefer().getAvatarId());
    }

    /** A star row that showed an expired ad suit, scrolled to a suit needing an update, shows Update without the expired background. */
    @Test
    public void aRowReusedForAnUpdateLosesTheExpiredBackground() {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        // An ad-type suit whose start and end dates both lie in the past, so the adapter labels
        // its button as expired.
        AvatarInfo expired = new AvatarInfo();
        expired.type = AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id;
        expired.strartDate = "2000-01-01";
        expired.endDate = "2000-01-31";
        // Only the status is set: no type and no dates, so only the update state decides its
        // button.
        AvatarInfo update = new AvatarInfo();
        update.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
        AvatarShopAdapter adapter = new AvatarShopAdapter(app, ITEM_TYPE.STAR_AVATAR, Arrays.asList(expired, update), null, null);
        ListView list = new ListView(app);
        // A null convert view makes the adapter inflate a fresh row. Its button is kept so the
        // same view can be checked after reuse.
        View row = adapter.getView(0, null, list);
        TextView button = row.findViewById(R.id.tv_avatar_download);
        assertEquals(app.getString(R.string.avatar_out_time), button.getText().toString());

        // The expired row is passed back as the convert view. assertNull then requires the
        // background to be cleared, not merely replaced, along with the text.
        adapter.getView(1, row, list);
        assertEquals(app.getString(R.string.avatar_my_list_update), button.getText().toString());
        assertNull(button.getBackground());
    }
}

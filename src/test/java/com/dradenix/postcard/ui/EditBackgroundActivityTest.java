package com.dradenix.postcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.camera.model.Image;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Postcards, from the postcard home: a photo picked, its front uploaded, the back editor with the
 * served templates and postmarks, a background and a postmark chosen by taps, the names and words
 * filled in; on the order page the receiver filled in and the order placed: it stays unpaid (no
 * payment here) and is listed to pay, under the order list's status tabs; its row opens its detail,
 * which shows it to pay with its receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class EditBackgroundActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aPostcardWithTheChosenBackgroundAndPostmarkIsOrderedUnpaid() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138704");
        Application app = RuntimeEnvironment.getApplication();
        PostCardIndexActivity home = Robolectric.buildActivity(PostCardIndexActivity.class).setup().get();
        Shown.until(() -> Shown.texts(home.getWindow().getDecorView()).contains("¥19.9"));
        tap(home.findViewById(R.id.tv_make_postcard));
        // the gallery gives back the photo picked
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        ArrayList<Image> photos = new ArrayList<>();
        photos.add(new Image(Uri.fromFile(ScreenTexts.picture("front.jpg", 0x3a7bd5, 0xf2c94c))));
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", photos));
        Activity preview = Robolectric.buildActivity(PostCardPreviewActivity.class, next(app, PostCardPreviewActivity.class)).setup().get();
        idle();
        tap(preview.findViewById(R.id.tv_next));
        EditBackgroundActivity activity = Robolectric.buildActivity(EditBackgroundActivity.class, next(app, EditBackgroundActivity.class)).setup().get();
        View progress = activity.findViewById(R.id.rl_progress_layout);
        Shown.until(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());

        ((TextView) activity.findViewById(R.id.et_to_name)).setText("小明");
        ((TextView) activity.findViewById(R.id.et_from_name)).setText("小红");
        ((TextView) activity.findViewById(R.id.et_postcard_content)).setText("北京下雪了");
        // the second background (雪夜) tapped under the card
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        // the postmark tapped on the card opens the postmarks, where the second is tapped and confirmed
        tap(activity.findViewById(R.id.rl_postmark_layout));
        ShadowActivity.IntentForResult postmarks = shadowOf(activity).getNextStartedActivityForResult();
        SelectPostmarkActivity page = Robolectric.buildActivity(SelectPostmarkActivity.class, postmarks.intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_select_postmark);
        Shown.until(() -> list.getChildCount() == 2);
        Drawn.assertDrawn(page.findViewById(R.id.tv_change_city));
        // the photo tells no place: the postmark is the default name, whole on its two lines
        assertEquals(page.getString(R.string.mj_postercard), ((TextView) page.findViewById(R.id.tv_postmark)).getText().toString().replace("\n", ""));
        tap(list.getChildAt(1));
        tap(page.findViewById(R.id.tv_next));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(activity).receiveResult(postmarks.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        tap(activity.findViewById(R.id.tv_next));
        Intent order = next(app, OrderConfirmActivity.class);
        ArrayList<PostCardItem> ordered = order.getParcelableArrayListExtra("extra_data_postcard_list");
        assertEquals("雪夜", ordered.get(0).postcard_template_name);
        assertEquals(2, ordered.get(0).postmark_id);

        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, order).setup().get();
        Shown.until(() -> confirm.findViewById(R.id.et_name) != null);
        ((TextView) confirm.findViewById(R.id.et_name)).setText("王小明");
        ((TextView) confirm.findViewById(R.id.et_phone)).setText("13800138000");
        ((TextView) confirm.findViewById(R.id.et_detail_address)).setText("长安街1号");
        // the city picker gives back the city chosen
        tap(confirm.findViewById(R.id.tv_city));
        ShadowActivity.IntentForResult city = shadowOf(confirm).getNextStartedActivityForResult();
        shadowOf(confirm).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("city_name", "北京市"));
        tap(confirm.findViewById(R.id.tv_confirm));
        TextView button = confirm.findViewById(R.id.tv_confirm);
        Shown.until(() -> button.getText().toString().equals(confirm.getString(R.string.mj_postcard_go_pay)));
        assertEquals(confirm.getString(R.string.mj_postcard_go_pay), button.getText().toString());

        // no payment is made: the order is listed to pay
        Activity orders = Robolectric.buildActivity(OrderListActivity.class, next(app, OrderListActivity.class)).setup().get();
        Shown.until(() -> ScreenTexts.shows(orders.getWindow().getDecorView(), "雪夜"));
        List<String> shown = Shown.texts(orders.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(confirm.getString(R.string.mj_postercard_order_wait_pay)) && ScreenTexts.shows(orders.getWindow().getDecorView(), "雪夜"));
        // the status tabs' titles are not see-through, and the order's row opens its detail
        ViewGroup indicator = orders.findViewById(R.id.indicator);
        TextView all = (TextView) ((ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(confirm.getString(R.string.mj_postercard_order_all), all.getText().toString());
        assertEquals(0xFF, Color.alpha(all.getCurrentTextColor()));
        tap(orders.findViewById(R.id.v_root));
        // the detail shows the order to pay, its receiver and its card, its number further down the page, and its buttons
        Intent shownOrder = next(app, OrderDetailActivity.class);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, shownOrder).setup().get();
        Shown.until(() -> ScreenTexts.shows(detail.getWindow().getDecorView(), "收件人：王小明"));
        shown = Shown.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("To pay") && shown.contains("收件人：王小明") && shown.contains("×1"));
        TextView number = detail.findViewById(R.id.tv_order_number);
        assertEquals(shownOrder.getStringExtra(OrderDetailActivity.ORDER_NO_KEY), number.getText().toString());
        number.requestRectangleOnScreen(new Rect(0, 0, number.getWidth(), number.getHeight()), true);
        idle();
        Drawn.assertDrawn(number);
        Drawn.assertDrawn(detail.findViewById(R.id.tv_contact_service));
        TextView pay = detail.findViewById(R.id.tv_continue_make);
        assertEquals(confirm.getString(R.string.mj_postcard_pay_at_moment), pay.getText().toString());
        Drawn.assertDrawn(pay);
    }

    /** A finger's tap (Utils.canClick ignores taps within 500 ms of the last one, by the wall clock). */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        idle();
    }

    /** The next page of the screen asked that the app starts (those it started before are left behind). */
    private static Intent next(Application app, Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                    return started;
                }
            }
            idle();
        }
        throw new AssertionError(screen.getName() + " not started");
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}

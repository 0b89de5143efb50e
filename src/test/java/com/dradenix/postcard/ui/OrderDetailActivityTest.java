/*
 * Drives the order detail screen under Robolectric against the local server; each test first
 * installs the libraries, adds a served city and signs in with its own number. One test opens the
 * detail for an order number the user does not have and checks only that the status view is drawn.
 * The other places an order through CreateOrderRequest, opens its detail and waits for the loaded
 * detail, then taps Pay now and Contact customer service in turn. The @After hook stops the local
 * server after every test.
 */
package com.dradenix.postcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.dradenix.http.postcard.CreateOrderRequest;
import com.dradenix.http.postcard.OrderDetailRequest;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.postcard.R;
import com.dradenix.weatherprovider.ServedCity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import example.server.LocalServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The detail of an order number that the user has not (refused by the server) says its load failed, with the retry;
 * an unpaid order's "Pay now" shows the ways to pay with their Pay, which pays nothing, and "Contact customer service"
 * the phone that the order's detail gives.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void anUnknownOrderOffersTheRetry() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138706");
        // An order number this user never placed, so the server refuses the detail request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra(OrderDetailActivity.ORDER_NO_KEY, "PC0");
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // No wait comes before this check, unlike the Shown.until in the other test, so the status
        // view has to be drawn by the end of setup.
        Drawn.assertStatusDrawn(detail.getWindow().getDecorView());
    }

    @Test
    public void payNowShowsThePayTypesAndTheContactPageTheOrdersPhone() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138707");
        // an order placed as the order page places it
        CreateOrderRequest.CreateOrderParam param = new CreateOrderRequest.CreateOrderParam();
        param.receive_name = "王小明";
        param.receive_mobile = "13800138000";
        param.receive_city_name = "北京市";
        param.receive_address = "长安街1号";
        // The one card in postcard_list carries a template id and a front image URL, the only card
        // fields this order request is given.
        JsonObject card = new JsonObject();
        card.addProperty("postcard_template", 1);
        card.addProperty("postcard_front_url", "http://images.example/front.jpg");
        param.postcard_list = new JsonArray();
        param.postcard_list.add(card);
        // The order is created synchronously on the test thread before any screen exists, and only
        // its order_no is kept to open the detail by.
        String orderNo = new CreateOrderRequest(param).executeSyncOrThrowException().postcard_order_info.order_no;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra(OrderDetailActivity.ORDER_NO_KEY, orderNo);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // mOrderDetail is filled once the detail request has returned, and the service phone is
        // read from it further down, so the taps wait for it.
        Shown.until(() -> detail.mOrderDetail != null);

        tap(detail.findViewById(R.id.tv_continue_make));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each listed view of the pay dialog must be drawn: the close icon, both pay-type rows
        // with their icons, and the pay button.
        for (int id : new int[]{R.id.iv_close, R.id.rl_wx, R.id.iv_wx_pay, R.id.rl_ali, R.id.iv_ali_pay, R.id.btn_order_pay}) {
            Drawn.assertDrawn(dialog.findViewById(id));
        }
        // Pay with no payment signed closes the dialog, and order_status read fresh from the
        // server must still be 0, the status of an order to pay.
        tap(dialog.findViewById(R.id.btn_order_pay));
        // no payment is signed: the order stays to pay
        assertFalse(dialog.isShowing());
        assertEquals(0, new OrderDetailRequest(orderNo).executeSyncOrThrowException().order.order_status);

        tap(detail.findViewById(R.id.tv_contact_service));
        // The contact screen is built from the intent the detail started, so it receives whatever
        // extras the detail put on that intent.
        Activity contact = Robolectric.buildActivity(ContactServiceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView phone = contact.findViewById(R.id.v_service_tel);
        // help_mobile must be non-empty, or the formatted text compared below would not prove that
        // a number came from the order.
        assertFalse(TextUtils.isEmpty(detail.mOrderDetail.help_mobile));
        // The expected text is the string resource formatted with the order's help_mobile, so the
        // shown phone is tied to the loaded detail rather than to a constant.
        assertEquals(contact.getString(R.string.mj_postcard_service_tel_number, detail.mOrderDetail.help_mobile), phone.getText().toString());
        Drawn.assertDrawn(phone);
        Drawn.assertDrawn(contact.findViewById(R.id.v_qq_group));
    }

    /**
     * Clicks first, then sleeps 50 ms of wall clock and runs the main looper 100 ms ahead, so that
     * posted work and request callbacks land before the next check.
     */
    private static void tap(View view) throws InterruptedException {
        view.performClick();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}

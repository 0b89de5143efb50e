/*
 * Creates a postcard order as one signed-in user, then reaches the address manager the way the
 * order page does, and checks that the order's receiver is listed and can be picked. The addresses
 * helper opens the order-confirm page with one postcard and waits until its title bar offers the
 * address manager. It then taps that entry and builds the started manager from the resulting
 * intent, waiting for loading to end. After a second user signs in, a manager opened directly must
 * not list the first user's receiver.
 */
package com.dradenix.postcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.dradenix.http.postcard.CreateOrderRequest;
import com.dradenix.http.postcard.entity.Address;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.weatherprovider.ServedCity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import example.server.LocalServer;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order page's address manager lists the receivers the user gave in the run (here an order's), not another user's; a row's tap picks it. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

    /**
     * Stops the local server after each case.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theReceiversOfTheUsersOrdersAreListed() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138423");
        // One card with a template number and a front image URL is enough for the order to be
        // accepted; the receiver fields are what the manager should list afterwards.
        CreateOrderRequest.CreateOrderParam order = new CreateOrderRequest.CreateOrderParam();
        order.receive_name = "王小明";
        order.receive_mobile = "13800138000";
        order.receive_city_name = "北京市";
        order.receive_address = "长安街1号";
        order.postcard_list = new JsonArray();
        JsonObject card = new JsonObject();
        card.addProperty("postcard_template", 1);
        card.addProperty("postcard_front_url", "http://images.example/front.jpg");
        order.postcard_list.add(card);
        // The order must succeed first, so its receiver exists on the server before either page
        // opens.
        assertTrue(new CreateOrderRequest(order).executeSyncOrThrowException().OK());
        AddressManagerActivity page = addresses();
        View mine = page.getWindow().getDecorView();
        // Both the name and the street must appear, which shows the row is this order's receiver.
        assertTrue(ScreenTexts.shows(mine, "王小明") && ScreenTexts.shows(mine, "长安街1号"));
        // a tap on the row picks that receiver for the order
        StartFlowTest.clickText(mine, "王小明");
        // The tap sets the page's result intent; its KEY_ADDRESS extra holds the picked Address,
        // which is checked by its street.
        Address picked = (Address) shadowOf(page).getResultIntent().getSerializableExtra(AddressManagerActivity.KEY_ADDRESS);
        assertEquals("长安街1号", picked.receive_address);

        // another user has no receiver: the order page shows no "Addresses", and the manager lists none of the first user's
        SignedInUser.signIn("13800138424");
        Application app = RuntimeEnvironment.getApplication();
        // Opened directly with a bare intent, because for this user the order page offers no
        // address manager to tap.
        AddressManagerActivity other = Robolectric.buildActivity(AddressManagerActivity.class, new Intent(app, AddressManagerActivity.class)).setup().get();
        MJMultipleStatusLayout status = other.findViewById(R.id.view_status);
        // Waiting for loading to end means an absent name reflects an empty list rather than one
        // not yet loaded.
        ScreenTexts.waitFor(() -> !status.isShowLoading());
        assertFalse(ScreenTexts.shows(other.getWindow().getDecorView(), "王小明"));
    }

    /** the address manager, opened by the order page's "Addresses" */
    private static AddressManagerActivity addresses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The order page is given a list holding one default PostCardItem.
        ArrayList<PostCardItem> cards = new ArrayList<>();
        cards.add(new PostCardItem());
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(app, OrderConfirmActivity.class).putParcelableArrayListExtra(OrderConfirmActivity.EXTRA_DATA_POSTCARD_LIST, cards)).setup().get();
        Thread.sleep(600);
        // the title bar shows "Addresses" once the user's receivers are known
        ScreenTexts.waitFor(() -> ScreenTexts.shows(confirm.getWindow().getDecorView(), confirm.getString(R.string.mj_postercard_order_address_manager)));
        StartFlowTest.clickText(confirm.getWindow().getDecorView(), confirm.getString(R.string.mj_postercard_order_address_manager));
        // The tap must start the manager, and that same intent, carrying whatever extras the order
        // page set, is used to build it.
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AddressManagerActivity.class.getName(), next.getComponent().getClassName());
        AddressManagerActivity page = Robolectric.buildActivity(AddressManagerActivity.class, next).setup().get();
        View root = page.getWindow().getDecorView();
        MJMultipleStatusLayout status = page.findViewById(R.id.view_status);
        ScreenTexts.waitFor(() -> !status.isShowLoading());
        // The failure message lists every text on screen, so a page stuck loading shows what it
        // was displaying.
        assertFalse(Shown.texts(root).toString(), status.isShowLoading());
        // Idles once more so that work posted when loading ends is applied before the caller reads
        // the rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return page;
    }
}

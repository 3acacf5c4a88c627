/*
 * Tests the order and payment flow from the menu through the place-order screen to the result
 * screen. order() picks Chicken Biryani on MenuItemsActivity and follows the started intent to
 * PlaceorderActivity. pickAddress stands in for AddressActivity by returning a real stub address
 * as the activity result. pay() chooses a payment mode and submits. payOnline follows the WebView
 * step by fetching the payment page and its link. The tests check the bill arithmetic, the coupon
 * rules, the need for an address, and what the Home or Reorder button closes after each outcome.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.aldalor.android.model.UserDetails;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceorderActivityTest {
    /**
     * Kept so that tests can check whether the menu screen is finished after the payment result.
     */
    private MenuItemsActivity menu;

    @Before
    public void setUp() {
        StubBackend.watchRequests();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Asserts that the activity most recently started by from is of the expected type, then builds
     * and sets it up from that same intent, so extras pass through as the app sent them.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Orders Chicken Biryani (250) from Spice Garden's menu and opens the place-order screen. */
    private PlaceorderActivity order(int biryanis) {
        menu = Robolectric.buildActivity(MenuItemsActivity.class, new Intent().putExtra("vendor_id", "101")).setup().get();
        StubBackend.settle();
        // Lets the grid lay out so that its child views exist before one is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = menu.itemsGrid.getChildAt(1);
        item.findViewById(R.id.tv_add).performClick();
        // Add leaves the count at zero, so biryanis increments give exactly that quantity;
        // order(2) gives a bill of 500.
        for (int i = 0; i < biryanis; i++) {
            item.findViewById(R.id.btn_inc).performClick();
        }
        menu.findViewById(R.id.rlPlaceOrder).performClick();
        return next(menu, PlaceorderActivity.class);
    }

    private static void coupon(PlaceorderActivity place) {
        place.findViewById(R.id.rl_coupon).performClick();
        StubBackend.settle();
    }

    private static void pickAddress(PlaceorderActivity place, String accessKey) throws Exception {
        place.findViewById(R.id.rl_address).performClick();
        // The place-order screen must start AddressActivity for a result, and tag the request with
        // "From" set to "placeOrder".
        ShadowActivity.IntentForResult request = shadowOf(place).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("placeOrder", request.intent.getStringExtra("From"));
        // The address is created on the stub first so that its id exists when proceed_pay later
        // refers to it.
        JSONObject added = StubBackend.call("add_newaddress", new JSONObject().put("address", "12 Lake Road")
                .put("house_num", "4B").put("landmark", "Park").put("address_type", "Home").put("sublocation_id", "11"), accessKey);
        UserDetails address = new UserDetails();
        address.setAddress("12 Lake Road");
        address.setAddressType("Home");
        address.setFlatNumber("4B");
        address.setLandmark("Park");
        address.setAddressId(added.getString("adress_id"));
        // Delivers RESULT_OK with the address as though AddressActivity had returned it.
        shadowOf(place).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("address", address));
    }

    private static void pay(PlaceorderActivity place, int mode) {
        place.findViewById(mode).performClick();
        place.findViewById(R.id.btn_makePayment).performClick();
        StubBackend.settle();
    }

    private static String fetch(String url) throws Exception {
        // Reads a stubbed backend page over a plain URL connection, as the WebView would load it.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Online payment: the payment page in the WebView, its link followed as the WebView would. */
    private PaymentSuccessActivity payOnline(PlaceorderActivity place, boolean paid) throws Exception {
        pay(place, R.id.radio_online);
        WebViewActivity web = next(place, WebViewActivity.class);
        String orderId = web.getIntent().getStringExtra("order_id");
        // The WebView must load the payment page for the order id that the place-order screen
        // passed in its intent.
        String page = "https://foodcart.example/app/payment/order/" + orderId;
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        if (paid) {
            // Marking the order paid before the page is fetched decides whether the stub reports
            // success or failure.
            StubBackend.markPaid(orderId);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(page));
        assertTrue(link.find());
        fetch(link.group(1));
        // Fetching the link tells the stub that the payment finished; the WebView client must then
        // take over that URL itself, returning true, and start the result screen.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, link.group(1)));
        return next(web, PaymentSuccessActivity.class);
    }

    @Test
    public void billWithCouponThenAddressAndCash() throws Exception {
        String key = StubBackend.loggedIn("promo123456");
        PlaceorderActivity place = order(2);
        ListView items = place.findViewById(R.id.list_item);
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Chicken Biryani", ((TextView) row.findViewById(R.id.tv_itemname)).getText().toString());
        assertEquals("*2", ((TextView) row.findViewById(R.id.tv_itemcount)).getText().toString());
        assertEquals("₹ 500", text(place, R.id.tv_totalItemsBill));
        // GST is 5 % of the item bill (25.0 of 500), and with 30 for delivery the total is 555.0;
        // the coupon then takes off 50 to give 505.0.
        assertEquals("₹ 25.0", text(place, R.id.tv_gstPrice));
        assertEquals("₹ 30", text(place, R.id.tv_delivert_charge));
        assertEquals("₹ 555.0", text(place, R.id.tv_totalbill));
        coupon(place);
        assertEquals(View.VISIBLE, place.findViewById(R.id.rl_referal_discount).getVisibility());
        assertEquals("₹ 50", text(place, R.id.tv_referal_discount));
        assertEquals("₹ 505.0", text(place, R.id.tv_totalbill));

        // The pay button stays hidden until an address is chosen, but a click still reaches its
        // handler, which must refuse with a toast and send no proceed_pay request.
        assertEquals(View.GONE, place.findViewById(R.id.btn_makePayment).getVisibility());
        pay(place, R.id.radio_cash);
        assertEquals("Please select delivery address", ShadowToast.getTextOfLatestToast());
        assertNull(StubBackend.sentTo("proceed_pay"));
        pickAddress(place, key);
        assertEquals("Address: 12 Lake Road", text(place, R.id.tv_address));
        assertEquals("Flat no: 4B", text(place, R.id.tv_flat));
        // Choosing an address shows the address lines and the payment-type choice.
        assertEquals(View.VISIBLE, place.findViewById(R.id.ll_paymentType).getVisibility());
        pay(place, R.id.radio_cash);
        assertTrue(StubBackend.sentTo("proceed_pay").getUrl().startsWith("https://"));
        PaymentSuccessActivity success = next(place, PaymentSuccessActivity.class);
        assertEquals("Payment success", text(success, R.id.tv_paymentstatus));
        success.findViewById(R.id.tv_home).performClick();
        // Home after success finishes the result, place-order and menu screens together.
        assertTrue(success.isFinishing() && place.isFinishing() && menu.isFinishing());
    }

    @Test
    public void couponRefusedUnder500OrWithoutReferral() throws Exception {
        StubBackend.loggedIn("promo123456");
        PlaceorderActivity place = order(1);
        coupon(place);
        // One biryani is 250, under the coupon minimum, so the bill stays at 250 + 12.5 + 30 =
        // 292.5.
        assertEquals("minimum order RS 500 for Referal coupon", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, place.findViewById(R.id.rl_referal_discount).getVisibility());
        assertEquals("₹ 292.5", text(place, R.id.tv_totalbill));

        // A user logged in with no referral code gets "No coupons" even when the bill reaches 500.
        StubBackend.loggedIn("");
        place = order(2);
        coupon(place);
        assertEquals("No coupons", ShadowToast.getTextOfLatestToast());
        assertEquals("₹ 555.0", text(place, R.id.tv_totalbill));
    }

    @Test
    public void onlinePaymentPaidGoesHomeFailedReorders() throws Exception {
        String key = StubBackend.loggedIn("");
        PlaceorderActivity place = order(1);
        pickAddress(place, key);
        PaymentSuccessActivity success = payOnline(place, true);
        assertEquals("Payment success", text(success, R.id.tv_paymentstatus));
        assertEquals("Home", text(success, R.id.tv_home));
        success.findViewById(R.id.tv_home).performClick();
        // The WebView screen is reached through its static instance, because it was built inside
        // payOnline.
        assertTrue(WebViewActivity.instance.isFinishing() && place.isFinishing() && menu.isFinishing());

        place = order(1);
        pickAddress(place, key);
        success = payOnline(place, false);
        assertEquals("Payment failed", text(success, R.id.tv_paymentstatus));
        assertEquals("Reorder", text(success, R.id.tv_home));
        success.findViewById(R.id.tv_home).performClick();
        // Reorder after a failed payment closes only the WebView and result screens, leaving the
        // place-order and menu screens open to try again.
        assertTrue(WebViewActivity.instance.isFinishing() && success.isFinishing());
        assertFalse(place.isFinishing() || menu.isFinishing());
    }
}

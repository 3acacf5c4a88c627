/*
 * Tests the orders list that appears both in MainActivity's orders tab and in
 * OrdershistroyActivity. Each test logs in through StubBackend, places orders directly with
 * proceed_pay calls rather than through the UI, and then opens the screen and checks the rows that
 * the user_orders request fills. assertOrders holds the expectations shared by both screens: the
 * newest order comes first, and items, payment mode, status and total are shown for each row.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.aldalor.android.fragments.HomeFragment;
import in.aldalor.android.fragments.OrdersFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdershistroyActivityTest {
    /**
     * Access key of the user logged in for each test; the address and payment calls are sent with
     * it.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        StubBackend.watchRequests();
        key = StubBackend.loggedIn("");
    }

    /**
     * Creates a delivery address on the stub and returns the id it assigns, which proceed_pay
     * needs as del_address_id.
     */
    private String address() throws Exception {
        return StubBackend.call("add_newaddress", new JSONObject().put("address", "12 Lake Road")
                .put("house_num", "4B").put("sublocation_id", "11"), key).getString("adress_id");
    }

    private void placeOrders() throws Exception {
        String address = address();
        // Cart fields are underscore-joined lists in matching order: items 1002 and 1003 at 250
        // and 40, with quantities 2 and 3, give a sub_total of 500 + 120 = 620; the total of 681.0
        // adds 31 (5 %) and 30 for delivery.
        StubBackend.call("proceed_pay", new JSONObject().put("vendor_id", "101").put("cartitems", "1002_1003")
                .put("cartitems_prices", "250_40").put("cartquantity", "2_3").put("sub_total", 620)
                .put("total", 681.0).put("del_address_id", address).put("pay_mode", 2), key);
        // Single item of 50; the total of 82.5 is 50 + 2.5 + 30. This order uses pay_mode 1 and
        // the first one uses pay_mode 2, which the assertions show as "Online payment" and "Cash
        // on delivery".
        StubBackend.call("proceed_pay", new JSONObject().put("vendor_id", "102").put("cartitems", "1014")
                .put("cartitems_prices", "50").put("cartquantity", "1").put("sub_total", 50)
                .put("total", 82.5).put("del_address_id", address).put("pay_mode", 1), key);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertOrders(View screen) {
        ListView list = screen.findViewById(R.id.listview_orders);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_noorders).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Rows are built directly from the adapter with no parent reuse, so no layout pass is
        // needed to read them.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Green Bowl", text(newest, R.id.tv_order_venderName));
        // Only the item id and quantity were sent, so the name "Lemon Soda" must come back from
        // the backend's order data.
        assertEquals("Lemon Soda * 1", text(newest, R.id.tv_orderItems));
        assertEquals("Online payment", text(newest, R.id.tv_orderpaymentMode));
        assertEquals("Status: Pending", text(newest, R.id.tv_orderStatus));
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Chicken Biryani * 2, Butter Naan * 3", text(first, R.id.tv_orderItems));
        assertEquals("Cash on delivery", text(first, R.id.tv_orderpaymentMode));
        assertEquals("₹ 681", text(first, R.id.tv_order_total));
        assertTrue(StubBackend.sentTo("user_orders").getUrl().startsWith("https://"));
    }

    @Test
    public void ordersTabShowsEmptyTextThenTheOrdersPlaced() throws Exception {
        // The fragments are held in static fields; clearing them makes the test read the fragments
        // this activity creates rather than ones left from an earlier test.
        HomeFragment.instance = null;
        OrdersFragment.instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.lin_orders).performClick();
        StubBackend.settle();
        View tab = OrdersFragment.instance.getView();
        // The tab is opened before any order exists, so it must show the empty text and hide the
        // list.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_noorders).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.listview_orders).getVisibility());

        placeOrders();
        // Leaving for the home tab and coming back makes the orders tab load again, now with the
        // two orders placed.
        activity.findViewById(R.id.lin_home).performClick();
        StubBackend.settle();
        activity.findViewById(R.id.lin_orders).performClick();
        StubBackend.settle();
        assertOrders(OrdersFragment.instance.getView());
    }

    @Test
    public void historyListsTheOrdersPlaced() throws Exception {
        placeOrders();
        OrdershistroyActivity activity = Robolectric.buildActivity(OrdershistroyActivity.class).setup().get();
        StubBackend.settle();
        assertOrders(activity.findViewById(android.R.id.content));
    }

    @Test
    public void anItemNameWithAnUnderscoreIsShownWhole() throws Exception {
        // The total 271.5 is 230 + 11.5 + 30.
        StubBackend.call("proceed_pay", new JSONObject().put("vendor_id", "102").put("cartitems", "1016")
                .put("cartitems_prices", "230").put("cartquantity", "1").put("sub_total", 230)
                .put("total", 271.5).put("del_address_id", address()).put("pay_mode", 2), key);
        OrdershistroyActivity activity = Robolectric.buildActivity(OrdershistroyActivity.class).setup().get();
        StubBackend.settle();
        ListView list = activity.findViewById(R.id.listview_orders);
        // The item name contains an underscore even though cart lists use underscores as
        // separators, and the row must still show the whole name.
        assertEquals("Combo_Salad Wrap * 1", text(list.getAdapter().getView(0, null, list), R.id.tv_orderItems));
    }
}

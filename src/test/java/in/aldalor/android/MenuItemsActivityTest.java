/*
 * Tests the menu screen against StubBackend for two vendors. The first test checks the restaurant
 * header, then filtering by the in-layout search box, the toolbar search and the pure-veg switch,
 * then the per-item counters, the running total and the intent that opens the order screen. The
 * second test checks that two items with the same name from different menus stay separate in the
 * order. Each test builds its own activity after StubBackend.watchRequests() and calls
 * StubBackend.settle() before it reads any loaded data.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import in.aldalor.android.model.OrderDetails;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuItemsActivityTest {
    /**
     * Assigned inside each test; the helpers below read it, so they can only be called after the
     * activity is built.
     */
    private MenuItemsActivity activity;
    /**
     * Must be assigned before item() or click() is used, since both read grid children by
     * position.
     */
    private GridView grid;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View item(int position) {
        // Advances the main looper by 100 ms so pending posted work, such as laying out the grid
        // after a data change, runs before a child is read; without this getChildAt can return a
        // stale or missing view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.getChildAt(position);
    }

    /**
     * Positions are visible grid children, not adapter positions, so they match only while the
     * grid is unfiltered or every wanted row is on screen.
     */
    private void click(int position, int id) {
        item(position).findViewById(id).performClick();
    }

    @Test
    public void menuFiltersCountsAndOrders() {
        StubBackend.watchRequests();
        activity = Robolectric.buildActivity(MenuItemsActivity.class,
                new Intent().putExtra("vendor_id", "101")).setup().get();
        StubBackend.settle();
        assertEquals("Spice Garden", text(R.id.restName));
        assertEquals("North Indian, Biryani", text(R.id.restType));
        assertEquals("30 mins", text(R.id.tv_restDeliveryTime));
        assertEquals("4.4", text(R.id.tv_restRating));
        assertEquals("400", text(R.id.tv_approx));
        grid = activity.findViewById(R.id.grid_menuItems);
        // The unfiltered menu of vendor 101 has six items, and Paneer Tikka sits at position 0.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Paneer Tikka", ((TextView) item(0).findViewById(R.id.itemName)).getText().toString());

        SearchView box = activity.findViewById(R.id.serachitem);
        // Each query is cleared before the next check so that only one filter is active; the later
        // count of 6 shows that an empty query restores the full list.
        box.setQuery("naan", false);
        assertEquals(1, grid.getAdapter().getCount());
        box.setQuery("", false);
        SearchView menuSearch = (SearchView) ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // The upper-case query still matches "Paneer Tikka", so the toolbar search ignores case.
        menuSearch.setQuery("TIKKA", false);
        assertEquals(1, grid.getAdapter().getCount());
        menuSearch.setQuery("", false);
        assertEquals(6, grid.getAdapter().getCount());

        Switch pureVeg = activity.findViewById(R.id.switch_pureVeg);
        // Pure veg keeps 4 of the 6 items; adding the query "chicken" on top leaves nothing, and
        // the empty-list text becomes visible.
        pureVeg.setChecked(true);
        assertEquals(4, grid.getAdapter().getCount());
        box.setQuery("chicken", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noItems).getVisibility());
        box.setQuery("", false);
        pureVeg.setChecked(false);
        assertEquals(6, grid.getAdapter().getCount());

        // After Add the stepper shows but the place-order bar stays hidden; two increments then
        // give a count of 2, so in this test the count starts at zero after Add.
        click(0, R.id.tv_add);
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.rl_inc).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlPlaceOrder).getVisibility());
        click(0, R.id.btn_inc);
        click(0, R.id.btn_inc);
        click(1, R.id.tv_add);
        click(1, R.id.btn_inc);
        assertEquals("2", ((TextView) item(0).findViewById(R.id.tv_itemCount)).getText().toString());
        // Traced prices: item 0 costs 180 and item 1 costs 250, so 2 × 180 + 1 × 250 = 610; one
        // decrement on item 0 gives 430, and taking item 1 back to zero gives 180.
        assertEquals("₹ 610", text(R.id.tv_itemtotalPrice));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPlaceOrder).getVisibility());
        click(0, R.id.btn_desc);
        assertEquals("₹ 430", text(R.id.tv_itemtotalPrice));
        click(1, R.id.btn_desc);
        assertEquals("₹ 180", text(R.id.tv_itemtotalPrice));
        // When an item's count drops to zero its stepper is replaced by the Add button again.
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.tv_add).getVisibility());

        activity.findViewById(R.id.rlPlaceOrder).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceorderActivity.class.getName(), order.getComponent().getClassName());
        // The order map is keyed by item id, so "1001" is item 0, left with a quantity of 1 after
        // the decrement.
        HashMap<String, OrderDetails> items = (HashMap<String, OrderDetails>) order.getSerializableExtra("order_items");
        assertEquals(1, items.size());
        assertEquals(1, items.get("1001").getQuantity());
        assertEquals("101", order.getStringExtra("vendor_id"));
        assertEquals("Spice Garden", order.getStringExtra("rest_name"));

        // Taking the last ordered item to zero hides the place-order bar again.
        click(0, R.id.btn_desc);
        assertEquals(View.GONE, activity.findViewById(R.id.rlPlaceOrder).getVisibility());
    }

    @Test
    public void sameNamedItemsOfTwoMenusAreBothOrdered() {
        StubBackend.watchRequests();
        activity = Robolectric.buildActivity(MenuItemsActivity.class,
                new Intent().putExtra("vendor_id", "102")).setup().get();
        StubBackend.settle();
        grid = activity.findViewById(R.id.grid_menuItems);
        ((SearchView) activity.findViewById(R.id.serachitem)).setQuery("fruit bowl", false);
        // Vendor 102 has two menu items named "fruit bowl"; both match the query, so positions 0
        // and 1 are the two of them.
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            click(i, R.id.tv_add);
            click(i, R.id.btn_inc);
        }
        activity.findViewById(R.id.rlPlaceOrder).performClick();
        PlaceorderActivity place = Robolectric.buildActivity(PlaceorderActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Both rows reach the order screen because items are keyed by id and not by name; 190 is
        // the sum of the two prices at one each.
        assertEquals(2, ((ListView) place.findViewById(R.id.list_item)).getAdapter().getCount());
        assertEquals("₹ 190", ((TextView) place.findViewById(R.id.tv_totalItemsBill)).getText().toString());
    }
}

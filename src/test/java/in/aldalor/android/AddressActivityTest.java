/*
 * Checks the saved-address list. Opened from placing an order, picking a row returns that address
 * to the caller; a reply without the list ends in an error toast with the progress dialog closed.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.aldalor.android.model.UserDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @Test
    public void pickingAnAddressFromPlaceOrderReturnsIt() throws Exception {
        StubBackend.watchRequests();
        String accessKey = StubBackend.loggedIn("");
        // Stores the address straight through the backend, so the list has one entry before the
        // screen opens; the house_num value comes back shown as the flat number.
        StubBackend.call("add_newaddress", new JSONObject().put("address", "4 Lake Road").put("house_num", "7B")
                .put("landmark", "Park").put("address_type", "Home").put("sublocation_id", "11"), accessKey);
        // Opened with From set to placeOrder, a row click returns the picked address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("From", "placeOrder");
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        StubBackend.settle();

        ListView list = activity.findViewById(R.id.listview_address);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Address: 4 Lake Road", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("Flat no: 7B", ((TextView) row.findViewById(R.id.tv_flat)).getText().toString());
        list.performItemClick(row, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The row's whole UserDetails comes back as a serializable extra under "address".
        UserDetails picked = (UserDetails) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        assertEquals("4 Lake Road", picked.getAddress());
        assertEquals("Home", picked.getAddressType());
        assertTrue(activity.isFinishing());
        assertTrue(StubBackend.sentTo("user_address_list").getUrl().startsWith("https://"));
    }

    @Test
    public void aReplyLackingTheListClosesTheProgressAndSaysSo() throws Exception {
        StubBackend.watchRequests();
        StubBackend.loggedIn("");
        // partialNext makes the next address-list reply arrive without its list, which is the case
        // this test checks the screen can handle.
        StubBackend.partialNext("user_address_list");
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        StubBackend.settle();
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress dialog, and it must be dismissed on this failure path
        // too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

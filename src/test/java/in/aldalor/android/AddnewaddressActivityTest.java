/*
 * Drives the new-address screen in Robolectric against StubBackend, with the location permissions
 * granted. It covers saving from the toolbar icon and from the menu, the field checks, the path
 * from map and location fix to geocoder, and the dialog shown when no provider is on. open settles
 * the backend after setup, so pending replies have reached the screen before any selection is
 * made. Geocoding answers through DeviceGeocoder, which also records whether a lookup ran on the
 * main thread.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering the shadow here makes every Geocoder the app creates answer through DeviceGeocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddnewaddressActivityTest.DeviceGeocoder.class)
public class AddnewaddressActivityTest {
    /**
     * The session key from setUp; the menu-save test uses it to read the stored addresses straight
     * from the backend.
     */
    private String accessKey;

    /**
     * The device's geocoder: names the place at the coordinates asked for. Robolectric's
     * ShadowGeocoder keeps its answer per Geocoder, and the app makes a new one for each lookup.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Volatile because lookups run off the test thread. The |= keeps the flag true once any
         * call runs on the main looper, so a test resets it before opening the screen.
         */
        static volatile boolean askedOnMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            askedOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
            Address address = new Address(Locale.getDefault());
            // Locale.ROOT fixes the decimal point and %.2f rounds to two places, so 12.97, 77.59
            // yields "Near 12.97, 77.59" whatever the default locale is.
            address.setAddressLine(0, String.format(Locale.ROOT, "Near %.2f, %.2f", latitude, longitude));
            return List.of(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        StubBackend.watchRequests();
        // Logs in a user with no saved addresses, so the list screen starts on its empty label.
        accessKey = StubBackend.loggedIn("");
        // granted, Dexter answers at once and starts no DexterActivity that would be left asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private AddnewaddressActivity open(Intent intent) {
        // setup takes the screen through create, start and resume; settling afterwards lets
        // pending backend replies reach it.
        AddnewaddressActivity activity = Robolectric.buildActivity(AddnewaddressActivity.class, intent).setup().get();
        StubBackend.settle();
        return activity;
    }

    private void fill(Activity activity, String address, String flat) {
        ((EditText) activity.findViewById(R.id.edt_address)).setText(address);
        ((EditText) activity.findViewById(R.id.edt_flat)).setText(flat);
    }

    private void selectSublocation(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.sublocation_spinner)).setSelection(position);
        // Settles so that anything the selection sets off has finished before the next step.
        StubBackend.settle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void savedFromTheToolbarIconClosesAndTheListReloads() {
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("From", "Profile")).setup().get();
        StubBackend.settle();
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.tv_noAddress).getVisibility());
        addresses.findViewById(R.id.tv_addnewAddress).performClick();
        // The add link starts the new-address screen for a result. Its intent is reused below,
        // both to open that screen and to deliver the result back.
        Intent started = shadowOf(addresses).getNextStartedActivityForResult().intent;

        AddnewaddressActivity activity = open(started);
        Spinner spinner = activity.findViewById(R.id.sublocation_spinner);
        // Six entries: a prompt at position 0, then five sub-locations, with Lake View at position
        // 1.
        assertEquals(6, spinner.getAdapter().getCount());
        assertEquals("Select your location", text(spinner.getAdapter().getView(0, null, spinner), R.id.tv_spinner));
        assertEquals("Lake View", text(spinner.getAdapter().getView(1, null, spinner), R.id.tv_spinner));
        selectSublocation(activity, 1);
        fill(activity, "9 Hill Street", "12A");
        activity.findViewById(R.id.iv_save).performClick();
        StubBackend.settle();
        // The save finishes the screen with RESULT_OK, and its request went to an https URL.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(StubBackend.sentTo("add_newaddress").getUrl().startsWith("https://"));

        // Hands the saved screen's result to the list screen, which reloads. With no radio button
        // chosen, the type shows as Other.
        shadowOf(addresses).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        StubBackend.settle();
        ListView list = addresses.findViewById(R.id.listview_address);
        assertEquals(View.GONE, addresses.findViewById(R.id.tv_noAddress).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Other", text(row, R.id.tv_addresstype));
        assertEquals("Address: 9 Hill Street", text(row, R.id.tv_address));
        assertEquals("Flat no: 12A", text(row, R.id.tv_flat));
    }

    @Test
    public void menuSaveChecksTheFieldsThenSavesTheCheckedType() throws Exception {
        AddnewaddressActivity activity = open(new Intent());
        // With both fields empty the field check fires first. With the fields filled but the
        // spinner still on its prompt, the location check fires next.
        shadowOf(activity).clickMenuItem(R.id.addSave);
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
        fill(activity, "9 Hill Street", "12A");
        shadowOf(activity).clickMenuItem(R.id.addSave);
        assertEquals("Please select location", ShadowToast.getTextOfLatestToast());

        selectSublocation(activity, 4);
        activity.findViewById(R.id.radio_work).performClick();
        shadowOf(activity).clickMenuItem(R.id.addSave);
        StubBackend.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reads the stored list straight from the backend with the saved key; the list reply names
        // the flat field door_no.
        JSONObject saved = StubBackend.call("user_address_list", new JSONObject(), accessKey)
                .getJSONArray("addressdata").getJSONObject(0);
        assertEquals("Work", saved.getString("address_type"));
        assertEquals("12A", saved.getString("door_no"));
    }

    @Test
    public void deviceLocationSetsMarkerCameraAndAddressAndAMapClickMovesThem() {
        // The simulated fix is set before the screen opens, so the screen's location request is
        // answered as it starts.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(here);
        DeviceGeocoder.askedOnMainThread = false;
        ActivityController<AddnewaddressActivity> screen = Robolectric.buildActivity(AddnewaddressActivity.class).setup();
        StubBackend.settle();
        AddnewaddressActivity activity = screen.get();
        // A one-slot array lets the lambda hand the map out. map[0] is read at once, so the test
        // needs the callback to run before getMapAsync returns.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        EditText address = activity.findViewById(R.id.edt_address);

        assertEquals(1, map[0].getMarkers().size());
        assertEquals(12.97, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(77.59, map[0].getCamera().target.longitude, 1e-9);
        // Uses await because the address comes from a lookup off the main thread and arrives
        // later.
        StubBackend.await(() -> address.getText().toString().equals("Near 12.97, 77.59"));

        map[0].performClick(new LatLng(13.05, 77.62));
        // Still one marker after the click: the old marker is replaced, not joined by a second.
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(13.05, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(13.05, map[0].getCamera().target.latitude, 1e-9);
        StubBackend.await(() -> address.getText().toString().equals("Near 13.05, 77.62"));
        assertFalse(DeviceGeocoder.askedOnMainThread);

        // The screen registers itself for location updates and unregisters on destroy, so no
        // listener outlives it.
        assertTrue(locations.getLocationUpdateListeners().contains(activity));
        screen.destroy();
        assertFalse(locations.getLocationUpdateListeners().contains(activity));
    }

    @Test
    public void noLocationProviderShowsTheLocationDialog() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open(new Intent());
        boolean shown = false;
        // Other dialogs, such as the progress dialog, may also have been shown, so all of them are
        // searched for one that is showing with this title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog.isShowing() && "Location".equals(shadowOf((AlertDialog) dialog).getTitle().toString());
        }
        assertTrue(shown);
    }
}

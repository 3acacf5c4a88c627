/*
 * Lets the user pick an address on a map and send it to the server as a new address. On create it
 * wires the form, reads a last known location from the providers (behind Dexter permission checks
 * from Android M on) and requests the sublocation list for the spinner. A location goes through
 * applyLocation to onMapReady, which places a marker, centers the camera and reverse-geocodes the
 * point into the address field on a single worker thread; map taps repeat that for the tapped
 * point. latitude, longitude and sublocationId are shared state read by saveAddress, and a
 * successful save reply in onResponse closes the activity with RESULT_OK.
 */
package in.aldalor.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.aldalor.android.adapters.SpinnerAdapter;
import in.aldalor.android.model.ItemDetails;
import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the location, map and network callback; the GoogleApiClient callbacks and
 * the marker drag callbacks are empty.
 */
public class AddnewaddressActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback, ResponseCallback {

    EditText addressInput, landmarkInput, houseNumInput;
    RadioGroup addressTypeGroup;
    ImageView backButton, saveButton;


    private GoogleMap googleMap;

    Context context;

    PreferencesManager sessionStore;

    Toolbar toolbar;

    ApiClient apiRequest;

    LocationManager locationManager;
    Location lastLocation;

    private AlertDialog permissionDialog;

    AlertDialog locationDialog;

    /**
     * These start at 0.0 until a last known location or a map tap replaces them; saveAddress sends
     * whatever they hold as lat and long.
     */
    Double latitude = 0.0, longitude = 0.0;

    /**
     * Holds the spinner rows from the sublocation reply. Index 0 is always the placeholder row, so
     * spinner positions and list indices line up.
     */
    private ArrayList<ItemDetails> sublocations;
    Spinner sublocationSpinner;
    /**
     * Empty means no real sublocation is chosen, and both save paths refuse to save while it is
     * empty.
     */
    private String sublocationId = "";

    /**
     * Set when a dialog sends the user to a settings screen, so that onPostResume reruns
     * startLocationUpdates. It is cleared only when a last known location is applied or
     * permissions are reported denied, so until then every resume retries.
     */
    Boolean returnedFromSettings = false;

    /**
     * A single thread runs the geocoder lookups one at a time, and onDestroy shuts it down.
     */
    private final ExecutorService geocoderWorker = Executors.newSingleThreadExecutor();

    String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Provider states captured by startLocationUpdates and read later inside the Dexter callback.
     */
    boolean gpsEnabled = false, networkEnabled = false;

    /**
     * Returns the first geocoder match's address lines joined by newlines, with the last newline
     * removed by trimTrailingSpaces; for example, the lines "A" and "B" give "A\nB". Any exception
     * from the lookup or from reading the list is caught and leaves the empty string.
     */
    private String reverseGeocode(double lat, double lng) {
        String addressString = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one match, so only index 0 is read below.
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            if (addressList != null) {
                Address address = addressList.get(0);
                StringBuilder stringBuilder = new StringBuilder("");
                // The loop bound is inclusive; with no address lines the max index is -1 and the
                // loop adds nothing, so the result is empty.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    stringBuilder.append(address.getAddressLine(i)).append("\n");
                }
                addressString = trimTrailingSpaces(stringBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressString;
    }


    // The lookup may go out to the network, so it runs on the worker; one worker keeps the answers
    // in the order of the taps.
    private void showAddressOf(final double lat, final double lng) {
        geocoderWorker.execute(new Runnable() {
            @Override
            public void run() {
                final String address = reverseGeocode(lat, lng);
                // setText has to run on the UI thread, so the geocoded text is posted back from
                // the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addressInput.setText(address);
                    }
                });
            }
        });
    }

    /**
     * Stores the location's coordinates and asks the map fragment for its map; the marker, camera
     * and address follow in onMapReady once the map is ready.
     */
    private void applyLocation(Location location) {

        longitude = location.getLongitude();
        latitude = location.getLatitude();

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

    }

    /**
     * Reads which providers are on; with neither, it only shows the enable-location dialog.
     * Otherwise GPS is queried first and the network provider second, each registering for updates
     * every 1000 ms with no minimum distance and applying its last known location if there is one.
     * When both have one, the network location is applied last and its coordinates stay. Before
     * Android M this runs directly; from M on it runs only after Dexter reports both location
     * permissions granted.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getApplicationContext().getSystemService
                (Context.LOCATION_SERVICE);
        // getting GPS status
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // getting network status
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!gpsEnabled && !networkEnabled) {
            // no location provider is enabled
            showLocationDisabledDialog();
        } else {
            // Runtime permission requests exist only from Android M on, so older versions use the
            // providers straight away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // First get location from GPS Provider
                if (gpsEnabled) {
                    lastLocation = null;
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0, AddnewaddressActivity.this);
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            Log.e("latitude", "" + lastLocation.getLatitude());
                            Log.e("longitude", "" + lastLocation.getLongitude());
                            returnedFromSettings = false;
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            applyLocation(lastLocation);
                        } else
                            Log.e("location", "null");
                    } else {
                        Log.e("locationManager", "null");
                    }
                }
                //get the location from the network provider
                if (networkEnabled) {
                    lastLocation = null;
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000,
                            0, AddnewaddressActivity.this);
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            Log.e("latitude", "" + lastLocation.getLatitude());
                            Log.e("longitude", "" + lastLocation.getLongitude());
                            returnedFromSettings = false;
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            applyLocation(lastLocation);
                        } else Log.e("location", "null");
                    } else Log.e("locationManager", "null");
                }
            } else {

                // Both location permissions are requested together, and the listener runs once the
                // user has answered.
                Dexter.withActivity(this)
                        .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                // Any denial first dismisses an earlier permission dialog and then
                                // shows a new one, so only one is on screen.
                                if (report.getDeniedPermissionResponses().size() != 0) {
                                    returnedFromSettings = false;
                                    if (permissionDialog != null && permissionDialog.isShowing())
                                        permissionDialog.dismiss();
                                    showPermissionDeniedDialog();
                                }
                                // The providers are queried only when every permission is granted;
                                // a partial grant leaves the location unset.
                                if (report.areAllPermissionsGranted()) {
                                    // First get location from GPS Provider
                                    if (gpsEnabled) {
                                        lastLocation = null;
                                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0, AddnewaddressActivity.this);

                                        if (locationManager != null) {
                                            lastLocation = locationManager
                                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                            if (lastLocation != null) {
                                                Log.e("latitude", "" + lastLocation.getLatitude());
                                                Log.e("longitude", "" + lastLocation.getLongitude());
                                                returnedFromSettings = false;
                                                latitude = lastLocation.getLatitude();
                                                longitude = lastLocation.getLongitude();
                                                applyLocation(lastLocation);
                                            }
                                        }
                                    }
                                    //get the location from the network provider
                                    if (networkEnabled) {
                                        lastLocation = null;
                                        locationManager.requestLocationUpdates(
                                                LocationManager.NETWORK_PROVIDER,
                                                1000,
                                                0, AddnewaddressActivity.this);
                                        if (locationManager != null) {
                                            lastLocation = locationManager
                                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                            if (lastLocation != null) {
                                                Log.e("latitude", "" + lastLocation.getLatitude());
                                                Log.e("longitude", "" + lastLocation.getLongitude());
                                                returnedFromSettings = false;
                                                latitude = lastLocation.getLatitude();
                                                longitude = lastLocation.getLongitude();
                                                applyLocation(lastLocation);
                                            }
                                        }
                                    }

                                }
                                report.isAnyPermissionPermanentlyDenied();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken token) {
                                // Goes straight on to the system permission prompt without showing
                                // a rationale first.
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {

                    }
                })
                        .onSameThread()
                        .check();
            }
        }
    }

    /**
     * Builds the POST body from the current coordinates, the form fields, the address type and
     * sublocationId, then shows the progress dialog and sends the request tagged "addAddress",
     * which onResponse matches to close the dialog and handle the result. Both callers first check
     * connectivity, a non-blank address and house number, and a chosen sublocation.
     */
    private void saveAddress() {
        JSONObject params = new JSONObject();
        try {
            params.put("lat", latitude);
            params.put("long", longitude);
            params.put("address", addressInput.getText().toString());
            params.put("house_num", houseNumInput.getText().toString());
            params.put("landmark", landmarkInput.getText().toString());
            // RadioGroup reports -1 when no button is checked; then the type falls back to
            // "Other", and otherwise the checked button's label is sent.
            if (addressTypeGroup.getCheckedRadioButtonId() == -1) {
                params.put("address_type", "Other");
            } else {
                RadioButton addressType = (RadioButton) findViewById(addressTypeGroup.getCheckedRadioButtonId());
                params.put("address_type", addressType.getText());
            }
            params.put("sublocation_id", sublocationId);
            ProgressDialogHelper.showProgressDialog(context);
            apiRequest.sendRequest("https://shop.example/app/restapi/add_newaddress", params, Request.Method.POST,
                    "Addnewaddress", "addAddress");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This dialog cannot be cancelled, and its only button leads to this app's settings page, so
     * the user leaves it only by going there.
     */
    private void showPermissionDeniedDialog() {
        permissionDialog = new AlertDialog.Builder(context).create();
        permissionDialog.setTitle("Need Permissions");
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setMessage("This app needs location permission to use this feature. You can grant them in app settings.");
        permissionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "GOTO SETTINGS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        openAppSettings();
                    }
                });

        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        permissionDialog.show();
    }


    /**
     * Flags the trip so that onPostResume retries location on return. This class does not read
     * request code 101; the return is handled through the flag.
     */
    private void openAppSettings() {
        returnedFromSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Scans from the end for the last non-whitespace character and cuts just after it. For
     * "A\nB\n", index 3 is a newline and index 2 is 'B', so substring(0, 3) gives "A\nB".
     */
    public String trimTrailingSpaces(String input) {
        // cut off trailing spaces and line breaks; an all-blank input is returned unchanged
        for (int i = input.length() - 1; i >= 0; i--) {
            if (!Character.isWhitespace(input.charAt(i))) {
                input = input.substring(0, i + 1);
                break;
            }
        }
        return input;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Runs after each applyLocation. The marker and the tap and drag listeners are set before the
     * permission check, so taps work even without permission. Zoom controls, the my-location
     * layer, the camera move to zoom 12 and the address lookup come after it, because
     * setMyLocationEnabled throws a SecurityException without a location permission.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (latitude != null && longitude != null) {
            LatLng location = new LatLng(latitude, longitude);
            googleMap.addMarker(new MarkerOptions().position(location));
            googleMap.setOnMarkerDragListener(this);
            googleMap.setOnMapClickListener(this);
            // nothing more to set up without a location permission
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .ACCESS_COARSE_LOCATION) !=
                    PackageManager
                            .PERMISSION_GRANTED) {
                return;
            }
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.setMyLocationEnabled(true);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12F));
            showAddressOf(latitude, longitude);
        }
    }

    /**
     * A tap replaces the picked point. Clearing the map removes the earlier marker, the new
     * coordinates become what saveAddress sends, and the geocoded text overwrites whatever the
     * user typed in the address field.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        googleMap.clear();

// Adding Marker on the touched location
        googleMap.addMarker(new MarkerOptions().position(latLng));
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12F));
        if (latitude != null && longitude != null) {
            showAddressOf(latitude, longitude);
        }

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * Only resultCode 5 is treated as a reply to parse; any other code dismisses the progress
     * dialog and shows the generic error toast. requestName tells the save reply apart from the
     * sublocation reply.
     */
    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        ToastHelper.logDebug(context, requestName + "--->" + response);
        if (resultCode == 5) {
            if (requestName.equalsIgnoreCase("addAddress")) {
                ProgressDialogHelper.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");
                    // A true status ends the activity with RESULT_OK, which AddressActivity uses
                    // to reload its list. A false status shows the server's message and keeps the
                    // form open.
                    if (status) {

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        ProgressDialogHelper.dismissProgressDialog();
                        ToastHelper.showToast(context, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            } else if (requestName.equalsIgnoreCase("userSublocaion")) {
                ProgressDialogHelper.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {

                        JSONArray sublocationArray = jsonObject.getJSONArray("sublocations");
                        // The list is rebuilt from scratch with a placeholder first row whose id
                        // is empty, so selecting that row leaves sublocationId empty and blocks
                        // saving.
                        sublocations = new ArrayList<>();
                        ItemDetails sublocModelItem = new ItemDetails();
                        sublocModelItem.setSubLocationName("Select your location");
                        sublocModelItem.setSubLocationId("");
                        sublocModelItem.setLocationId("");
                        sublocations.add(sublocModelItem);

                        for (int i = 0; i < sublocationArray.length(); i++) {
                            ItemDetails sublocModel = new ItemDetails();
                            JSONObject subObj = sublocationArray.getJSONObject(i);
                            sublocModel.setLocationId(subObj.getString("location_id"));
                            sublocModel.setSubLocationId(subObj.getString("sub_location_id"));
                            sublocModel.setSubLocationName(subObj.getString("sub_location_name"));
                            sublocations.add(sublocModel);
                        }
                        SpinnerAdapter locAdapter = new SpinnerAdapter(context, sublocations, "sublocation");
                        sublocationSpinner.setAdapter(locAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            }
        } else
        {
            ProgressDialogHelper.dismissProgressDialog();
            ToastHelper.showToastResource(context, R.string.something_wrong);
        }
    }

    @Override
    public void onRequestQueued(String caller, String requestName) {

    }

    /**
     * Views and the ApiClient are set up before startLocationUpdates and loadSublocations, since
     * those and the click handlers use them. The toolbar's up arrow returns RESULT_CANCELED, while
     * the back image only calls finish, which leaves the default cancelled result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewaddress);
        addressInput = (EditText) findViewById(R.id.edt_address);
        landmarkInput = (EditText) findViewById(R.id.edt_landmark);
        houseNumInput = (EditText) findViewById(R.id.edt_flat);
        backButton = (ImageView) findViewById(R.id.iv_back);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        addressTypeGroup = (RadioGroup) findViewById(R.id.radio_addressType);
        context = AddnewaddressActivity.this;
        apiRequest = new ApiClient(AddnewaddressActivity.this, context);
        sublocationSpinner = (Spinner) findViewById(R.id.sublocation_spinner);
        sessionStore = new PreferencesManager(context);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Add address");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkChecker connectionDetector = new NetworkChecker(context);
                if (connectionDetector.isConnected()) {
                    // Coordinates, a non-blank address and a non-blank house number are required
                    // before the sublocation is checked; the landmark may stay empty.
                    if (latitude != null && longitude != null && !TextUtils.isEmpty(addressInput.getText().toString().trim()) && !TextUtils.isEmpty(houseNumInput.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(sublocationId)) {
                            saveAddress();
                        } else {
                            ToastHelper.showToast(context, "Please select location");
                        }
                    } else {
                        ToastHelper.showToast(context, "Please fill all details");
                    }
                } else {
                    ToastHelper.showToastResource(context, R.string.check_connection);
                }
            }
        });
        startLocationUpdates();
        NetworkChecker connectionDetector = new NetworkChecker(context);
        if (connectionDetector.isConnected()) {
            loadSublocations();
        } else {
            ToastHelper.showToastResource(context, R.string.check_connection);
        }
        sublocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder row, so it maps to an empty id; position 2, for
                // example, takes the id of the second server entry.
                sublocationId = position == 0 ? "" : sublocations.get(position).getSubLocationId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends an empty POST body tagged "userSublocaion"; onResponse fills the spinner from the
     * reply and dismisses the progress dialog shown here.
     */
    public void loadSublocations() {
        JSONObject params = new JSONObject();
        ProgressDialogHelper.showProgressDialog(context);
        apiRequest.sendRequest("http://shop.example/app/restapi/address_sublocations", params, Request.Method.POST, "Addnewlocation", "userSublocaion");
    }

    /**
     * This dialog cannot be cancelled. It sets returnedFromSettings before opening location
     * settings, so on return onPostResume dismisses it and checks the providers again.
     */
    public void showLocationDisabledDialog() {
        locationDialog = new AlertDialog.Builder(context).create();
        locationDialog.setTitle("Location");
        locationDialog.setCancelable(false);
        locationDialog.setCanceledOnTouchOutside(false);
        locationDialog.setMessage("Please enable location to server better");
        locationDialog.setButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                returnedFromSettings = true;
                dialog.cancel();
                try {
                    Intent callGPSSettingIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(callGPSSettingIntent, 0);
                } catch (Exception ex) {
                    // If the location settings screen cannot be opened, the general settings
                    // screen is tried, and if that also fails only a toast is shown.
                    try {
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    } catch (Exception e) {
                        Toast.makeText(context, "Please enable gps location", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        locationDialog.show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addaddress, menu);
        return true;
    }

    /**
     * Stops the provider updates registered in startLocationUpdates. The geocoder worker finishes
     * lookups already queued but accepts no new ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        geocoderWorker.shutdown();
    }

    /**
     * Updates are requested but ignored here; only the last known location read in
     * startLocationUpdates is used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * The menu save item runs the same checks as the save image before calling saveAddress, and
     * every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addSave) {
            NetworkChecker connectionDetector = new NetworkChecker(context);
            if (connectionDetector.isConnected()) {
                if (latitude != null && longitude != null && !TextUtils.isEmpty(addressInput.getText().toString().trim()) && !TextUtils.isEmpty(houseNumInput.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(sublocationId)) {
                        saveAddress();
                    } else {
                        ToastHelper.showToast(context, "Please select location");
                    }
                } else {
                    ToastHelper.showToast(context, "Please fill all details");
                }
            } else {
                ToastHelper.showToastResource(context, R.string.check_connection);
            }
        }
        return true;
    }

    /**
     * After a settings trip, the leftover enable-location dialog is dismissed and the providers
     * and permissions are checked again.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (returnedFromSettings) {

            if (locationDialog != null && locationDialog.isShowing())
                locationDialog.dismiss();
            startLocationUpdates();
        }
    }


    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}

/*
 * Lists the saved addresses returned by the server and, when opened for placing an order, hands
 * the tapped one back to the caller. onCreate wires the views and adapter and loads the list, and
 * onResponse parses the reply into addresses and shows either the list or the empty-state text.
 * The add link opens AddnewaddressActivity with request code 100, and a RESULT_OK back from it
 * triggers a reload.
 */
package in.aldalor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;

import in.aldalor.android.adapters.AddressAdapter;
import in.aldalor.android.model.UserDetails;
import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Read from the "From" extra; only "placeOrder", in any letter case, makes item taps return an
     * address.
     */
    private String fromScreen;
    private Context context;

    PreferencesManager sessionStore;
    TextView addAddressText;
    TextView noAddressText;

    ApiClient apiRequest;
    ListView listView;
    AddressAdapter addressAdapter;
    /**
     * Each successful reply replaces this list and hands it to the adapter, so item positions
     * index into it.
     */
    ArrayList<UserDetails> addresses = new ArrayList<>();

    ImageView backButton;

    /**
     * Sends an empty POST body tagged "getAddress"; onResponse dismisses the progress dialog shown
     * here.
     */
    private void loadAddresses() {
        ProgressDialogHelper.showProgressDialog(context);
        JSONObject params = new JSONObject();
        apiRequest.sendRequest("https://shop.example/app/restapi/user_address_list", params, Request.Method.POST,
                "AddressActivity", "getAddress");
    }

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        ToastHelper.logDebug(context, response);
        // Only resultCode 5 is parsed; any other code ends in the generic error toast.
        if (resultCode == 5) {
            if (requestName.equalsIgnoreCase("getAddress")) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {

                        JSONArray msgArray = jsonObject.getJSONArray("addressdata");
                        addresses = new ArrayList<>();
                        for (int i = 0; i < msgArray.length(); i++) {
                            UserDetails addressModel = new UserDetails();
                            JSONObject eachMsgObj = msgArray.getJSONObject(i);
                            addressModel.setAddress(eachMsgObj.getString("address"));
                            addressModel.setAddressType(eachMsgObj.getString("address_type"));
                            addressModel.setFlatNumber(eachMsgObj.getString("door_no"));
                            addressModel.setLandmark(eachMsgObj.getString("land_mark"));
                            addressModel.setAddressId(eachMsgObj.getString("adress_id"));
                            // Inserting at index 0 reverses the server order, so entries A, B, C
                            // become C, B, A.
                            addresses.add(0, addressModel);
                        }
                        addressAdapter.setAddresses(addresses);
                        // Visibility follows the adapter's count, so an empty array shows the
                        // no-address text instead of the list.
                        if (addressAdapter.getCount() == 0) {
                            noAddressText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noAddressText.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        ProgressDialogHelper.dismissProgressDialog();

                    } else {
                        // A false status shows the empty state without a toast.
                        ProgressDialogHelper.dismissProgressDialog();
                        noAddressText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogHelper.dismissProgressDialog();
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
     * Reloads only when AddnewaddressActivity, opened with code 100, finished with RESULT_OK after
     * a successful save; a cancel leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            NetworkChecker connectionDetector = new NetworkChecker(context);
            if (connectionDetector.isConnected()) {
                loadAddresses();
            } else {
                ToastHelper.showToastResource(context, R.string.check_connection);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addnewAddress:
                startActivityForResult(new Intent(context, AddnewaddressActivity.class), 100);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        addAddressText = (TextView) findViewById(R.id.tv_addnewAddress);
        listView = (ListView) findViewById(R.id.listview_address);
        noAddressText = (TextView) findViewById(R.id.tv_noAddress);
        context = AddressActivity.this;
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("From")) {
                fromScreen = getIntent().getStringExtra("From");
            }
        }
        addAddressText.setOnClickListener(this);
        apiRequest = new ApiClient(AddressActivity.this, context);
        sessionStore = new PreferencesManager(context);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Address");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressAdapter = new AddressAdapter(context, addresses);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside the order flow, taps do nothing. In it, the tapped address goes back as
                // the "address" extra with RESULT_OK.
                if ("placeOrder".equalsIgnoreCase(fromScreen)) {
                    Intent intent = new Intent();
                    intent.putExtra("address", addresses.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        NetworkChecker connectionDetector = new NetworkChecker(context);
        if (connectionDetector.isConnected()) {
            loadAddresses();
        } else {
            ToastHelper.showToastResource(context, R.string.check_connection);
        }
    }
}

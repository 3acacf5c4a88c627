/*
 * Fetches the user's past orders and lists them. onCreate attaches an OrderAdapter to the list
 * and, when connected, loadOrders posts an empty JSON body. onResponse turns each order into a
 * PlaceDetails with a readable payment mode, status and items summary, hands the list to the
 * adapter, and switches between the list and the empty text. The progress dialog is shown in
 * loadOrders and dismissed in onResponse.
 */
package in.aldalor.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;

import in.aldalor.android.adapters.OrderAdapter;
import in.aldalor.android.model.PlaceDetails;
import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdershistroyActivity extends AppCompatActivity implements ResponseCallback{

    ApiClient apiClient;
    private Context context;
    TextView emptyText;
    private OrderAdapter ordersAdapter;
    ListView ordersList;
    ArrayList<PlaceDetails> orders = new ArrayList<>();
    PreferencesManager sessionManager;

    private void loadOrders() {
        ProgressDialogHelper.showProgressDialog(context);
        JSONObject object = new JSONObject();
        // The request body is empty. The requestName "orders" is what onResponse checks before
        // parsing.
        apiClient.sendRequest("https://app.example/app/restapi/user_orders", object, Request.Method.POST, "OrdersActivity", "orders");
    }
    /**
     * Parses only when resultCode is 5 and requestName is "orders". With code 5 and any other name
     * it does nothing. Any other code shows the generic error.
     */
    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        ToastHelper.logDebug(context, response);
        if (resultCode == 5) {
            if (requestName.equalsIgnoreCase("orders")) {
                ProgressDialogHelper.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);

                    // A false status skips parsing, hides the list and shows the empty text.
                    if (object.getBoolean("status")) {
                        JSONArray ordersArray = object.getJSONArray("orders");
                        // A new list is built on every response, replacing the one given to the
                        // adapter in onCreate; setOrders passes the new list in below.
                        orders = new ArrayList<PlaceDetails>();
                        for (int i = 0; i < ordersArray.length(); i++) {
                            PlaceDetails details = new PlaceDetails();
                            JSONObject orderObject = ordersArray.getJSONObject(i);
                            details.setVendorName(orderObject.getString("vendor_name"));
                            details.setSubLocationName(orderObject.getString("sub_location_name"));
                            details.setTotal(getResources().getString(R.string.rs_symbol) + " " + orderObject.getString("total"));
                            details.setDate(orderObject.getString("create_date"));
                            String payMode = "";
                            // A pay_mode of "1" maps to online payment. Every other value maps to
                            // cash on delivery.
                            if (orderObject.getString("pay_mode").equalsIgnoreCase("1")) {
                                payMode = "Online payment";
                            } else {
                                payMode = "Cash on delivery";
                            }


                            details.setPaymentMode(payMode);
                            details.setPaymentStatus(orderObject.getString("payment_status"));
                            details.setQuantities(orderObject.getString("order_items_quantity"));
                            // Status codes "1" to "5" map to labels. Any other code leaves the
                            // status unset.
                            if (orderObject.getString("status").equalsIgnoreCase("1")) {
                                details.setStatus("Pending");
                            } else if (orderObject.getString("status").equalsIgnoreCase("2")) {
                                details.setStatus("Received");
                            } else if (orderObject.getString("status").equalsIgnoreCase("3")) {
                                details.setStatus("Pick up");
                            } else if (orderObject.getString("status").equalsIgnoreCase("4")) {
                                details.setStatus("Delivered");
                            } else if (orderObject.getString("status").equalsIgnoreCase("5")) {
                                details.setStatus("Cancelled");
                            }

                            // Names and quantities are parallel lists joined with underscores.
                            // When the names contain "_" and both strings split into the same
                            // count, they are zipped: "Dosa_Idli" with "2_1" gives "Dosa * 2, Idli
                            // * 1". Otherwise the two raw strings are joined once, for example
                            // "Dosa" and "2" give "Dosa * 2".
                            if (orderObject.getString("cart_item_names").contains("_") && orderObject.getString("cart_item_names").split("_").length
                                    == orderObject.getString("order_items_quantity").split("_").length) {
                                ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(orderObject.getString("cart_item_names").split("_")));
                                ArrayList<String> quantityList = new ArrayList<String>(Arrays.asList(orderObject.getString("order_items_quantity").split("_")));

                                String itemsList = "";
                                for (int a = 0; a < arrayList.size(); a++) {
                                    if (a == 0) {
                                        itemsList = itemsList + arrayList.get(a) + " * " + quantityList.get(a);
                                    } else {
                                        itemsList = itemsList + ", " + arrayList.get(a) + " * " + quantityList.get(a);
                                    }
                                }
                                details.setItems(itemsList);
                            } else {
                                details.setItems(orderObject.getString("cart_item_names") + " * " + orderObject.getString("order_items_quantity"));
                            }

                            orders.add(details);


                        }

                        ordersAdapter.setOrders(orders);
                        // A true status with an empty orders array also shows the empty text.
                        if (ordersAdapter.getCount() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            ordersList.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            ordersList.setVisibility(View.VISIBLE);
                        }

                        ProgressDialogHelper.dismissProgressDialog();
                    } else {
                        ProgressDialogHelper.dismissProgressDialog();
                        emptyText.setVisibility(View.VISIBLE);
                        ordersList.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog was already dismissed before parsing, so only the toast is needed
                    // here.
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            }


        } else {
            ProgressDialogHelper.dismissProgressDialog();
            ToastHelper.showToastResource(context, R.string.something_wrong);
        }
    }

    @Override
    public void onRequestQueued(String caller, String requestName) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordershistroy);
        context = this;
        apiClient = new ApiClient(this,context);
        sessionManager = new PreferencesManager(context);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Orders histroy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        emptyText = (TextView) findViewById(R.id.tv_noorders);


        ordersList = (ListView) findViewById(R.id.listview_orders);
        // The adapter starts with the empty field list until the response arrives.
        ordersAdapter = new OrderAdapter(context, orders);
        ordersList.setAdapter(ordersAdapter);

        NetworkChecker checker = new NetworkChecker(context);
        // Orders load only when a connection exists. Otherwise a toast is shown and no request is
        // sent.
        if (checker.isConnected()) {
            loadOrders();
        } else {
            ToastHelper.showToastResource(context, R.string.check_connection);
        }

    }

}

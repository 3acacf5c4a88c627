/*
 * Lists orders fetched from the server. When the view is created and the device is online, it
 * posts a request, and onResponse turns the JSON reply into display-ready rows for the list
 * adapter. Each order's codes are mapped to text labels, its total gets a currency prefix, and its
 * underscore-joined item names and quantities are paired into one line. An empty result or a false
 * status shows the no-orders view in place of the list.
 */
package in.aldalor.android.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;

import in.aldalor.android.R;
import in.aldalor.android.adapters.OrderAdapter;
import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.model.PlaceDetails;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFragment extends Fragment implements ResponseCallback{
	private Context context;
	PreferencesManager preferences;
	ApiClient apiClient;
	ListView ordersList;
	TextView emptyView;
	ArrayList<PlaceDetails> orders = new ArrayList<PlaceDetails>();

	private OrderAdapter ordersAdapter;

	/**
	 * getInstance returns this same instance on every call after the first.
	 */
	public static OrdersFragment instance;

	public static OrdersFragment getInstance(){
		if (instance == null){
			instance = new OrdersFragment();
		}

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_orders_fragments,
				container, false);
		context = getActivity();
		apiClient = new ApiClient(this, context);
		preferences = new PreferencesManager(context);

		emptyView = (TextView) root.findViewById(R.id.tv_noorders);
		ordersList = (ListView) root.findViewById(R.id.listview_orders);
		// The adapter starts on the field list; each reply swaps in a new list through setOrders.
		ordersAdapter = new OrderAdapter(context, orders);
		ordersList.setAdapter(ordersAdapter);

		NetworkChecker checker = new NetworkChecker(context);

		if (checker.isConnected()) {
			fetchOrders();
		} else {
			ToastHelper.showToastResource(context, R.string.check_connection);
		}

		return root;
	}

	private void fetchOrders() {

		ProgressDialogHelper.showProgressDialog(context);
		JSONObject jsonObject = new JSONObject();

		// Posts an empty JSON body; onResponse recognises the reply by the request name "orders".
		apiClient.sendRequest("https://food-orders.example/app/restapi/user_orders", jsonObject,
				Request.Method.POST, "OrdersActivity", "orders");
	}

	@Override
	public void onResponse(String response, int resultCode, String caller,
                           String requestName) {
		ToastHelper.logDebug(context, response);
		JSONObject jsonObject = null;
		// Only result code 5 leads to parsing; any other code shows the generic error toast.
		if (resultCode == 5) {

			if (requestName.equalsIgnoreCase("orders")) {
				ProgressDialogHelper.dismissProgressDialog();
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.getBoolean("status")) {
						JSONArray array = jsonObject.getJSONArray("orders");
						orders = new ArrayList<PlaceDetails>();
						for (int i = 0; i < array.length(); i++) {
							PlaceDetails order = new PlaceDetails();
							// jsonObject is reused for each order; a missing key throws, and the
							// error toast is shown.
							jsonObject = array.getJSONObject(i);
		
							String orderItems = "";
							order.setVendorName(jsonObject
									.getString("vendor_name"));
							order.setSubLocationName(jsonObject
									.getString("sub_location_name"));
							// The total is prefixed with the rs_symbol string and a space, so
							// "250" becomes that symbol followed by " 250".
							order.setTotal(getResources().getString(R.string.rs_symbol) + " "
									+ jsonObject.getString("total"));
							order.setDate(jsonObject.getString("create_date"));
							// A pay_mode of "1" means online payment; any other value is shown as
							// cash on delivery.
							order.setPaymentMode(jsonObject.getString("pay_mode")
									.equalsIgnoreCase("1") ? "Online payment"
									: "Cash on delivery");
							order.setPaymentStatus(jsonObject
									.getString("payment_status"));
							order.setQuantities(jsonObject
									.getString("order_items_quantity"));
							// Status codes 1 to 5 map to labels; any other value leaves the status
							// unset.
							if (jsonObject.getString("status")
									.equalsIgnoreCase("1")) {
								order.setStatus("Pending");
							} else if (jsonObject.getString("status")
									.equalsIgnoreCase("2")) {
								order.setStatus("Received");
							} else if (jsonObject.getString("status")
									.equalsIgnoreCase("3")) {
								order.setStatus("Pick up");
							} else if (jsonObject.getString("status")
									.equalsIgnoreCase("4")) {
								order.setStatus("Delivered");
							} else if (jsonObject.getString("status")
									.equalsIgnoreCase("5")) {
								order.setStatus("Cancelled");
							}
							// Names and quantities are parallel lists joined by "_"; they are
							// paired only when the names contain "_" and both split into the same
							// count. For example, "Rice_Tea" with "2_1" gives "Rice * 2, Tea * 1".
							if (jsonObject.getString("cart_item_names")
									.contains("_") && jsonObject.getString("cart_item_names").split("_").length
									== jsonObject.getString("order_items_quantity").split("_").length) {
								
								ArrayList<String> itemsArray=new ArrayList<String>( Arrays.asList( jsonObject.getString("cart_item_names").split("_")) );
								ArrayList<String> qtyArray=new ArrayList<String>( Arrays.asList( jsonObject.getString("order_items_quantity").split("_")) );
	
								for(int j=0;j<itemsArray.size();j++){
									
									// The first pair gets no leading separator.
									if (j == 0) {
										orderItems = orderItems + itemsArray.get(j)+" * "
												+ qtyArray.get(j);
									} else {
										orderItems = orderItems + ", "+itemsArray.get(j)+" * "
												+ qtyArray.get(j);
									}
								}
								order.setItems(orderItems);
							} else {
								// Single items, or lists whose counts differ, are shown whole:
								// "Rice" with "2" gives "Rice * 2", and "A_B" with "1" gives "A_B
								// * 1".
								order.setItems(jsonObject
										.getString("cart_item_names") + " * "
										+ jsonObject.getString("order_items_quantity"));
							}
		
							orders.add(order);
		
						}
		
						ordersAdapter.setOrders(orders);
		
						// Visibility follows the adapter's count, so a true status with an empty
						// array also shows the empty view.
						if (ordersAdapter.getCount() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							ordersList.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.GONE);
							ordersList.setVisibility(View.VISIBLE);
						}
						ProgressDialogHelper.dismissProgressDialog();
					} else {
						// A false status shows the empty view without any message.
						ProgressDialogHelper.dismissProgressDialog();
						emptyView.setVisibility(View.VISIBLE);
						ordersList.setVisibility(View.GONE);
					}
		
		
				} catch (JSONException e) {
					e.printStackTrace();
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
}

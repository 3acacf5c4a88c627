/*
 * Runs a live restaurant search: each edit to the search field cancels pending searches and, for
 * non-blank text, posts the text with the saved sublocation through ApiClient. Replies come back
 * to onResponse, which builds a restaurant list, hands it to the adapter and switches between the
 * list and the no-restaurants view. The restaurants field is shared by the adapter and the item
 * click listener, which opens the menu screen for the tapped vendor id. onCreateView must run
 * first, since it creates the context, preferences, client and adapter that the other methods use.
 */
package in.aldalor.android.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.aldalor.android.AppController;
import in.aldalor.android.MenuItemsActivity;
import in.aldalor.android.R;
import in.aldalor.android.adapters.RestaurantAdapter;
import in.aldalor.android.model.ProductDetails;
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

public class SearchFragment extends Fragment implements ResponseCallback {
    /**
     * Cached fragment for getInstance; ProfileFragment sets it to null on logout, so a later call
     * builds a new one.
     */
    public static SearchFragment instance;
    EditText searchField;
    Context context;
    ListView restaurantList;
    TextView noRestaurantsView;
    PreferencesManager prefs;
    ApiClient apiClient;
    private RestaurantAdapter adapter;
    /**
     * Rows currently shown; it is replaced or cleared on a reply or a blank query and then passed
     * to the adapter again, so both stay in step.
     */
    private ArrayList<ProductDetails> restaurants = new ArrayList<>();

    public static SearchFragment getInstance() {
        if (instance == null) {
            instance = new SearchFragment();
        }
        return instance;
    }

    /**
     * Shows the progress dialog and posts one search; the reply arrives later in onResponse under
     * the name restarentListSearch.
     */
    public void searchRestaurants(String data) {
        ProgressDialogHelper.showProgressDialog(context);
        JSONObject requestObject = new JSONObject();
        try {
            // The sublocation saved in preferences limits the search, and the query text is sent
            // untrimmed.
            requestObject.put("sublocation_id", prefs.getString(PreferencesManager.userLocationKey));
            requestObject.put("name", data);
            apiClient.sendRequest("https://api.example/restapi/restaurantslist_search", requestObject, Request.Method.POST, "SearchFragement", "restarentListSearch");
            ToastHelper.logDebug(context, "request obj" + requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        ToastHelper.logDebug(context, requestName + "--->" + response);
        ProgressDialogHelper.dismissProgressDialog();
        switch (resultCode) {
            default:
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToastResource(context, R.string.something_wrong);
                break;
            case 5:
                if (requestName.equalsIgnoreCase("restarentListSearch")) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // org.json's getBoolean accepts a JSON boolean or the strings true and
                        // false in any case; any other value throws and ends in the catch below.
                        if (object.getBoolean("status")) {
                            JSONArray jsonArray = object.getJSONArray("restaurants");
                            // An empty array hides the list and shows the no-restaurants view, but
                            // leaves the field and the adapter holding the previous rows.
                            if (jsonArray.length() != 0) {
                                restaurantList.setVisibility(View.VISIBLE);
                                noRestaurantsView.setVisibility(View.GONE);
                                // A new list replaces the field once it is whole, so the click
                                // listener, which reads the field, matches what the adapter shows.
                                ArrayList<ProductDetails> found = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ProductDetails restaurant = new ProductDetails();
                                    // A missing key throws JSONException and abandons the whole
                                    // batch, so the field and the adapter keep their previous rows.
                                    JSONObject restaurantJson = jsonArray.getJSONObject(i);
                                    restaurant.setVendorName(restaurantJson.getString("vendor_name"));
                                    restaurant.setItemTypes(restaurantJson.getString("items_types"));
                                    restaurant.setDeliveryTime(restaurantJson.getString("delivery_max_time"));
                                    restaurant.setImage(restaurantJson.getString("image"));
                                    restaurant.setForTwoAmount(restaurantJson.getString("for_two_amount"));
                                    restaurant.setRating(restaurantJson.getString("rating"));
                                    restaurant.setVendorId(restaurantJson.getString("vendor_id"));
                                    found.add(restaurant);
                                }
                                restaurants = found;
                                // For example, an array of three entries gives a three-row list,
                                // and tapping position 2 opens the menu for the third entry's
                                // vendor_id.
                                adapter.setRestaurants(restaurants);
                                ProgressDialogHelper.dismissProgressDialog();
                            } else {
                                ProgressDialogHelper.dismissProgressDialog();
                                restaurantList.setVisibility(View.GONE);
                                noRestaurantsView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A false status empties the current list in place and passes it to
                            // the adapter, so no stale rows stay clickable.
                            restaurants.clear();
                            adapter.setRestaurants(restaurants);
                            ProgressDialogHelper.dismissProgressDialog();
                            ToastHelper.showToast(context, object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any parse failure, including a missing key, shows a generic error toast
                        // after the stack trace is printed.
                        ToastHelper.showToastResource(context, R.string.something_wrong);
                    }
                }
        }
    }

    @Override
    public void onRequestQueued(String caller, String requestName) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_restarents_fragments, container, false);
        // Context, views, client, preferences and adapter are all set here, so searchRestaurants
        // and onResponse work only after the view is built.
        context = getActivity();
        searchField = (EditText) v.findViewById(R.id.edt_searchRest);
        restaurantList = (ListView) v.findViewById(R.id.list_searchRest);
        noRestaurantsView = (TextView) v.findViewById(R.id.tv_norest);
        apiClient = new ApiClient(this, context);
        prefs = new PreferencesManager(context);
        // The adapter starts with the same list object as the field; each later list reaches it
        // through setRestaurants.
        adapter = new RestaurantAdapter(getActivity(), restaurants, ImageLoader.getInstance());
        restaurantList.setAdapter(adapter);
        restaurantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myintent = new Intent(context, MenuItemsActivity.class);
                // Reads the field, not the adapter, so the position must index the list the
                // adapter was last given.
                myintent.putExtra("vendor_id", restaurants.get(position).getVendorId());
                startActivity(myintent);
            }
        });
        // Every change to the text, including each typed character, reaches afterTextChanged and
        // can start a new search.
        searchField.addTextChangedListener(new Searcher());
        return v;
    }

    /**
     * Watches the search field; only afterTextChanged does any work, and the other two callbacks
     * are left empty.
     */
    private class Searcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable searchData) {
            // Searches still pending are for an earlier text: they are dropped with their progress
            // dialog, so that no late reply overwrites the results of this one.
            AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Matches on the URL suffix, so only search requests are cancelled; logout and
                    // other calls on the shared queue are left alone.
                    return request.getUrl().endsWith("/restaurantslist_search");
                }
            });
            ProgressDialogHelper.dismissProgressDialog();
            // Blank or whitespace-only text, such as three spaces, trims to empty and clears the
            // results without contacting the server.
            if (!TextUtils.isEmpty(searchData.toString().trim())) {
                // When offline, the toast takes the place of the search and the previous results
                // stay on screen.
                if (new NetworkChecker(context).isConnected()) {
                    searchRestaurants(searchData.toString());
                } else {
                    ToastHelper.showToastResource(context, R.string.check_connection);
                }
            } else {
                restaurants.clear();
                adapter.setRestaurants(restaurants);
                restaurantList.setVisibility(View.GONE);
                noRestaurantsView.setVisibility(View.VISIBLE);
            }
        }
    }

}

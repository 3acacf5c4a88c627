/*
 * Shows the home screen: a restaurant list plus a promotions area made of a banner pager with dot
 * indicators and a gallery, all for a sub-location the user picks. When the view is created, it
 * asks the server for restaurants if a sub-location id is already stored in preferences, and for
 * the location list otherwise. onResponse handles each reply by its request name. A location reply
 * opens a dialog whose first spinner triggers a sub-location request; confirming stores the chosen
 * ids and names and requests restaurants. That reply fills the list, the banners and a timer that
 * cycles the pager. The list fields are shared by the response handler, the adapters and the click
 * listeners, which index them by position.
 */
package in.aldalor.android.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.aldalor.android.AppController;
import in.aldalor.android.MenuItemsActivity;
import in.aldalor.android.R;
import in.aldalor.android.adapters.PromoRestaurantAdapter;
import in.aldalor.android.adapters.PromotionsPagerAdapter;
import in.aldalor.android.adapters.RestaurantAdapter;
import in.aldalor.android.adapters.SpinnerAdapter;
import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.model.ItemDetails;
import in.aldalor.android.model.ProductDetails;
import in.aldalor.android.model.TokenDetails;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pager's page listener, to move the dots, and as the ApiClient callback for every
 * request this class sends.
 */
public class HomeFragment extends Fragment implements OnPageChangeListener, ResponseCallback {
    LinearLayout promotionsLayout;
    LinearLayout restaurantsLayout;
    ViewPager promotionsPager;
    Gallery hrGallery;
    TextView locationText;
    Context context;
    ApiClient apiClient;
    PreferencesManager preferences;
    ListView restaurantList;
    /**
     * Holds the timer that advances the pager; it is replaced on each reply that carries banners
     * and cancelled in onDestroy.
     */
    Timer bannerTimer;
    /**
     * getInstance hands out this shared instance, so the fields below, including the selected
     * location values, outlive any one view built by onCreateView.
     */
    public static HomeFragment instance;
    private Spinner locationSpinner;
    private Spinner subLocationSpinner;
    /**
     * These start empty, so the dialog's OK check fails until both spinners have reported a
     * selection; they are not reset when the dialog is reopened, so earlier picks carry over.
     */
    private String selectedLocationName = "", selectedLocationId = "", selectedSubLocationId = "", selectedSubLocationName = "";
    /**
     * Both are built by updateDots; onPageSelected indexes dotViews by page position, so it needs
     * one entry per page.
     */
    private int dotCount;
    private ImageView[] dotViews;
    LinearLayout dotsLayout;
    private PromotionsPagerAdapter bannerAdapter;
    private PromoRestaurantAdapter galleryAdapter;
    private RestaurantAdapter restaurantAdapter;
    /**
     * Each location or sub-location reply replaces these lists rather than clearing them; the
     * spinner listeners index them by position, so they must match the adapter the spinner
     * currently holds.
     */
    ArrayList<ItemDetails> locations = new ArrayList<ItemDetails>();
    ArrayList<ItemDetails> subLocations = new ArrayList<ItemDetails>();
    private ArrayList<ProductDetails> restaurants = new ArrayList<ProductDetails>();
    private ArrayList<TokenDetails> banners = new ArrayList<TokenDetails>();

    /**
     * Creates the instance lazily on the first call and returns that same instance on every later
     * call.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }

        return instance;
    }

    // Sets the list's height to the sum of its rows' heights plus the dividers.
    public static void setListViewHeight(ListView listView) {
        // With no adapter there are no rows to measure, so the height is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Rows are measured against the list's current width but in UNSPECIFIED mode, so each row
        // reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row back as the convert view lets the adapter reuse a single
            // view for every measurement.
            view = listAdapter.getView(i, view, listView);
            // Only the first view is given explicit layout params; later rows may be that same
            // view reused.
            if (i == 0)
                view.setLayoutParams(new LayoutParams(desiredWidth,
                        LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        LayoutParams params = listView.getLayoutParams();
        // One divider sits between each pair of rows: three rows of 100 px with a 2 px divider
        // give 300 + 2 * 2 = 304 px.
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    private void updateDots() {
        try {
            // Clears the dots left by an earlier banner reply; any exception thrown here is
            // ignored.
            dotsLayout.removeAllViews();
        } catch (Exception e) {
        }
        // The dot count follows the pager adapter, which receives the same banner list as the
        // gallery.
        dotCount = bannerAdapter.getCount();

        dotViews = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = new ImageView(context);
            dotViews[i].setImageDrawable(getResources().getDrawable(
                    R.drawable.unselected_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels: 4 on the left and right, none on the top and bottom.
            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dotViews[i], params);

        }

        // Marks the first dot as current, matching the pager being reset to item 0 just before
        // this runs.
        dotViews[0].setImageDrawable(getResources().getDrawable(
                R.drawable.selected_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot and then highlights the dot for the new page, so a single dot shows as
        // selected.
        for (int i = 0; i < dotCount; i++) {
            dotViews[i].setImageDrawable(getResources().getDrawable(
                    R.drawable.unselected_dot));
        }

        dotViews[position].setImageDrawable(getResources().getDrawable(
                R.drawable.selected_dot));

        if (position + 1 == dotCount) {

        } else {

        }
    }

    /**
     * Builds a new dialog on each call and points the spinner fields at its spinners, so adapters
     * that onResponse sets later land on the newest dialog.
     */
    public void showLocationDialog(final String from) {

        final Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.locationdialog);
        mDialog.setTitle("Select restaurant location");
        mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        locationSpinner = (Spinner) mDialog.findViewById(R.id.location_spinner);
        subLocationSpinner = (Spinner) mDialog
                .findViewById(R.id.sublocation_spinner);

        TextView btnOk = (TextView) mDialog.findViewById(R.id.btn_ok);
        TextView btnCancel = (TextView) mDialog.findViewById(R.id.btn_cancel);

        // Until a sub-location has been stored, the cancel button is hidden and neither the back
        // key nor an outside tap closes the dialog, so the user must choose one.
        if (TextUtils.isEmpty(preferences
                .getString(PreferencesManager.userLocationKey))) {
            btnCancel.setVisibility(View.GONE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);

        } else {
            btnCancel.setVisibility(View.VISIBLE);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
        }
        locationSpinner
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // Picking a location records it and requests its sub-locations; that reply
                        // replaces subLocations and the second spinner's adapter.
                        selectedLocationName = locations.get(position).getLocationName();
                        selectedLocationId = locations.get(position).getLocationId();

                        fetchSubLocations(selectedLocationId);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        subLocationSpinner
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // Records the sub-location; OK reads these values later.
                        selectedSubLocationName = subLocations.get(position)
                                .getSubLocationName();
                        selectedSubLocationId = subLocations.get(position).getSubLocationId();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // All four values must be non-empty, and only the two spinner listeners fill them.
                if (TextUtils.isEmpty(selectedSubLocationName)
                        || TextUtils.isEmpty(selectedSubLocationId)
                        || TextUtils.isEmpty(selectedLocationName)
                        || TextUtils.isEmpty(selectedLocationId)) {

                    ToastHelper.showToast(context, "please select location and sub location");
                } else {
                    mDialog.dismiss();
                    // The sub-location id is stored under userLocationKey, which fetchRestaurants
                    // sends and onCreateView checks to choose what to load.
                    preferences.putString(PreferencesManager.userLocationKey,
                            selectedSubLocationId);
                    preferences.putString(
                            PreferencesManager.userLocationMainIdKey,
                            selectedLocationId);
                    preferences.putString(
                            PreferencesManager.userLocationNameKey,
                            selectedLocationName);
                    preferences.putString(
                            PreferencesManager.userLocationSubnameKey,
                            selectedSubLocationName);
                    // Reloads restaurants, and with them the banners, for the choice just saved.
                    fetchRestaurants();
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mDialog.dismiss();
            }
        });

        mDialog.show();

    }

    @Override
    public void onResponse(String response, int resultCode, String caller,
                           String requestName) {
        ToastHelper.logDebug(context, requestName+"--->"+response);
        JSONObject jsonObject = null;
        // The progress dialog is dismissed before any parsing, whatever the outcome.
        ProgressDialogHelper.dismissProgressDialog();
        // Only result code 5 leads to parsing; any other code ends in the generic error toast at
        // the bottom.
        if (resultCode == 5) {

            if (requestName.equalsIgnoreCase("location")) {
                try {
                    jsonObject = new JSONObject(response);
                    // When status is false, nothing is shown apart from closing the progress
                    // dialog.
                    if (jsonObject.getBoolean("status")) {
                        JSONArray array = jsonObject.getJSONArray("locations");
                        locations = new ArrayList<ItemDetails>();
                        for (int i = 0; i < array.length(); i++) {
                            ItemDetails details = new ItemDetails();
                            // jsonObject is reused for each array entry; a missing key in any
                            // entry throws and ends in the error toast.
                            jsonObject = array.getJSONObject(i);
                            details.setLocationId(jsonObject.getString("location_id"));
                            details.setLocationName(jsonObject
                                    .getString("location_name"));
                            locations.add(details);
                        }
                        // The dialog has to be created first because showLocationDialog is what
                        // assigns locationSpinner; the adapter then goes onto that dialog's
                        // spinner.
                        showLocationDialog("FirstLogin");
                        SpinnerAdapter locationAdapter = new SpinnerAdapter(context,
                                locations, "location");
                        locationSpinner.setAdapter(locationAdapter);

                    }
                    ProgressDialogHelper.dismissProgressDialog();
                } catch (JSONException e) {

                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }

            } else if (requestName.equalsIgnoreCase("subLocation")) {
                // This branch serves the "sublocation" request sent by fetchSubLocations, because
                // request names are compared ignoring case.
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        JSONArray array = jsonObject.getJSONArray("sublocations");
                        subLocations = new ArrayList<ItemDetails>();
                        for (int i = 0; i < array.length(); i++) {
                            ItemDetails details = new ItemDetails();
                            jsonObject = array.getJSONObject(i);
                            details.setSubLocationId(jsonObject
                                    .getString("sub_location_id"));
                            details.setSubLocationName(jsonObject
                                    .getString("sub_location_name"));
                            subLocations.add(details);
                        }
                        SpinnerAdapter subLocationAdapter = new SpinnerAdapter(context,
                                subLocations, "sublocation");
                        // Replaces the adapter on the sub-location spinner of the dialog currently
                        // shown.
                        subLocationSpinner.setAdapter(subLocationAdapter);
                        subLocationAdapter.notifyDataSetChanged();
                    }
                    ProgressDialogHelper.dismissProgressDialog();
                } catch (JSONException e) {

                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }

            } else if (requestName.equalsIgnoreCase("restarentList")) {
                // The label is rebuilt from the names saved in preferences, so it shows the last
                // confirmed choice even when no restaurants come back.
                locationText.setText("Now-->"+preferences.getString(PreferencesManager.userLocationNameKey)+"-"+preferences.getString(PreferencesManager.userLocationSubnameKey));

                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        JSONArray array = jsonObject
                                .getJSONArray("restaurants");
                        // An empty list hides the restaurant section, but the banners below are
                        // still processed.
                        if (array.length() == 0) {
                            ProgressDialogHelper.dismissProgressDialog();
                            restaurantsLayout.setVisibility(View.GONE);
                            ToastHelper.showToast(context, "no restarents found");
                        } else {

                            restaurantsLayout.setVisibility(View.VISIBLE);
                            // A new list is built and handed to the adapter; the item click
                            // listener reads this same field, so positions line up.
                            restaurants = new ArrayList<ProductDetails>();
                            for (int i = 0; i < array.length(); i++) {
                                ProductDetails restaurant = new ProductDetails();
                                JSONObject restaurantJson = array.getJSONObject(i);

                                restaurant.setVendorName(restaurantJson
                                        .getString("vendor_name"));
                                restaurant.setItemTypes(restaurantJson
                                        .getString("items_types"));
                                restaurant.setDeliveryTime(restaurantJson.getString("delivery_max_time"));
                                restaurant.setImage(restaurantJson.getString("image"));
                                restaurant.setForTwoAmount(restaurantJson.getString("for_two_amount"));
                                restaurant.setRating(restaurantJson.getString("rating"));
                                restaurant.setVendorId(restaurantJson.getString("vendor_id"));

                                restaurants.add(restaurant);

                            }

                            restaurantAdapter.setRestaurants(restaurants);
                            // Recomputed after the data changes so that the list's height fits the
                            // new rows.
                            setListViewHeight(restaurantList);
                            ProgressDialogHelper.dismissProgressDialog();
                        }

                        // Banners are read whenever status is true, whether or not any restaurants
                        // were found.
                        JSONArray bannerArray = jsonObject.getJSONArray("bannerimages");

                        if (bannerArray.length() == 0){
                            promotionsLayout.setVisibility(View.GONE);
                        }else{
                            promotionsLayout.setVisibility(View.VISIBLE);
                            // The new list goes to both the pager and gallery adapters; the timer
                            // and the gallery click listener also read this field.
                            banners = new ArrayList<TokenDetails>();

                            for (int i = 0; i < bannerArray.length(); i++){
                                TokenDetails banner = new TokenDetails();
                                jsonObject = bannerArray.getJSONObject(i);

                                banner.setVendorName(jsonObject.getString("vendor_name"));
                                banner.setImage(jsonObject.getString("image_name"));
                                banner.setVendorId(jsonObject.getString("vendor_id"));

                                banners.add(banner);
                            }

                            bannerAdapter.setPromotions(banners);
                            galleryAdapter.setPromotions(banners);
                            promotionsPager.setCurrentItem(0);

                            // Advances the banner pager every five seconds.
                            final TimerTask bannerTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer tasks run on the timer's own thread, so the page
                                    // change is posted to run on the pager's thread.
                                    promotionsPager.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The modulo wraps back to the first banner: with 3
                                            // banners, page 2 moves to (2 + 1) % 3 = 0.
                                            promotionsPager.setCurrentItem((promotionsPager.getCurrentItem() + 1) % banners.size());
                                        }
                                    });
                                }
                            };

                            // Cancels the timer from an earlier reply so that repeated restaurant
                            // loads do not leave several timers advancing the pager.
                            if (bannerTimer != null) {
                                bannerTimer.cancel();
                            }
                            bannerTimer = new Timer();
                            // The first advance comes 5000 ms after scheduling, and later ones
                            // follow every 5000 ms.
                            bannerTimer.schedule(bannerTimerTask, 5000, 5000);

                            // Rebuilds the dots to match the new banner count.
                            updateDots();
                        }

                        ProgressDialogHelper.dismissProgressDialog();
                    } else {
                        // On a false status the list is emptied; jsonObject still holds the
                        // top-level reply here because entries are read only in the true branch,
                        // so the message comes from the reply itself.
                        restaurants.clear();
                        restaurantAdapter.setRestaurants(restaurants);

                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.dismissProgressDialog();
                        ToastHelper.showToast(context,
                                jsonObject.getString("message"));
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

    /**
     * Posts an empty JSON body; onResponse handles the reply under the request name "location".
     */
    public void fetchLocations() {

        ProgressDialogHelper.showProgressDialog(context);
        JSONObject jsonObject = new JSONObject();

        apiClient.sendRequest("http://food-orders.example/app/restapi/locations", jsonObject,
                Request.Method.POST, "HomeFragement", "location");
    }

    /**
     * Sends the chosen location id; if the body cannot be built, no request is sent.
     */
    public void fetchSubLocations(final String location_id) {

        ProgressDialogHelper.showProgressDialog(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location_id", location_id);
            apiClient.sendRequest("http://food-orders.example/app/restapi/sublocations", jsonObject,
                    Request.Method.POST, "HomeFragement", "sublocation");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads the sub-location id from preferences at call time, so the request uses the last
     * confirmed choice.
     */
    public void fetchRestaurants() {

        ProgressDialogHelper.showProgressDialog(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sublocation_id", preferences
                    .getString(PreferencesManager.userLocationKey));
            apiClient.sendRequest("http://food-orders.example/app/restapi/restaurantslist", jsonObject,
                    Request.Method.POST, "HomeFragement", "restarentList");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);

        restaurantList = (ListView) root.findViewById(R.id.list_rest);
        // The hosting activity serves as the context and must be set before ApiClient and
        // PreferencesManager are built from it.
        context = getActivity();
        locationText = (TextView) root.findViewById(R.id.tv_nowLocation);
        apiClient = new ApiClient(this, context);

        hrGallery = (Gallery) root.findViewById(R.id.hrscrollView);
        promotionsPager = (ViewPager) root.findViewById(R.id.promotions_viewpager);
        promotionsLayout = (LinearLayout) root.findViewById(R.id.ll_promotionslist);
        restaurantsLayout = (LinearLayout) root.findViewById(R.id.ll_restarents);
        dotsLayout = (LinearLayout) root.findViewById(R.id.viewPagerCountDots);
        preferences = new PreferencesManager(context);

        // With no stored sub-location, load the locations, which opens the dialog; otherwise go
        // straight to restaurants. Either way nothing is requested while offline.
        if (TextUtils.isEmpty(preferences
                .getString(PreferencesManager.userLocationKey))) {
            NetworkChecker checker = new NetworkChecker(context);

            if (checker.isConnected()) {
                fetchLocations();
            } else {
                ToastHelper.showToastResource(context, R.string.check_connection);
            }
        } else {
            NetworkChecker checker = new NetworkChecker(context);

            if (checker.isConnected()) {
                fetchRestaurants();
            } else {
                ToastHelper.showToastResource(context, R.string.check_connection);
            }
        }
        // This is non-empty only when the shared instance kept a selection from an earlier view; a
        // restaurant reply later overwrites the label with names from preferences.
        if (!TextUtils.isEmpty(selectedSubLocationName)){
            locationText.setText("Now-->" + selectedSubLocationName);
        }

        // Tapping the label reloads the locations, which reopens the dialog, this time with cancel
        // available once a choice has been stored.
        locationText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NetworkChecker checker = new NetworkChecker(context);
                if (checker.isConnected()) {
                    fetchLocations();
                } else {
                    ToastHelper.showToastResource(context, R.string.check_connection);
                }
            }
        });

        // Initialised before its shared instance is handed to the adapters below.
        AppController.initImageLoader(context);
        // The adapters start on the current field lists; replies later swap in new lists through
        // setRestaurants and setPromotions.
        restaurantAdapter = new RestaurantAdapter(getActivity(), restaurants, ImageLoader.getInstance());
        restaurantList.setAdapter(restaurantAdapter);
        setListViewHeight(restaurantList);

        bannerAdapter = new PromotionsPagerAdapter(context, banners);
        promotionsPager.setAdapter(bannerAdapter);
        promotionsPager.setCurrentItem(0);
        // Sending page changes here keeps the dots in step with both swipes and the timer.
        promotionsPager.setOnPageChangeListener(this);
        galleryAdapter = new PromoRestaurantAdapter(context, banners, ImageLoader.getInstance());
        hrGallery.setAdapter(galleryAdapter);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int windowWidth = displaymetrics.widthPixels;

        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) hrGallery.getLayoutParams();
        // Shifts the gallery left by half the screen width plus half the _60sdp size: a 1080 px
        // screen with a 120 px dimension gives -(540 + 60) = -600 px. The other margins are kept.
        params.setMargins(-(windowWidth/2 + getResources().getDimensionPixelSize(R.dimen._60sdp)/2), params.topMargin, params.rightMargin, params.bottomMargin);

        // The clicked position indexes the banners field, which the gallery adapter was last
        // given, and that banner's vendor_id opens the menu screen.
        hrGallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, MenuItemsActivity.class);
                i.putExtra("vendor_id", banners.get(position).getVendorId());
                startActivity(i);
            }
        });

        // The clicked position indexes the restaurants field that was last passed to the list
        // adapter.
        restaurantList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, MenuItemsActivity.class);
                i.putExtra("vendor_id", restaurants.get(position).getVendorId());
                startActivity(i);
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        // Stops the banner timer so it no longer posts page changes once the fragment is
        // destroyed.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Runs the home screen of a restaurant-ordering app: a bottom tab bar that swaps fragments, a list
 * of restaurants with a promotional banner strip, and a dialog for choosing a location and
 * sub-location. Tapping the location label calls loadLocations, whose response opens the dialog;
 * choosing a location calls loadSubLocations; confirming saves both choices to preferences and
 * calls loadRestaurants. All network replies come back through onResponse, which picks its parser
 * by the request name given to sendRequest. The location lists, selected ids and names, and
 * adapter data are fields shared between these callbacks, so the order of calls matters.
 */
package in.aldalor.android;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.aldalor.android.adapters.PromoRestaurantAdapter;
import in.aldalor.android.adapters.RestaurantAdapter;
import in.aldalor.android.adapters.SpinnerAdapter;
import in.aldalor.android.fragments.HomeFragment;
import in.aldalor.android.fragments.OrdersFragment;
import in.aldalor.android.fragments.ProfileFragment;
import in.aldalor.android.fragments.SearchFragment;
import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.model.TokenDetails;
import in.aldalor.android.model.ProductDetails;
import in.aldalor.android.model.ItemDetails;
import in.aldalor.android.utils.ToastHelper;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.PreferencesManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,ResponseCallback {
    ListView restaurantList;
    LinearLayout promotionsLayout,restaurantsLayout;
    TextView nowLocationText;
    private RelativeLayout homeFragmentLayout;
    private Spinner locationSpinner,subLocationSpinner;
    private RestaurantAdapter restaurantAdapter;
    private PromoRestaurantAdapter bannerAdapter;
    private DrawerLayout drawerLayout;
    LinearLayout homeButton,profileButton,searchButton,ordersButton;
    ImageView navigationImage;
    View homeView,searchView,ordersView,profileView;
    PreferencesManager preferences;
    private long lastBackPressTime;
    /**
     * Set to the running activity in onCreate. The logout branch of onResponse finishes the
     * activity through this reference.
     */
    public static MainActivity instance;
    Context context;
    /**
     * Replaced as a whole by each location or sub-location response. The spinner listeners index
     * into whichever list is current at the time of selection.
     */
    ArrayList<ItemDetails> locations=new ArrayList<>(),subLocations = new ArrayList<>();
    /**
     * Hold the dialog's current choices. The OK button accepts them only when all four are
     * non-empty.
     */
    private String locationId = "",locationName = "",subLocationId = "",subLocationName = "";
    ApiClient requestHelper;
    private ArrayList<ProductDetails> restaurants=new ArrayList<>();
    private ArrayList<TokenDetails> banners=new ArrayList<>();
    /**
     * Shows one fragment at a time in the rl_homeFragment container by replacing whatever is
     * there. The transaction is never added to the back stack, so the Back key does not step back
     * through tabs.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rl_homeFragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Builds a new dialog and its spinners each time it is called, and reassigns locationSpinner
     * and subLocationSpinner to the new views. Callers must therefore set adapters only after this
     * returns.
     */
    public void showLocationDialog(String msg) {
        final Dialog dialog=new Dialog(context);
        dialog.setContentView(R.layout.locationdialog);
        dialog.setTitle("Select restaurant location");
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locationSpinner=(Spinner)dialog.findViewById(R.id.location_spinner);
        subLocationSpinner=(Spinner)dialog.findViewById(R.id.sublocation_spinner);
        TextView okButton=(TextView)dialog.findViewById(R.id.btn_ok),cancelButton=(TextView)dialog.findViewById(R.id.btn_cancel);
        // While no sub-location id is saved under userLocationKey, the dialog has no Cancel button
        // and cannot be dismissed by Back or by touching outside. This forces a first choice
        // before any restaurant list can be loaded.
        if (TextUtils.isEmpty(preferences.getString(PreferencesManager.userLocationKey))){
            cancelButton.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }else{
            cancelButton.setVisibility(View.VISIBLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 locationName = locations.get(position).getLocationName();
                 locationId = locations.get(position).getLocationId();
                // Each location pick starts a sub-location request. That response installs a new
                // adapter on the sub-location spinner built in this dialog.
                loadSubLocations(locationId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subLocationName = subLocations.get(position).getSubLocationName();
                subLocationId = subLocations.get(position).getSubLocationId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against confirming before both spinners have reported a selection, for
                // example while the sub-location request is still pending.
                if (TextUtils.isEmpty(subLocationName)||TextUtils.isEmpty(subLocationId)||TextUtils.isEmpty(locationName)||TextUtils.isEmpty(locationId)){
                    ToastHelper.showToast(context,"please select location and sub location");
                }else{
                    dialog.dismiss();
                    // The sub-location id is the key loadRestaurants sends to the server. The main
                    // id and the two names are saved for the "Now-->" label.
                    preferences.putString(PreferencesManager.userLocationKey,subLocationId);
                    preferences.putString(PreferencesManager.userLocationMainIdKey,locationId);
                    preferences.putString(PreferencesManager.userLocationNameKey,locationName);
                    preferences.putString(PreferencesManager.userLocationSubnameKey,subLocationName);
                    loadRestaurants();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        // requestName is the last argument passed to sendRequest and is compared ignoring case.
        // For example, "sublocation" from loadSubLocations matches the "subLocation" branch.
        ToastHelper.logDebug(context,requestName+"--->"+response);
        ProgressDialogHelper.dismissProgressDialog();
        // Only result code 5 is parsed. Any other code shows the generic error toast.
        if (resultCode==5){
            if (requestName.equalsIgnoreCase("location")){
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    if (status){
                        JSONArray jsonArray=jsonObject.getJSONArray("locations");
                        // The new list is assigned before the loop. If a JSONException is thrown
                        // partway through, locations keeps only the entries parsed so far.
                        locations = new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            ItemDetails itemDetails=new ItemDetails();
                            JSONObject location=jsonArray.getJSONObject(i);
                            itemDetails.setLocationId(location.getString("location_id"));
                            itemDetails.setLocationName(location.getString("location_name"));
                            locations.add(itemDetails);
                        }
                        // Opens the dialog first because showLocationDialog creates the spinner
                        // that the next two lines fill. A status of false leaves the dialog
                        // closed.
                        showLocationDialog("FirstLogin");
                        SpinnerAdapter locationAdapter=new SpinnerAdapter(context,locations,"location");
                        locationSpinner.setAdapter(locationAdapter);
                    }
                    ProgressDialogHelper.dismissProgressDialog();
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            }else if (requestName.equalsIgnoreCase("subLocation")){
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    if (status){
                        JSONArray jsonArray=jsonObject.getJSONArray("sublocations");
                        subLocations = new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            ItemDetails itemDetails=new ItemDetails();
                            JSONObject subLocation=jsonArray.getJSONObject(i);
                            itemDetails.setSubLocationId(subLocation.getString("sub_location_id"));
                            itemDetails.setSubLocationName(subLocation.getString("sub_location_name"));
                            subLocations.add(itemDetails);
                        }
                        // Replaces the sub-location spinner's adapter with one built from the
                        // freshly parsed list. subLocationSpinner must already belong to the open
                        // dialog.
                        SpinnerAdapter locationAdapter=new SpinnerAdapter(context,subLocations,"sublocation");
                        subLocationSpinner.setAdapter(locationAdapter);
                        locationAdapter.notifyDataSetChanged();
                    }
                    ProgressDialogHelper.dismissProgressDialog();
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            } else if (requestName.equalsIgnoreCase("restarentList")){
                // The label is updated from preferences before parsing, so it shows the saved
                // choice even when the status is false or the JSON fails to parse.
                nowLocationText.setText("Now-->"+preferences.getString(PreferencesManager.userLocationNameKey)+"-"+preferences.getString(PreferencesManager.userLocationSubnameKey));
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    if (status){
                        JSONArray restaurantArray =jsonObject.getJSONArray("restaurants");
                        if (restaurantArray.length()!=0){
                            restaurantsLayout.setVisibility(View.VISIBLE);
                            // A new list is built and handed to the adapter only after every entry
                            // parses. A JSONException in the loop leaves the adapter with the
                            // previous list, and the catch block shows the error toast.
                            restaurants=new ArrayList<>();
                            for (int i = 0; i<restaurantArray.length(); i++){
                                ProductDetails productDetails=new ProductDetails();
                                JSONObject restaurantJson = restaurantArray.getJSONObject(i);
                                productDetails.setVendorName(restaurantJson.getString("vendor_name"));
                                productDetails.setItemTypes(restaurantJson.getString("items_types"));
                                productDetails.setDeliveryTime(restaurantJson.getString("delivery_max_time"));
                                productDetails.setImage(restaurantJson.getString("image"));
                                productDetails.setForTwoAmount(restaurantJson.getString("for_two_amount"));
                                productDetails.setRating(restaurantJson.getString("rating"));
                                productDetails.setVendorId(restaurantJson.getString("vendor_id"));
                                restaurants.add(productDetails);
                            }
                            // The same list object is later read by the item click listener in
                            // onCreate, so list positions and restaurant entries stay in step.
                            restaurantAdapter.setRestaurants(restaurants);
                            ProgressDialogHelper.dismissProgressDialog();
                        }else{
                            ProgressDialogHelper.dismissProgressDialog();
                            restaurantsLayout.setVisibility(View.GONE);
                            ToastHelper.showToast(context,"no restarents found");
                        }
                        // Banners are parsed whenever the status is true, even when the restaurant
                        // array was empty. An empty array hides the promotions strip.
                        JSONArray bannerArray=jsonObject.getJSONArray("bannerimages");
                        if (bannerArray.length()!=0){
                            promotionsLayout.setVisibility(View.VISIBLE);
                            banners = new ArrayList<>();
                            for (int j = 0; j<bannerArray.length(); j++){
                                TokenDetails bannerDetails = new TokenDetails();
                                JSONObject banner = bannerArray.getJSONObject(j);
                                bannerDetails.setVendorName(banner.getString("vendor_name"));
                                bannerDetails.setImage(banner.getString("image_name"));
                                bannerDetails.setVendorId(banner.getString("vendor_id"));
                                banners.add(bannerDetails);
                            }
                            bannerAdapter.setPromotions(banners);
                        }else{
                            promotionsLayout.setVisibility(View.GONE);
                        }
                        ProgressDialogHelper.dismissProgressDialog();
                    }else{
                        // On a false status the adapter is emptied rather than left showing
                        // restaurants for the previous location, and the server's message is
                        // shown.
                        restaurants.clear();
                        restaurantAdapter.setRestaurants(restaurants);
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.dismissProgressDialog();
                        ToastHelper.showToast(context,jsonObject.getString("message"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            }
            else if (requestName.equalsIgnoreCase("logout")){
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    // Read as a string so that both a JSON boolean true and the text "true" pass
                    // the comparison.
                    String status=jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        // Only a successful clear of preferences leads to the login screen. If
                        // clear fails, the user stays here with an error toast.
                        if (preferences.clear()) {
                            startActivity(new Intent(context, LoginActivity.class));
                            instance.finish();
                        } else {
                            ToastHelper.showToastResource(context, R.string.something_wrong);
                        }
                        } else {
                            ToastHelper.showToast(context, jsonObject.getString("message"));
                        }
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            }
        }else{
            ProgressDialogHelper.dismissProgressDialog();
            ToastHelper.showToastResource(context, R.string.something_wrong);
        }
    }
    @Override
    public void onRequestQueued(String caller, String requestName) {

    }
    /**
     * Sends the chosen location id. The reply is parsed by the "subLocation" branch of onResponse,
     * which also dismisses the progress dialog.
     */
    public void loadSubLocations(String lid){
        ProgressDialogHelper.showProgressDialog(context);
        JSONObject object=new JSONObject();
        try{
            object.put("location_id",lid);
            requestHelper.sendRequest("http://api.example/restapi/sublocations",object,Request.Method.POST,"HomeFragement","sublocation");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Sends an empty JSON body. The reply fills locations and opens the selection dialog.
     */
    public void loadLocations(){
        ProgressDialogHelper.showProgressDialog(context);
        JSONObject object=new JSONObject();
        requestHelper.sendRequest("http://api.example/restapi/locations",object,Request.Method.POST,"HomeFragement","location");
    }
    /**
     * Posts whatever sub-location id is saved under userLocationKey, so it must run after the OK
     * button has stored one. The reply is handled by the "restarentList" branch.
     */
    public void loadRestaurants(){
        ProgressDialogHelper.showProgressDialog(context);
        JSONObject obj=new JSONObject();
        try{
            obj.put("sublocation_id",preferences.getString(PreferencesManager.userLocationKey));
            requestHelper.sendRequest("http://api.example/restapi/restaurantslist",obj,Request.Method.POST,"HomeFragement","restarentList");
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // An open drawer takes priority: Back closes it and never counts toward exiting.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else if (this.lastBackPressTime + 2000 > System.currentTimeMillis()) {
            // Clears the fragments' static instance fields before the activity goes away.
            HomeFragment.instance=null;
            SearchFragment.instance=null;
            OrdersFragment.instance=null;
            super.onBackPressed();
        } else {
            ToastHelper.showToast(this, "press back again to exit");
            this.lastBackPressTime = System.currentTimeMillis();
        }
    }
    @Override
    public void onClick(View view) {
        Fragment fragment;
        switch (view.getId()) {
            case R.id.lin_home:
                homeView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.INVISIBLE);
                ordersView.setVisibility(View.INVISIBLE);
                profileView.setVisibility(View.INVISIBLE);
                fragment = HomeFragment.getInstance();
                break;
            case R.id.lin_orders:
                ordersView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.INVISIBLE);
                homeView.setVisibility(View.INVISIBLE);
                profileView.setVisibility(View.INVISIBLE);
                fragment = OrdersFragment.getInstance();
                break;
            case R.id.lin_profile:
                profileView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.INVISIBLE);
                ordersView.setVisibility(View.INVISIBLE);
                homeView.setVisibility(View.INVISIBLE);
                fragment = ProfileFragment.getInstance();
                break;
            case R.id.lin_search:
                searchView.setVisibility(View.VISIBLE);
                homeView.setVisibility(View.INVISIBLE);
                ordersView.setVisibility(View.INVISIBLE);
                profileView.setVisibility(View.INVISIBLE);
                fragment = SearchFragment.getInstance();
                break;
            default:
                // Returns for any other view id so that no fragment is replaced.
                return;
        }
        this.showFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeFragmentLayout = (RelativeLayout) findViewById(R.id.rl_homeFragment);
        profileButton = (LinearLayout) findViewById(R.id.lin_profile);
        searchButton = (LinearLayout) findViewById(R.id.lin_search);
        ordersButton = (LinearLayout) findViewById(R.id.lin_orders);
        homeButton = (LinearLayout) findViewById(R.id.lin_home);
        homeView=findViewById(R.id.homeview);
        searchView=findViewById(R.id.searchview);
        ordersView=findViewById(R.id.ordersview);
        profileView=findViewById(R.id.profileview);
        instance = this;
        context=this;
        preferences=new PreferencesManager(context);
        homeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        ordersButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        requestHelper=new ApiClient(this,context);
        restaurantList = (ListView)findViewById(R.id.list_rest);
        nowLocationText=(TextView)findViewById(R.id.tv_nowLocation);
        promotionsLayout=(LinearLayout)findViewById(R.id.ll_promotionslist);
        restaurantsLayout=(LinearLayout)findViewById(R.id.ll_restarents);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationImage=(ImageView)findViewById(R.id.navigation_image);
        // subLocationName is still empty when a new activity is created, so the label keeps its
        // layout text until a restaurant list response sets it.
        if(!TextUtils.isEmpty(subLocationName)){
            nowLocationText.setText("Now-->"+subLocationName);
        }
        nowLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before loadLocations so the progress dialog is not shown for
                // a request that cannot be sent.
                NetworkChecker networkChecker=new NetworkChecker(context);
                if (networkChecker.isConnected()){
                    loadLocations();
                }else{
                    ToastHelper.showToastResource(context,R.string.check_connection);
                }
            }
        });
        // Sets up the image loader before the two adapters that use ImageLoader.getInstance() are
        // created.
        AppController.initImageLoader(context);
        // Both adapters start out sharing the activity's lists. Later updates go through
        // setRestaurants and setPromotions with newly built lists.
        restaurantAdapter=new RestaurantAdapter(context,restaurants,ImageLoader.getInstance());
        restaurantList.setAdapter(restaurantAdapter);
        bannerAdapter=new PromoRestaurantAdapter(context,banners,ImageLoader.getInstance());
        ((Gallery)findViewById(R.id.hrscrollView)).setAdapter(bannerAdapter);
        DisplayMetrics dx = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dx);
        restaurantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the vendor id by the clicked position in the list last handed to
                // restaurantAdapter, and passes it to the menu screen as "vendor_id".
                Intent menuIntent=new Intent(context,MenuItemsActivity.class);
                menuIntent.putExtra("vendor_id",restaurants.get(position).getVendorId());
                startActivity(menuIntent);
            }
        });
        // Shows the home tab's fragment at startup. No tab indicator is changed here, so the
        // layout's defaults apply.
        showFragment(HomeFragment.getInstance());
    }

}

/*
 * Shows one vendor's menu in a grid, lets the user pick quantities, and passes the picked items on
 * to the order screen. onCreate wires the views, reads vendor_id from the intent and, when a
 * connection exists, posts it to the items endpoint. onResponse fills the header text and the
 * shared allItems and vegItems lists, then seeds the adapter. Both search views and the veg switch
 * call ItemsAdapter.filterItems, which rebuilds filteredItems, the list the grid draws. Plus and
 * minus taps change the shared OrderDetails objects, totalAmount and orderItems, and
 * updateOrderBar shows the order bar while orderItems is non-empty.
 */
package in.aldalor.android;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.aldalor.android.model.OrderDetails;
import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.utils.ImageStyles;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemsActivity extends AppCompatActivity implements ResponseCallback, ImageStyles {

    /**
     * Static reference to the most recently created instance of this activity, assigned in
     * onCreate and replaced only when another instance is created.
     */
    public static MenuItemsActivity instance;
    TextView ratingText;
    TextView restNameText;
    TextView restTypeText;
    TextView noItemsText;
    ImageView backIcon;
    Switch pureVegSwitch;
    SearchView searchView;
    private SearchView menuSearchView;
    GridView itemsGrid;
    TextView totalPriceText;
    TextView approxAmountText;
    Context context;
    RelativeLayout placeOrderLayout;
    ApiClient apiClient;
    ItemsAdapter itemsAdapter;
    String vendorId;
    TextView deliveryTimeText;
    /**
     * Every item parsed from the response, in server order. vegItems holds the subset whose
     * item_type is "1". Both lists hold the same OrderDetails objects, so a quantity set through
     * one list is also seen through the other and through filteredItems.
     */
    ArrayList<OrderDetails> allItems = new ArrayList<>();
    ArrayList<OrderDetails> vegItems = new ArrayList<>();
    /**
     * Running price of the cart in whole units, built from Integer.parseInt on each item's price.
     * updateOrderBar resets it to 0 when orderItems becomes empty.
     */
    int totalAmount = 0;
    /**
     * Cart keyed by item id, so repeated taps on one item overwrite a single entry instead of
     * adding duplicates. Its size decides whether the order bar is visible.
     */
    HashMap<String, OrderDetails> orderItems = new HashMap<>();
    /**
     * The list the grid actually displays. filterItems rebuilds it and setItems adds to it.
     */
    ArrayList<OrderDetails> filteredItems = new ArrayList<>();
    private String restImage = "";
    private String restVendorId = "";
    /**
     * Mirrors the veg switch so that both search listeners can pass the current veg filter along
     * with the query.
     */
    boolean pureVegOnly = false;

    /**
     * Only a resultCode of 5 is parsed. Any other code dismisses the dialog and shows the generic
     * error. The dialog is dismissed before parsing starts, so it is also closed when a
     * JSONException is caught.
     */
    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        ToastHelper.logDebug(context, response);

        if (resultCode == 5) {
            ProgressDialogHelper.dismissProgressDialog();
            try {
                JSONObject object = new JSONObject(response);
                JSONArray itemsArray = object.getJSONArray("restaurant_items");
                JSONArray restArray = object.getJSONArray("restarentdata");
                // Each entry overwrites the header fields, so when there are several entries the
                // last one wins.
                for (int i = 0; i < restArray.length(); i++) {
                    JSONObject restObject = restArray.getJSONObject(i);
                    restNameText.setText(restObject.getString("vendor_name"));
                    restImage = restObject.getString("image");
                    restVendorId = restObject.getString("vendor_id");
                    restTypeText.setText(restObject.getString("items_types"));
                    deliveryTimeText.setText(restObject.getString("delivery_max_time"));
                    ratingText.setText(restObject.getString("rating"));
                    approxAmountText.setText(restObject.getString("for_two_amount"));
                }

                // An empty items array shows the no-items text and hides the grid, and leaves the
                // adapter as it was.
                if (itemsArray.length() == 0) {
                    noItemsText.setVisibility(View.VISIBLE);
                    itemsGrid.setVisibility(View.GONE);
                } else {
                    noItemsText.setVisibility(View.GONE);
                    itemsGrid.setVisibility(View.VISIBLE);
                    for (int i = 0; i < itemsArray.length(); i++) {
                        JSONObject item = itemsArray.getJSONObject(i);
                        OrderDetails details = new OrderDetails();
                        details.setItemName(item.getString("item_name"));
                        details.setMenuName(item.getString("menu_name"));
                        details.setImage(item.getString("image"));
                        details.setPrice(item.getString("item_price"));
                        details.setItemId(item.getString("item_id"));
                        details.setItemType(item.getString("item_type"));
                        // Each item goes into allItems. Those whose item_type equals "1", ignoring
                        // case, also go into vegItems.
                        allItems.add(details);
                        if (item.getString("item_type").equalsIgnoreCase("1")) {
                            vegItems.add(details);
                        }
                    }
                    // setItems copies allItems into filteredItems, so the grid starts unfiltered
                    // even if a query was typed before the response arrived.
                    itemsAdapter.setItems(allItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastHelper.showToastResource(context, R.string.something_wrong);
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
     * Shows the grid when viewCount is non-zero and the no-items text when it is zero. filterItems
     * calls this with the size of the filtered list.
     */
    public void toggleEmptyView(int viewCount) {
        if (viewCount == 0) {
            itemsGrid.setVisibility(View.GONE);
            noItemsText.setVisibility(View.VISIBLE);
        } else {
            itemsGrid.setVisibility(View.VISIBLE);
            noItemsText.setVisibility(View.GONE);
        }
    }

    /**
     * The progress dialog is shown before the request is sent and closed in onResponse. A
     * JSONException from put skips both the dialog and the request.
     */
    public void loadMenuItems() {
        JSONObject params = new JSONObject();
        try {

            params.put("vendor_id", vendorId);
            ProgressDialogHelper.showProgressDialog(context);
            apiClient.sendRequest("http://app.example/app/restapi/restaurantItems", params, Request.Method.POST, "menuItems", "menuItems");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called after every plus or minus tap. Because totalAmount is reset when the cart empties,
     * the next plus tap starts the total again from that item's price.
     */
    public void updateOrderBar() {
        if (orderItems.size() != 0) {
            placeOrderLayout.setVisibility(View.VISIBLE);
        } else {
            placeOrderLayout.setVisibility(View.GONE);
            totalAmount = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_items);
        totalPriceText = (TextView) findViewById(R.id.tv_itemtotalPrice);
        placeOrderLayout = (RelativeLayout) findViewById(R.id.rlPlaceOrder);
        deliveryTimeText = (TextView) findViewById(R.id.tv_restDeliveryTime);
        ratingText = (TextView) findViewById(R.id.tv_restRating);
        restNameText = (TextView) findViewById(R.id.restName);
        restTypeText = (TextView) findViewById(R.id.restType);
        instance = this;
        backIcon = (ImageView) findViewById(R.id.iv_back);
        noItemsText = (TextView) findViewById(R.id.tv_noItems);
        searchView = (SearchView) findViewById(R.id.serachitem);
        approxAmountText = (TextView) findViewById(R.id.tv_approx);
        context = this;
        // ApiClient is given this activity as its ResponseCallback, so results arrive in
        // onResponse.
        apiClient = new ApiClient(this, context);
        pureVegSwitch = (Switch) findViewById(R.id.switch_pureVeg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Menu");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without this extra, vendorId stays null. JSONObject.put with a null value leaves the
        // vendor_id key out of the request.
        if (getIntent().hasExtra("vendor_id")) {
            vendorId = getIntent().getStringExtra("vendor_id");
        }
        // The image loader has to be initialised before getView calls
        // ImageLoader.getInstance().displayImage.
        AppController.initImageLoader(context);

        // Recolours the inner edit text of the layout's search view. search_src_text is the id of
        // the support SearchView's text field.
        EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
        et.setTextColor(getResources().getColor(R.color.textview_main));
        et.setHintTextColor(getResources().getColor(R.color.textview_main));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the full list or the veg list, depending on pureVegOnly.
                // Returning true reports the change as handled.
                if (TextUtils.isEmpty(newText)) {
                    itemsAdapter.filterItems("", pureVegOnly);
                    itemsGrid.clearTextFilter();
                } else {
                    itemsAdapter.filterItems(newText, pureVegOnly);
                }
                return true;
            }
        });


        // Items load only when a connection exists. Otherwise a toast is shown and the grid stays
        // empty, with no retry.
        NetworkChecker checker = new NetworkChecker(context);
        if (checker.isConnected()) {
            loadMenuItems();
        } else {
            ToastHelper.showToastResource(context, R.string.check_connection);
        }


        // The switch is cleared before its listener is attached, so this call does not trigger
        // filtering, and it matches the false default of pureVegOnly.
        pureVegSwitch.setChecked(false);
        pureVegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-filters with the current query text, so toggling the switch keeps any text
                // search in effect.
                if (isChecked) {

                    pureVegOnly = true;
                    itemsAdapter.filterItems(searchView.getQuery().toString(), true);
                } else {
                    pureVegOnly = false;
                    itemsAdapter.filterItems(searchView.getQuery().toString(), false);
                }
            }
        });

        // Sends the cart map through the Serializable overload of putExtra, together with the
        // header text, the image and the vendor id captured from the response.
        placeOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuItemsActivity.this, PlaceorderActivity.class);
                intent.putExtra("order_items", orderItems);
                intent.putExtra("rest_name", restNameText.getText().toString());
                intent.putExtra("rest_type", restTypeText.getText().toString());
                intent.putExtra("rest_image", restImage);
                intent.putExtra("vendor_id", restVendorId);
                startActivity(intent);
            }
        });


        // itemsGrid and itemsAdapter, which onResponse and the listeners above use, are assigned
        // only from here on. The adapter wraps allItems, the same list that onResponse fills.
        itemsGrid = (GridView) findViewById(R.id.grid_menuItems);
        itemsAdapter = new ItemsAdapter(getApplicationContext(), allItems);
        itemsGrid.setAdapter(itemsAdapter);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The toolbar's search view repeats the layout search's filtering, including pureVegOnly,
        // but uses white text and a custom cursor.
        menuSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        menuSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        menuSearchView.setQueryHint("search item");
        EditText et = (EditText) menuSearchView.findViewById(R.id.search_src_text);
        et.setTextColor(Color.WHITE);
        et.setHintTextColor(Color.WHITE);

        // Swap the search text cursor drawable through reflection; failures are ignored
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(et, R.drawable.searchview_cursor);
        } catch (Exception ignored) {
        }

        // Both callbacks return true, which lets the search action view expand and collapse.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {

                return true;
            }


        });

        // Same filtering rule as the layout search view: an empty query resets to the full or veg
        // list.
        menuSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    itemsAdapter.filterItems("", pureVegOnly);
                    itemsGrid.clearTextFilter();
                } else {
                    itemsAdapter.filterItems(newText, pureVegOnly);
                }
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return true;
    }

    /**
     * An inner adapter that reads and writes the activity's fields (filteredItems, allItems,
     * vegItems, orderItems, totalAmount, totalPriceText). getCount and getView use filteredItems,
     * not this class's own items field.
     */
    public class ItemsAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<OrderDetails> items = new ArrayList<>();

        public ItemsAdapter(Context context, ArrayList<OrderDetails> allItems) {
            this.context = context;
            this.items = allItems;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Takes vegItems when pureVegOnly is set and allItems otherwise, then keeps the items
         * whose lowercased name contains the lowercased query. An empty query keeps the whole
         * source list. For example, "Pan" becomes "pan" and matches "Paneer Roll" but not "Pasta".
         * Afterwards the grid is redrawn and the empty view is toggled.
         */
        public void filterItems(String query, boolean pureVegOnly) {
            query = query.toLowerCase(Locale.getDefault());
            filteredItems.clear();
            if (query.length() == 0) {
                if (pureVegOnly) {
                    filteredItems.addAll(vegItems);
                } else {
                    filteredItems.addAll(allItems);
                }
            } else {
                if (!pureVegOnly) {
                    for (OrderDetails item : allItems) {
                        try {
                            if (item.getItemName().toLowerCase(Locale.getDefault()).contains(query)) {
                                filteredItems.add(item);
                            }
                        } catch (Exception e) {
                            if (item.getItemName().toLowerCase(Locale.getDefault()).contains(query)) {
                                filteredItems.add(item);
                            }
                        }
                    }
                } else {
                    for (OrderDetails item : vegItems) {
                        try {
                            if (item.getItemName().toLowerCase(Locale.getDefault()).contains(query)) {
                                filteredItems.add(item);
                            }
                        } catch (Exception e) {
                            if (item.getItemName().toLowerCase(Locale.getDefault()).contains(query)) {
                                filteredItems.add(item);
                            }
                        }
                    }
                }

            }

            notifyDataSetChanged();
            toggleEmptyView(filteredItems.size());
        }

        /**
         * Adds the given items to filteredItems with no query or veg filter applied, then redraws
         * the grid.
         */
        public void setItems(ArrayList<OrderDetails> items) {
            this.items = items;
            filteredItems.addAll(items);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A recycled row keeps its ViewHolder in the view tag. Every bind sets the text, icons,
         * tags and listeners again, because the row may now show a different item.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.customgrid_menu, null);
                holder = new ViewHolder();
                holder.incButton = (Button) view.findViewById(R.id.btn_inc);
                holder.descButton = (Button) view.findViewById(R.id.btn_desc);
                holder.countText = (TextView) view.findViewById(R.id.tv_itemCount);
                holder.priceText = (TextView) view.findViewById(R.id.tv_price);
                holder.menuText = (TextView) view.findViewById(R.id.itemmenu);
                holder.nameText = (TextView) view.findViewById(R.id.itemName);
                holder.addText = (TextView) view.findViewById(R.id.tv_add);
                holder.incLayout = (LinearLayout) view.findViewById(R.id.rl_inc);
                holder.iconImage = (ImageView) view.findViewById(R.id.iv_resticon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Both buttons are tagged with the bound item, so the click handlers can read it back
            // from the clicked view.
            final OrderDetails item = filteredItems.get(i);
            holder.descButton.setTag(item);
            holder.incButton.setTag(item);
            final ViewHolder finalHolder = holder;

            holder.nameText.setText(filteredItems.get(i).getItemName());
            holder.priceText.setText(context.getResources().getString(R.string.rs_symbol) + " " + filteredItems.get(i).getPrice());
            holder.menuText.setText(filteredItems.get(i).getMenuName());
            holder.countText.setText(item.getQuantity() + "");

            // The veg icon is looked up on each bind instead of once when the holder is set up.
            holder.vegImage = (ImageView) view.findViewById(R.id.iv_veg);
            if (item.getItemType().equalsIgnoreCase("1")) {
                holder.vegImage.setImageResource(R.drawable.ic_veg);
            } else {
                holder.vegImage.setImageResource(R.drawable.ic_nonveg);
            }


            ImageLoader.getInstance().displayImage("http://app.example/assets/itemimages/" + filteredItems.get(i).getImage(),
                    holder.iconImage,
                    ImageStyles.displayOptionsWithPlaceholder,
                    ImageStyles.fadeInListener);


            // Rows with quantity 0 show the add label and all others show the stepper. Because
            // quantity lives on the shared objects, this state survives scrolling and filtering.
            if (item.getQuantity() == 0) {
                holder.incLayout.setVisibility(View.GONE);
                holder.addText.setVisibility(View.VISIBLE);
            } else {
                holder.incLayout.setVisibility(View.VISIBLE);
                holder.addText.setVisibility(View.GONE);
            }

            // Only switches the row to the stepper showing 0. The item joins orderItems on the
            // first plus tap.
            holder.addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finalHolder.incLayout.setVisibility(View.VISIBLE);
                    finalHolder.addText.setVisibility(View.GONE);
                    finalHolder.countText.setText("0");


                }
            });

            // Adds one unit. With price "120" and quantity 1, quantity becomes 2 and totalAmount
            // grows by 120. put keeps a single cart entry per item id. Integer.parseInt throws on
            // a price that is not an integer.
            holder.incButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final OrderDetails ot = (OrderDetails) v.getTag();
                    item.setQuantity(ot.getQuantity() + 1);
                    totalAmount = totalAmount + Integer.parseInt(ot.getPrice());
                    totalPriceText.setText(context.getResources().getString(R.string.rs_symbol) + " " + totalAmount);
                    finalHolder.countText.setText(ot.getQuantity() + "");
                    orderItems.put(ot.getItemId(), ot);
                    updateOrderBar();
                }
            });

            // Removes one unit when the quantity is positive. For example, price "120", quantity 2
            // and a total of 240 become quantity 1 and a total of 120. At quantity 0 it only drops
            // the item from the cart and resets the row.
            holder.descButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final OrderDetails ot = (OrderDetails) view.getTag();
                    if (ot.getQuantity() != 0) {

                        item.setQuantity(ot.getQuantity() - 1);
                        totalAmount = totalAmount - Integer.parseInt(ot.getPrice());
                        totalPriceText.setText(context.getResources().getString(R.string.rs_symbol) + " " + totalAmount);
                        // Reaching zero removes the item from the cart and returns the row to the
                        // add label.
                        if (item.getQuantity() == 0) {
                            finalHolder.incLayout.setVisibility(View.GONE);
                            finalHolder.addText.setVisibility(View.VISIBLE);
                            item.setQuantity(0);
                            orderItems.remove(ot.getItemId());
                        } else {
                            finalHolder.countText.setText(ot.getQuantity() + "");
                            orderItems.put(ot.getItemId(), ot);
                            // This subtraction and the addition two lines below cancel out,
                            // leaving only the single decrement made above.
                            totalAmount = totalAmount - Integer.parseInt(ot.getPrice());
                            totalPriceText.setText(context.getResources().getString(R.string.rs_symbol) + " " + totalAmount);
                            totalAmount = totalAmount + Integer.parseInt(ot.getPrice());
                            totalPriceText.setText(context.getResources().getString(R.string.rs_symbol) + " " + totalAmount);
                            finalHolder.incLayout.setVisibility(View.VISIBLE);
                            finalHolder.addText.setVisibility(View.GONE);
                        }

                    } else {

                        // The quantity was already zero, for example after tapping add and then
                        // minus, so the total is left unchanged.
                        orderItems.remove(ot.getItemId());
                        finalHolder.incLayout.setVisibility(View.GONE);
                        finalHolder.addText.setVisibility(View.VISIBLE);
                        item.setQuantity(0);
                    }

                    updateOrderBar();
                }

            });

            return view;
        }

        /**
         * Caches the row's child views so that getView skips findViewById on recycled rows.
         */
        public class ViewHolder {
            Button incButton;
            Button descButton;
            private TextView countText;
            private TextView menuText;
            private TextView nameText;
            private TextView priceText;
            private TextView addText;
            LinearLayout incLayout;
            ImageView iconImage;
            ImageView vegImage;

        }
    }
}

/*
 * Shows the cart handed over by the launching screen, works out the bill and submits the order.
 * onCreate reads the restaurant extras and the serialized item map, builds underscore-joined id,
 * quantity and price strings plus an integer subtotal, and fills the item list and the bill rows.
 * Both address controls open AddressActivity for a result, and its reply reveals the payment
 * controls. The coupon row asks for referral status. The payment button posts the order, and
 * onResponse routes the reply by request name to the web payment screen or the success screen.
 */
package in.aldalor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.model.OrderDetails;
import in.aldalor.android.model.UserDetails;
import in.aldalor.android.utils.ImageStyles;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ResponseCallback methods below receive the replies for requests sent through apiRequest,
 * which is built with this activity. ImageStyles supplies the display options and fade listener
 * used for every image load.
 */
public class PlaceorderActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback, ImageStyles {

    ListView itemList;
    TextView makePaymentButton,addAddressButton, changeAddressButton;
    RelativeLayout addressRow, couponRow, referralRow;
    /**
     * Keyed by item id and read from the "order_items" extra; every name, quantity, price and
     * image shown or sent comes from here.
     */
    HashMap<String, OrderDetails> orderItems;
    TextView restName, restType, totalItemsBill, gstPrice, deliveryCharge, totalBill, referralDiscountText;
    EditText orderMessage, referralCode;
    ImageView restIcon, backButton;
    Context context;
    ApiClient apiRequest;
    PreferencesManager userSession;
    /**
     * Set in onCreate, so it refers to the most recently created instance.
     */
    public static PlaceorderActivity instance;
    RadioGroup paymentGroup;
    private RadioButton selectedRadio;
    private int selectedRadioId;
    LinearLayout addressLayout, paymentLayout;
    TextView addressType, addressText, flatText, landmarkText;
    /**
     * One stub per map key holding only the item id. It fixes a positional order over the map, so
     * list rows and the joined strings follow the same sequence.
     */
    ArrayList<OrderDetails> cartItems = new ArrayList<OrderDetails>();
    /**
     * Sum of quantity times integer unit price over all items, computed once in onCreate. The
     * bill, referral check and order total are all derived from it.
     */
    private int subTotal = 0;
    /**
     * Empty until AddressActivity returns an address; while empty the payment button refuses to
     * send.
     */
    private String addressId = "";
    /**
     * Joined with "_" in cartItems order, so position n in each string belongs to the same item.
     */
    String cartItemIds = "", cartQuantities = "", cartPrices = "";
    private String vendorId = "";
    /**
     * Set only by a positive referral reply when subTotal is at least 500. It makes the order
     * total subtract 50 and adds discount_amount to the request.
     */
    private boolean referralApplied = false;

    // Sizes the list to the full height of its rows so it does not scroll by itself
    public static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        // The list's current width goes into an UNSPECIFIED spec, so rows are measured without a
        // width limit from the parent.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, and ItemAdapter reuses it, so one
            // row view is rebound and measured for every position.
            view = listAdapter.getView(i, view, listView);
            // Only the first returned view gets explicit layout params; later positions reuse that
            // same view.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n − 1 dividers between them; for example three rows of 100 px with a 2 px
        // divider give 300 + 4 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        ToastHelper.logDebug(context,requestName +"----> "+ response);

        if (requestName.equalsIgnoreCase("proceed_pay")) {
            if (resultCode == 5) {
                ProgressDialogHelper.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getString("status").equalsIgnoreCase("true")) {
                        JSONObject result = object.getJSONObject("result");
                        String orderId = result.getString("insert_id");

                        // "1" is the value sent for radio_online. It opens WebViewActivity with
                        // the new order id, and any other pay_mode goes straight to the success
                        // screen flagged as cash.
                        if (result.getString("pay_mode").equalsIgnoreCase("1")) {
                            Intent i = new Intent(context, WebViewActivity.class);
                            i.putExtra("order_id", orderId);
                            startActivity(i);
                        }else {
                            Intent i = new Intent(context, PaymentSuccessActivity.class);
                            i.putExtra("from","cod");
                            i.putExtra("paymentStatus","true");
                            startActivity(i);
                        }
                    } else {
                        // A status other than "true" shows the server's own message and leaves the
                        // user on this screen.
                        Toast.makeText(context, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            } else {
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToastResource(context, R.string.something_wrong);
            }
        }else if (requestName.equalsIgnoreCase("getReferalstatus")){
            if (resultCode == 5) {
                ProgressDialogHelper.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getString("status").equalsIgnoreCase("true")) {
                        // The discount needs a subtotal of at least 500. For example 600 gives gst
                        // 30.0 and a total of 600 + 30 + 30 − 50 = 610.0.
                        if (subTotal >= 500) {
                            referralApplied = true;
                            referralCode.setVisibility(View.GONE);
                            referralRow.setVisibility(View.VISIBLE);
                            referralDiscountText.setText(getResources().getString(R.string.rs_symbol)+" 50");
                            // Casting before dividing keeps fractions: 250 gives 12.5, where
                            // integer division would give 10.
                            double gst = (double) subTotal/100 * 5;
                            double allTotal = subTotal + 30 + gst - 50;
                            totalBill.setText(getResources().getString(R.string.rs_symbol)+" "+allTotal);
                        }else {
                            // Both negative outcomes clear the flag and hide the discount row and
                            // the code field. The order total then falls back to the undiscounted
                            // formula.
                            referralApplied = false;
                            referralRow.setVisibility(View.GONE);
                            referralCode.setVisibility(View.GONE);
                            Toast.makeText(context, "minimum order RS 500 for Referal coupon", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        referralApplied = false;
                        referralRow.setVisibility(View.GONE);
                        referralCode.setVisibility(View.GONE);
                        Toast.makeText(context, "No coupons" , Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                }
            }else {
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToastResource(context, R.string.something_wrong);
            }
        }

    }

    @Override
    public void onRequestQueued(String caller, String requestName) {

    }

    /**
     * Posts an empty JSON object. The dialog shown here is dismissed in onResponse under the
     * getReferalstatus name, whichever way the reply turns out.
     */
    public void requestReferralStatus() {
        JSONObject params = new JSONObject();
        ProgressDialogHelper.showProgressDialog(context);
        apiRequest.sendRequest("http://food-app.example/backend/restapi/get_referral_status", params, Request.Method.POST, "PlaceorderActivity", "getReferalstatus");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addressRow.setVisibility(View.GONE);
                    makePaymentButton.setVisibility(View.VISIBLE);
                    Bundle b = data.getExtras();
                    // The picker must return a serializable UserDetails under "address".
                    UserDetails details = (UserDetails) b.getSerializable("address");
                    addressType.setText(details.getAddressType());
                    addressText.setText("Address: "+details.getAddress());
                    flatText.setText("Flat no: "+details.getFlatNumber());
                    landmarkText.setText("Landmark: "+details.getLandmark());
                    addressId = details.getAddressId();
                    paymentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case and tv_changeAddress launch the same intent with the same request code, so
            // onActivityResult treats both alike.
            case R.id.rl_address:
                Intent i = new Intent(this,AddressActivity.class);
                i.putExtra("From","placeOrder");
                startActivityForResult(i,10);
                break;
            case R.id.rl_coupon:
                if (new NetworkChecker(context).isConnected()) {
                    requestReferralStatus();
                } else {
                    ToastHelper.showToastResource(context, R.string.check_connection);
                }
                break;
            case R.id.tv_changeAddress:
                Intent i2 = new Intent(this,AddressActivity.class);
                i2.putExtra("From","placeOrder");
                startActivityForResult(i2,10);
                break;
            case R.id.btn_makePayment:
                // The checks run in order: vendor and address, then a checked payment radio, then
                // connectivity. Each failure shows a message and sends nothing.
                if (!TextUtils.isEmpty(vendorId) && !TextUtils.isEmpty(addressId)) {
                    if (paymentGroup.getCheckedRadioButtonId() != -1) {
                        if (new NetworkChecker(context).isConnected()) {
                            // This dialog is dismissed in onResponse under proceed_pay.
                            ProgressDialogHelper.showProgressDialog(context);
                            JSONObject order = new JSONObject();
                            try {
                                order.put("sub_total",subTotal);
                                // The total is recomputed from subTotal rather than read from the
                                // screen: subtotal + 30 delivery + 5% gst, minus 50 with referral.
                                // For example 400 gives 400 + 30 + 20.0 = 450.0.
                                if (referralApplied) {
                                    double gst = (double) subTotal / 100 * 5;
                                    double allTotal = subTotal + 30 + gst - 50;
                                    order.put("total", allTotal);
                                }else {
                                    double gst = (double) subTotal / 100 * 5;
                                    double allTotal = subTotal + 30 + gst;
                                    order.put("total", allTotal);
                                }
                                order.put("gst",(double) subTotal/100 * 5);
                                order.put("delivery_charge",30);
                                order.put("user_id", userSession.getString(PreferencesManager.userIdKey));
                                order.put("vendor_id",vendorId);
                                order.put("user_sublocation",userSession.getString(PreferencesManager.userLocationKey));
                                order.put("user_mainlocation",userSession.getString(PreferencesManager.userLocationMainIdKey));
                                // The three joined strings from onCreate; the server pairs ids,
                                // prices and quantities by position.
                                order.put("cartitems",cartItemIds);
                                order.put("cartitems_prices",cartPrices);
                                order.put("cartquantity",cartQuantities);
                                order.put("del_address_id",addressId);
                                order.put("order_message",orderMessage.getText().toString());
                                // radio_cash sends pay_mode 2 and radio_online sends 1. onResponse
                                // later reads pay_mode back from the result to choose the next
                                // screen.
                                selectedRadioId = paymentGroup.getCheckedRadioButtonId();
                                selectedRadio = (RadioButton) findViewById(selectedRadioId);
                                if (selectedRadioId == R.id.radio_cash) {
                                    order.put("pay_mode",2);
                                }else if (selectedRadioId == R.id.radio_online) {
                                    order.put("pay_mode",1);
                                }
                                if (referralApplied) {
                                    order.put("discount_amount", 50);
                                }
                                // The request name proceed_pay selects the matching branch in
                                // onResponse.
                                apiRequest.sendRequest("https://food-app.example/backend/restapi/proceed_pay",order,Request.Method.POST,"PlaceOrderActivity","proceed_pay");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ToastHelper.logDebug(context, "order--->" + order.toString());
                        } else {
                            ToastHelper.showToastResource(context, R.string.check_connection);
                        }
                    }else
                        ToastHelper.showToast(context,"Please select Payment mode");
                }else {
                    ToastHelper.showToast(context,"Please select delivery address");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeorder);
        itemList = (ListView) findViewById(R.id.list_item);
        restName = (TextView) findViewById(R.id.tv_restname);
        restType = (TextView) findViewById(R.id.tv_restType);
        restIcon = (ImageView) findViewById(R.id.img_rest_icon);
        totalItemsBill = (TextView) findViewById(R.id.tv_totalItemsBill);
        gstPrice = (TextView) findViewById(R.id.tv_gstPrice);
        orderMessage = (EditText) findViewById(R.id.edt_ordermessage);
        deliveryCharge = (TextView) findViewById(R.id.tv_delivert_charge);
        totalBill = (TextView) findViewById(R.id.tv_totalbill);
        addAddressButton = (TextView) findViewById(R.id.btn_addAddress);
        addressRow = (RelativeLayout) findViewById(R.id.rl_address);
        couponRow = (RelativeLayout) findViewById(R.id.rl_coupon);
        // Publishes this activity through the static field as soon as it is created.
        instance = this;
        context = this;
        referralDiscountText = (TextView) findViewById(R.id.tv_referal_discount);
        referralRow = (RelativeLayout) findViewById(R.id.rl_referal_discount);
        paymentGroup = (RadioGroup) findViewById(R.id.radio_paymentType);
        paymentLayout = (LinearLayout) findViewById(R.id.ll_paymentType);
        apiRequest = new ApiClient(this,context);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        couponRow.setOnClickListener(this);
        userSession = new PreferencesManager(context);
        makePaymentButton = (TextView) findViewById(R.id.btn_makePayment);
        changeAddressButton = (TextView) findViewById(R.id.tv_changeAddress);
        referralCode = (EditText) findViewById(R.id.edt_referal_code);
        changeAddressButton.setOnClickListener(this);
        addressType = (TextView) findViewById(R.id.tv_addresstype);
        addressText = (TextView) findViewById(R.id.tv_address);
        flatText = (TextView) findViewById(R.id.tv_flat);
        landmarkText = (TextView) findViewById(R.id.tv_landmark);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressLayout.setVisibility(View.GONE);
        addressRow.setOnClickListener(this);
        makePaymentButton.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Place order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each restaurant extra is optional; a missing one leaves the layout's default text.
        // vendorId stays empty, which blocks payment.
        if (getIntent().hasExtra("rest_name")) {
            restName.setText(getIntent().getStringExtra("rest_name"));
        }
        if (getIntent().hasExtra("rest_type")) {
            restType.setText(getIntent().getStringExtra("rest_type"));
        }
        if (getIntent().hasExtra("vendor_id")) {
            vendorId = getIntent().getStringExtra("vendor_id");
        }
        // The image loader is initialised before the first displayImage call, here and in
        // ItemAdapter.
        AppController.initImageLoader(this);
        if (getIntent().hasExtra("rest_image")) {
            ImageLoader.getInstance().displayImage("http://food-app.example/assets/vendorimages/" + getIntent().getStringExtra("rest_image"), restIcon, displayOptionsWithPlaceholder, fadeInListener);
        }
        // The launching intent must supply this map; the loop below dereferences it directly.
        orderItems = (HashMap<String, OrderDetails>) getIntent().getSerializableExtra("order_items");

        // HashMap iteration order decides the row order and the order within the joined strings.
        for (Map.Entry<String, OrderDetails> m : orderItems.entrySet()) {

            OrderDetails details = new OrderDetails();
            details.setItemId(m.getKey());
            cartItems.add(details);
        }

        // The first item seeds each string and later items are appended after "_". For example A
        // (2 × 120) then B (1 × 80) give "A_B", "2_1", "120_80" and a subtotal of 320.
        for (int i = 0; i < cartItems.size();i++) {
            if (i == 0) {
                cartItemIds = orderItems.get(cartItems.get(i).getItemId()).getItemId();
                cartQuantities = String.valueOf(orderItems.get(cartItems.get(i).getItemId()).getQuantity());
                cartPrices = orderItems.get(cartItems.get(i).getItemId()).getPrice();
            }else {
                cartItemIds = cartItemIds + "_" + orderItems.get(cartItems.get(i).getItemId()).getItemId();
                cartQuantities = cartQuantities + "_" + String.valueOf(orderItems.get(cartItems.get(i).getItemId()).getQuantity());
                cartPrices = cartPrices + "_" + orderItems.get(cartItems.get(i).getItemId()).getPrice();
            }

            // Prices are strings parsed as integers, so a non-integer price throws
            // NumberFormatException here.
            subTotal += (orderItems.get(cartItems.get(i).getItemId()).getQuantity()) * (Integer.parseInt(orderItems.get(cartItems.get(i).getItemId()).getPrice()));
            // Rewritten on each pass, so the last pass shows the full subtotal. An empty map
            // leaves the layout's default text.
            totalItemsBill.setText(getResources().getString(R.string.rs_symbol)+" "+subTotal);
        }
        ItemAdapter adapter = new ItemAdapter(this);
        itemList.setAdapter(adapter);
        // Runs after the adapter is attached, because the measurement asks the adapter for each
        // row.
        setListViewHeight(itemList);
        deliveryCharge.setText(getResources().getString(R.string.rs_symbol)+" 30");
        // For example a subtotal of 320 gives gst 16.0 and a total of 320 + 30 + 16.0 = 366.0. The
        // same 30 delivery charge is sent with the order.
        double gst = (double) subTotal/100 * 5;
        this.gstPrice.setText(getResources().getString(R.string.rs_symbol)+" "+ gst);
        double allTotal = subTotal + 30 + gst;
        totalBill.setText(getResources().getString(R.string.rs_symbol)+" "+allTotal);
    }

    /**
     * Rows index into cartItems for the item id and read every displayed value from orderItems.
     */
    public class ItemAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;


        public ItemAdapter(Context context) {

            this.context = context;

            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return cartItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not an item; nothing here reads it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is none to recycle. Recycled rows keep their
            // ViewHolder in the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.placeorder_itemlist, null);

                holder.itemCount = (TextView) convertView.findViewById(R.id.tv_itemcount);
                holder.itemName = (TextView) convertView.findViewById(R.id.tv_itemname);
                holder.itemPrice = (TextView) convertView.findViewById(R.id.tv_itemPrice);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemName.setText(orderItems.get(cartItems.get(position).getItemId()).getItemName());
            // Quantity is shown prefixed with "*".
            holder.itemCount.setText("*"+orderItems.get(cartItems.get(position).getItemId()).getQuantity());
            // Line total is quantity times unit price, for example 2 × 120 = 240.
            int itemPrice = orderItems.get(cartItems.get(position).getItemId()).getQuantity() * (Integer.parseInt(orderItems.get(cartItems.get(position).getItemId()).getPrice()));
            holder.itemPrice.setText(getResources().getString(R.string.rs_symbol)+" "+itemPrice);
            ImageLoader.getInstance().displayImage("http://food-app.example/assets/itemimages/"+orderItems.get(cartItems.get(position).getItemId()).getImage(), holder.icon, displayOptionsWithPlaceholder, fadeInListener);
            return convertView;
        }

        public class ViewHolder {
            private TextView itemName, itemPrice, itemCount;
            ImageView icon;
        }
    }
}

/*
 * Shows the outcome of an order payment from two intent extras, "from" and "paymentStatus". A
 * cash-on-delivery order, or a status equal to "true" ignoring case, gets the success texts;
 * anything else gets the failure texts and a Reorder button. The button closes this screen along
 * with earlier screens through their static instance fields. After a failure only WebViewActivity
 * is closed; after a success WebViewActivity, MenuItemsActivity and PlaceorderActivity are closed;
 * for cod only the last two are. Back presses are ignored, so the button is the only way out.
 */
package in.aldalor.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class PaymentSuccessActivity extends AppCompatActivity {
    TextView tvPaymentStatus, tvPaymentMessage, tvThankyou, btnHome;
    String fromScreen;
    private String paymentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("from")) {
                fromScreen = getIntent().getStringExtra("from");
            }
            if (getIntent().hasExtra("paymentStatus")) {
                paymentStatus = getIntent().getStringExtra("paymentStatus");
            }
        }
        tvPaymentStatus = findViewById(R.id.tv_paymentstatus);
        tvPaymentMessage = findViewById(R.id.tv_paymentstatusmessage);
        tvThankyou = findViewById(R.id.tv_thankyou);
        btnHome = findViewById(R.id.tv_home);


        // For cod the || short-circuits, so paymentStatus is not read at all.
        if (fromScreen.equalsIgnoreCase("cod") || paymentStatus.equalsIgnoreCase("true")) {
            tvThankyou.setVisibility(View.VISIBLE);
            tvPaymentMessage.setText("Your order has been placed");
            tvPaymentStatus.setText("Payment success");
            btnHome.setText("Home");
  } else {
            tvThankyou.setVisibility(View.GONE);
            tvPaymentMessage.setText("Your payment failed,please reorder");
            tvPaymentStatus.setText("Payment failed");
            btnHome.setText("Reorder");
 }

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fromScreen.equalsIgnoreCase("cod")) {
                    if (!paymentStatus.equalsIgnoreCase("true")) {
                        WebViewActivity.instance.finish();
                    } else {
                        WebViewActivity.instance.finish();
                        MenuItemsActivity.instance.finish();
                        PlaceorderActivity.instance.finish();
                    }
                } else {
                    MenuItemsActivity.instance.finish();
                    PlaceorderActivity.instance.finish();
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

    }
}

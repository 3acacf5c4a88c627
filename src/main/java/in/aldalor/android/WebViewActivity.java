/*
 * Hosts the payment page for one order in a WebView and sends the user on to the payment result
 * screen when the page navigates to a success or failure URL. The order id comes from the
 * launching intent and is appended to a fixed base URL. A Handler tied to this activity delays a
 * touch message by 500 ms, and a second message type cancels it.
 */
package in.aldalor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import in.aldalor.android.utils.ToastHelper;

public class WebViewActivity extends Activity implements Handler.Callback, View.OnTouchListener {
    WebView webView;
    TextView titleText;
    String baseUrl = "https://foodcart.example/app/payment/order/";
    /**
     * Defaults to empty, so without an "order_id" extra the base URL alone is loaded.
     */
    String orderId = "";
    public static WebViewActivity instance;
    /**
     * Built with this activity as its Callback, so delayed messages are delivered to
     * handleMessage.
     */
    private final Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        // Message 2 removes any pending message 1, cancelling a touch toast that has not fired
        // yet.
        if (msg.what == 2) {
            handler.removeMessages(1);
            return true;
        }
        if (msg.what == 1) {
            Toast.makeText(this, "WebView clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        instance = this;
        webView = findViewById(R.id.webView);
        titleText = findViewById(R.id.tv_class_name);
        titleText.setText("Payment");


        // Both checks are needed: getExtras is null when no extras exist at all, and hasExtra
        // guards a bundle without this key.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("order_id"))
                orderId = getIntent().getExtras().getString("order_id");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(baseUrl + orderId);
        ToastHelper.logDebug(this, baseUrl + orderId);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // The text after the last "/" is tested, for example ".../order/payment_success"
                // gives "payment_success", which contains "success" and reports "true".
                String lastSegment = url.substring(url.lastIndexOf("/") + 1);
                String response = "false";
                Intent intent = null;
                // "success" is tested first, so a segment containing both words counts as success;
                // a segment with neither only loads the page.
                if (lastSegment.contains("success")) {
                    response = "true";
                    intent = new Intent(WebViewActivity.this, PaymentSuccessActivity.class);
                    intent.putExtra("from", "net");
                    intent.putExtra("paymentStatus", response);
                    startActivity(intent);
                } else if (lastSegment.contains("fail")) {
                    response = "false";
                    intent = new Intent(WebViewActivity.this, PaymentSuccessActivity.class);
                    intent.putExtra("from", "net");
                    intent.putExtra("paymentStatus", response);
                    startActivity(intent);
                }
                return true;

            }
        });

    }


    /**
     * Left empty so the Back key does nothing and cannot leave the payment page.
     */
    @Override public void onBackPressed() {

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.webView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //Detección del evento touch down que he puesto en el handler con 500 ms de delay.
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
            }
        }
        // Returning false leaves the touch unconsumed, so the WebView still scrolls and handles
        // taps normally.
        return false;
    }
}

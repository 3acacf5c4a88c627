/*
 * Shows a referral screen whose button posts a fixed referral code to the server and, on a
 * positive reply, opens the system share chooser with an install link. onCreate wires the views
 * and the click handler, and the click starts the request through ApiClient. The reply comes back
 * through onResponse, matched by the request name "sendRefer" that the click passes in. The
 * progress dialog shown before the request is dismissed on each path through onResponse that
 * handles the reply.
 */
package in.aldalor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;

import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferActivity extends AppCompatActivity implements ResponseCallback{

    TextView referButton;
    Context context;
    ApiClient apiClient;
    ImageView backButton;

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        // Result code 5 is the only code that gets its body parsed; every other code is treated as
        // a failed request.
        switch (resultCode) {
            case 5:
                // Only the "sendRefer" name is handled, so a reply tagged with any other name
                // under code 5 does nothing here.
                switch (requestName) {
                    case "sendRefer":
                        ProgressDialogHelper.dismissProgressDialog();
                        ToastHelper.logDebug(context, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when "status" is missing, which lands
                            // in the catch below and shows the generic error toast.
                            String status = jsonObject.getString("status");

                            // The comparison ignores case, so "true", "TRUE" and "True" all count
                            // as success; anything else shows the server's message instead.
                            if (status.equalsIgnoreCase("true")) {
                                ProgressDialogHelper.dismissProgressDialog();
                                try {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "Meal Express app");
                                    // The link is built from this app's own package name plus a
                                    // fixed referrer parameter, so it always points at the
                                    // installed app's store page.
                                    share.putExtra(Intent.EXTRA_TEXT, "\n" + "Meal Express app" + "\n" +
                                            " food delivery app https://play.google.com/store/apps/details?id="
                                            + context.getPackageName() + "&referrer=mealexpress123456" + "\n\n");
                                    // createChooser makes the user pick a sharing app each time
                                    // instead of using a saved default.
                                    startActivity(Intent.createChooser(share, "choose one"));


                                } catch (Exception e) {
                                }
                            } else {
                                // getString throws here too if "message" is absent, which also
                                // falls into the JSON catch.
                                Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            ToastHelper.showToastResource(context, R.string.something_wrong);
                        }
                        break;
                }
                break;
            default:
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToastResource(context, R.string.something_wrong);
                break;
        }
    }

    /**
     * Intentionally a no-op; this screen does not react to a request being queued.
     */
    @Override
    public void onRequestQueued(String caller, String requestName) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);

        referButton = findViewById(R.id.tv_refer);
        // Kept as a field because the anonymous listeners and onResponse use it where "this" would
        // mean the listener.
        context = this;


        // The activity passes itself as the ResponseCallback, which is how replies reach
        // onResponse.
        apiClient = new ApiClient(this, context);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A builder with no detections enabled produces an empty VM policy, and installing it
        // replaces any VM policy set earlier for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Referal");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The connection is checked on every click, so a reconnect between taps is picked
                // up without restarting the screen.
                NetworkChecker nc = new NetworkChecker(context);
                if (nc.isConnected()) {
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        // put only throws for an invalid key or value, so with a fixed string pair
                        // the catch is not expected to run.
                        jsonObject1.put("ref_code","foodcart123456");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog is shown just before sending so that onResponse has something to
                    // dismiss on both the success and error branches.
                    ProgressDialogHelper.showProgressDialog(context);
                    apiClient.sendRequest("http://foodcart.example/app/restapi/add_referral_code", jsonObject1, Request.Method.POST, "ReferActivity", "sendRefer");

                } else {
                    ToastHelper.showToastResource(context, R.string.check_connection);
                }
            }
        });

    }
}

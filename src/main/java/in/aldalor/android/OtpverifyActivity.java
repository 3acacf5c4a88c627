/*
 * Verifies a one-time code for either the signup flow or the password-recovery flow, chosen by the
 * "From" extra read in onCreate. onCreate wires the views, stores the extras and builds the
 * ApiClient with this activity as its ResponseCallback. onClick checks the input and connectivity,
 * then sends either a verify request or a resend request. Each request carries a request name
 * ("otp", "otpverifyforpassword" or "resendotp") that onResponse switches on to decide how to
 * handle the reply. The activity publishes itself in a static instance field.
 */
package in.aldalor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;

import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpverifyActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    ImageView btnBack;
    TextView tvVerifyOtp, tvResendOtp, tvVerifyNum;
    EditText edtOtp, edtReferral;
    /**
     * Defaults to empty, so a resend request sends an empty mobile when no "mobile" extra arrived.
     */
    String mobile = "";
    /**
     * fromScreen selects the flow in onCreate and verifyOtp; userId is only forwarded to
     * ForgotpasswordActivity after a successful password OTP.
     */
    private String fromScreen, userId;
    PreferencesManager prefManager;
    /**
     * Set in onCreate and reset in onDestroy only while it still points at this activity.
     */
    public static OtpverifyActivity instance;
    ApiClient apiRequest;
    Context context;

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        // Only result code 5 is parsed as a reply. Every other code dismisses the dialog
        // and shows the generic error.
        if (resultCode == 5) {
            // requestName is the last argument given to sendRequest, so each case matches one of
            // the three calls made in this class.
            switch (requestName) {
                case "resendotp":
                    // A resend reply is not parsed; it only closes the dialog and clears the field
                    // again, which onClick already did before sending.
                    ProgressDialogHelper.dismissProgressDialog();
                    edtOtp.setText("");
                    break;
                case "otp":
                    // The raw response text is shown to the user before it is parsed.
                    ToastHelper.showToast(context, response);
                    ProgressDialogHelper.dismissProgressDialog();
                    try {
                    JSONObject jsonObject = new JSONObject(response);
                    // status is compared as a string ignoring case. A missing status, userdata,
                    // user_id or XAPIKEY key throws JSONException and ends in the catch below.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("userdata");
                         // The user id and API key are saved before the screen closes, so the next
                         // screen reads them from preferences.
                         prefManager.putString(PreferencesManager.userIdKey,jsonObject1.getString("user_id"));
                        prefManager.putString(PreferencesManager.apiKeyKey,jsonObject1.getString("XAPIKEY"));
                        Toast.makeText(this, jsonObject.getString("message")+" Please login", Toast.LENGTH_SHORT).show();
                        finish();
                        // Closes the signup screen too, if it is still open, so the user leaves
                        // both screens and is told to log in.
                        if(SignupActivity.instance!=null)
                            SignupActivity.instance.finish();
                    }else Toast.makeText(this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                    }
                    break;
                case "otpverifyforpassword":
                    ToastHelper.showToast(context, response);
                    ProgressDialogHelper.dismissProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("true")){
                            JSONObject jsonObject1=jsonObject.getJSONObject("userdata");
                            prefManager.putString(PreferencesManager.userIdKey,jsonObject1.getString("user_id"));
                            prefManager.putString(PreferencesManager.apiKeyKey,jsonObject1.getString("XAPIKEY"));

                            // Forwards userId from the launching intent, not the user_id just
                            // saved from the reply.
                            Intent  i = new Intent(context, ForgotpasswordActivity.class);
                            i.putExtra("user_id", userId);
                            startActivity(i);
                            finish();
                        }else Toast.makeText(this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastHelper.showToastResource(context, R.string.something_wrong);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any other result code is reported as a failure
            ProgressDialogHelper.dismissProgressDialog();
            ToastHelper.showToastResource(context, R.string.something_wrong);
        }
    }
    @Override
    public void onRequestQueued(String caller, String requestName) {

    }
    /**
     * Builds the request body for the current flow and sends it. It is called only from onClick,
     * after the OTP is known to be non-empty and the network connected.
     */
    public void verifyOtp(){
        if(fromScreen.equalsIgnoreCase("Signup")){
            JSONObject jsonObject=null;
            // With no referral entered, the body still carries refral_code, as an empty string.
            if(TextUtils.isEmpty(edtReferral.getText().toString().trim())){
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("otp", edtOtp.getText().toString().trim());
                    jsonObject.put("refral_code",edtReferral.getText().toString().trim());
                    jsonObject.put("user_id", prefManager.getString(PreferencesManager.userIdKey));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
               // A non-empty referral is accepted only when it equals this fixed code ignoring
               // case. Any other value shows a toast and returns before the dialog or the request.
               if(edtReferral.getText().toString().trim().equalsIgnoreCase("promo123456")){
                   jsonObject = new JSONObject();
                   try {
                       jsonObject.put("otp", edtOtp.getText().toString().trim());
                       jsonObject.put("refral_code",edtReferral.getText().toString().trim());
                       jsonObject.put("user_id", prefManager.getString(PreferencesManager.userIdKey));

                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

               }else {
                ToastHelper.showToast(context,"Invalid referal code");
                   return;
               }
            }
            // The dialog is shown only once a body exists. onResponse dismisses it on every result
            // code.
            ProgressDialogHelper.showProgressDialog(context);
            apiRequest.sendRequest("https://shop.example/app/restapi/userotpverify", jsonObject, Request.Method.POST, "otpActivity", "otp");

        }else if(fromScreen.equalsIgnoreCase("Login")){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("otp", edtOtp.getText().toString().trim());
                // user_id comes from preferences here, not from the userId extra.
                jsonObject.put("user_id", prefManager.getString(PreferencesManager.userIdKey));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ProgressDialogHelper.showProgressDialog(context);
            apiRequest.sendRequest("https://shop.example/app/restapi/otpverifyforfpassword", jsonObject, Request.Method.POST, "otpActivity", "otpverifyforpassword");
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_verify_otp:
            // Blank or whitespace-only input stops here, before the network check.
            if (TextUtils.isEmpty(edtOtp.getText().toString().trim())) {
                Toast.makeText(this, "Please enter otp", Toast.LENGTH_SHORT).show();
                return;
        }
            if (new NetworkChecker(context).isConnected()) {
                verifyOtp();

            } else {
                ToastHelper.showToastResource(context, R.string.check_connection);
            }
            break;
            case R.id.tv_resendOtp:
            if (new NetworkChecker(context).isConnected()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", mobile);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ProgressDialogHelper.showProgressDialog(context);
                // The field is cleared as soon as a resend starts, so an old code cannot be
                // submitted meanwhile.
                edtOtp.setText("");
                apiRequest.sendRequest("https://shop.example/app/restapi/resendotp", jsonObject, Request.Method.POST, "otpActivity", "resendotp");

            } else {
                ToastHelper.showToastResource(context, R.string.check_connection);
            }
            break;
    }
    }
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_otpverify);
        context = this;
        prefManager=new PreferencesManager(context);
        tvVerifyOtp = findViewById(R.id.tv_verify_otp);
        edtOtp = findViewById(R.id.edt_otp);
        btnBack = findViewById(R.id.btn_back);
        edtReferral = findViewById(R.id.edt_sentrefer);
        tvResendOtp = findViewById(R.id.tv_resendOtp);
        tvVerifyNum = findViewById(R.id.tv_verify_num);
        tvVerifyOtp.setOnClickListener(this);
        tvResendOtp.setOnClickListener(this);
        instance = this;

        // mobile and user_id are read only when a "From" extra is present.
        if(getIntent().hasExtra("From")){
              fromScreen = getIntent().getStringExtra("From");
              if(getIntent().hasExtra("mobile")){
                  mobile = getIntent().getStringExtra("mobile");
                  tvVerifyNum.setText("OTP sent to "+mobile);
              }
              if(getIntent().hasExtra("user_id")){
                 userId = getIntent().getStringExtra("user_id");
              }
         }
        // The referral field is shown only for signup, matching verifyOtp, which reads it only in
        // that branch.
        if(fromScreen.equalsIgnoreCase("Signup")){
            edtReferral.setVisibility(View.VISIBLE);
        }else {
            edtReferral.setVisibility(View.GONE);
        }
        Toolbar toolbar =findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Otp verify");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Passing this activity as the callback is what routes every reply to onResponse.
        apiRequest=new ApiClient(this,context);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a closed screen is not kept alive through the static reference.
        if (instance == this) {
            instance = null;
        }
    }

}

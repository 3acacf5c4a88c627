/*
 * Collects a new user's phone, name, email and password, validates them locally, and posts them to
 * the signup endpoint. onClick validates the fields and calls submitSignup, and the server reply
 * arrives in onResponse through ApiClient. A positive reply, or a reply with key "1", stores the
 * returned mobile, user id and API key in PreferencesManager and opens OTP verification. A static
 * instance field exposes the live activity while it exists.
 */
package in.aldalor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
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

public class SignupActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Points at the current activity from onCreate until its own onDestroy, so other code can
     * reach or check it.
     */
    public static SignupActivity instance;
    TextView signupButton;
    TextView phoneField;
    TextView emailField;
    TextView nameField;
    TextView passwordField;
    /**
     * Shared preference store where the signup reply's user data is saved before the OTP screen
     * reads the mobile number back.
     */
    PreferencesManager session;

    ImageView backButton;
    Context context;
    ApiClient apiClient;

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {

        try {
            ToastHelper.logDebug(context, response);
            // Code 5 means a body to parse; every other code dismisses the dialog and shows the
            // generic error.
            switch (resultCode) {
                case 5:
                    // Dismissed before parsing, so a JSONException below still leaves no dialog on
                    // screen.
                    ProgressDialogHelper.dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Stays null only on the early-return paths, so startActivity below is reached
                    // only with a built intent.
                    Intent ot = null;
                    if (status.equalsIgnoreCase("true")) {
                        ToastHelper.logDebug(this, jsonObject.toString());

                        // A "true" status must carry a "userdata" object with "mobile", "user_id"
                        // and "XAPIKEY"; any missing key throws into the JSON catch.
                        JSONObject object = jsonObject.getJSONObject("userdata");
                        session.putString(PreferencesManager.phoneNumberKey, object.getString("mobile"));
                        session.putString(PreferencesManager.userIdKey, object.getString("user_id"));
                        session.putString(PreferencesManager.apiKeyKey, object.getString("XAPIKEY"));
                        ot = new Intent(SignupActivity.this, OtpverifyActivity.class);
                        ot.putExtra("From", "Signup");
                        ot.putExtra("mobile", session.getString(PreferencesManager.phoneNumberKey));
                    } else {
                        ToastHelper.logDebug(this, jsonObject.toString());
                        // With status not true, key "2" shows the server message and closes
                        // signup, key "1" goes on to OTP like a success, and any other key
                        // silently returns.
                        if (jsonObject.getString("key").equalsIgnoreCase("2")) {
                            ToastHelper.showToast(context, "" + jsonObject.getString("message"));
                            finish();
                            return;
                        } else if (jsonObject.getString("key").equalsIgnoreCase("1")) {
                            JSONObject object1 = jsonObject.getJSONObject("userdata");
                            session.putString(PreferencesManager.phoneNumberKey, object1.getString("mobile"));
                            session.putString(PreferencesManager.userIdKey, object1.getString("user_id"));
                            session.putString(PreferencesManager.apiKeyKey, object1.getString("XAPIKEY"));
                            ot = new Intent(SignupActivity.this, OtpverifyActivity.class);
                            ot.putExtra("From", "Signup");
                            ot.putExtra("mobile", session.getString(PreferencesManager.phoneNumberKey));
                            // Only this path also passes the user id to the OTP screen; the
                            // success path above passes just the mobile and "From".
                            ot.putExtra("user_id", session.getString(PreferencesManager.userIdKey));
                        } else {
                            return;
                        }
                    }
                    startActivity(ot);
                    break;
                default:
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToastResource(context, R.string.something_wrong);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToastResource(context, R.string.something_wrong);
        }
    }

    @Override
    public void onRequestQueued(String caller, String requestName) {

    }

    public boolean isValidEmail(String email) {
        // The isEmpty check short-circuits, so an empty or null string returns false before the
        // pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void submitSignup() {

        // Every value is trimmed, the password included, so leading or trailing spaces typed by
        // the user are never sent.
        JSONObject jsonObject1 = new JSONObject();
        try {

            jsonObject1.put("mobile", phoneField.getText().toString().trim());
            jsonObject1.put("name", nameField.getText().toString().trim());
            jsonObject1.put("email", emailField.getText().toString().trim());
            jsonObject1.put("password", passwordField.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();

        }
        ProgressDialogHelper.showProgressDialog(context);
        // The request name "signup" is not checked in onResponse, which handles every reply the
        // same way.
        apiClient.sendRequest("https://foodcart.example/app/restapi/signup", jsonObject1, Request.Method.POST, "signup", "signup");
    }

    @Override
    public void onClick(View v) {

        // Stays empty when validation passes, so the toast at the end is shown only for a
        // validation message.
        String msg = "";

        switch (v.getId()) {

            case R.id.tv_signup:

                // Checks run in order and only the first failure sets the message: empty fields,
                // then phone, then email.
                if (TextUtils.isEmpty(phoneField.getText().toString().trim()) ||
                        TextUtils.isEmpty(emailField.getText().toString().trim()) ||
                        TextUtils.isEmpty(nameField.getText().toString().trim()) ||
                        TextUtils.isEmpty(passwordField.getText().toString().trim()))
                    msg = "Please fill all details";


                else if (!(phoneField.getText().toString().trim().startsWith("6") || phoneField.getText().toString().trim().startsWith("7") ||
                        phoneField.getText().toString().trim().startsWith("8") || phoneField.getText().toString().trim().startsWith("9")) ||
                        phoneField.getText().toString().trim().length() != 10)
                    msg = "Please enter valid phone number";

                else if (!isValidEmail(emailField.getText().toString().trim()))

                    msg = "Please enter valid Email";


                else {

                    // Only reached when all checks pass; a missing connection shows its own toast
                    // and leaves msg empty.
                    NetworkChecker nc = new NetworkChecker(context);
                    if (nc.isConnected()) {
                        submitSignup();

                    } else {
                        ToastHelper.showToastResource(context, R.string.check_connection);
                    }
                }
                if (!msg.isEmpty()) {
                    Toast.makeText(SignupActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);


        signupButton = (TextView) findViewById(R.id.tv_signup);
        phoneField = (TextView) findViewById(R.id.edt_phnum);
        emailField = (TextView) findViewById(R.id.edt_email);
        nameField = (TextView) findViewById(R.id.edt_name);
        backButton = (ImageView) findViewById(R.id.btn_back);
        passwordField = (TextView) findViewById(R.id.edt_password);

        // The activity is its own click listener, and onClick switches on the view id to find the
        // signup button.
        signupButton.setOnClickListener(this);
        context = this;
        // Set after the views are found so that anything reading the instance sees a fully wired
        // activity.
        instance = this;

        // The activity is passed as the ResponseCallback, so signup replies come back to
        // onResponse.
        apiClient = new ApiClient(this, context);
        session = new PreferencesManager(context);


        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sign up");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points here, so a newer signup activity created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}

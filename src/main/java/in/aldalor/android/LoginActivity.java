/*
 * Login screen that posts phone number, password and device id. It also starts the password-reset
 * flow by posting the phone number alone. A single onClick handler serves three buttons by view
 * id: submit, forgot-password and sign-up. Both network actions go through ApiClient under the
 * request names "Login" and "forgotpassword", and onResponse dispatches on that name. Login
 * success copies six "userdata" fields into PreferencesManager, opens MainActivity and finishes
 * this screen. Forgot-password success stores the mobile number and user id, then opens
 * OtpverifyActivity with them as extras. A static instance field points at the live screen and is
 * cleared in onDestroy.
 */
package in.aldalor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;

import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.utils.DeviceInfo;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    EditText phoneField, passwordField;
    TextView submitButton, forgotPasswordButton, signUpButton;
    TextInputLayout phoneInputLayout, passwordInputLayout;
    /**
     * Set in onCreate and reset in onDestroy only if it still refers to this object, so a newer
     * screen's reference is not wiped by an older one being destroyed.
     */
    public static LoginActivity instance;

    ApiClient apiRequest;
    PreferencesManager session;

    @Override
    public void onRequestQueued(String caller, String requestName) {

    }

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        // The raw body is logged before the result code is checked.
        ToastHelper.logDebug(this, response);
        switch (resultCode) {
            case 5:
                // For code 5 the dialog is dismissed before parsing, so it closes even when
                // parsing throws.
                ProgressDialogHelper.dismissProgressDialog();

                switch (requestName) {
                    case "Login": {
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            // getString turns a JSON boolean into text, so true or "true" in any
                            // case counts as success.
                            if (mainObject.getString("status").equalsIgnoreCase("true")) {
                                JSONObject parentObject = mainObject.getJSONObject("userdata");
                                // All six keys are required; getString throws at the first missing
                                // one, the values already stored stay stored, and the catch shows
                                // the generic error without opening MainActivity.
                                session.putString(PreferencesManager.phoneNumberKey, parentObject.getString("mobile"));
                                session.putString(PreferencesManager.userIdKey, parentObject.getString("user_id"));
                                session.putString(PreferencesManager.apiKeyKey, parentObject.getString("XAPIKEY"));
                                session.putString(PreferencesManager.userNameKey, parentObject.getString("name"));
                                session.putString(PreferencesManager.emailKey, parentObject.getString("email"));
                                session.putString(PreferencesManager.accessKeyKey, parentObject.getString("accessKey"));
                                startActivity(new Intent(this, MainActivity.class));
                                // Finishing removes the login screen from the back stack, so Back
                                // from MainActivity does not return here.
                                this.finish();
                            } else {
                                ToastHelper.showToast(this, mainObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastHelper.showToastResource(this, R.string.something_wrong);
                        }
                    }
                    break;

                    case "forgotpassword": {
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            if (mainObject.getString("status").equalsIgnoreCase("true")) {
                                JSONObject parentObject = mainObject.getJSONObject("userdata");
                                session.putString(PreferencesManager.phoneNumberKey, parentObject.getString("mobile"));
                                session.putString(PreferencesManager.userIdKey, parentObject.getString("user_id"));
                                // The extras are read back from the session just written, so they
                                // equal the response's mobile and user_id; "From" is set to
                                // "Login".
                                Intent intent = new Intent(this, OtpverifyActivity.class);
                                intent.putExtra("From", "Login");
                                intent.putExtra("user_id", session.getString(PreferencesManager.userIdKey));
                                intent.putExtra("mobile", session.getString(PreferencesManager.phoneNumberKey));
                                // This screen is not finished here, so it stays beneath the OTP
                                // screen.
                                startActivity(intent);
                            } else {
                                ToastHelper.showToast(this, mainObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastHelper.showToastResource(this, R.string.something_wrong);
                        }
                    }
                    break;
                }

                break;

            default:
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToastResource(this, R.string.something_wrong);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; onCreate registers all three buttons with this
        // listener.
        switch (view.getId()) {
            case R.id.btn_submit_Number:
                // The inner switch tests the same id as the outer case, so it always takes its one
                // branch.
                switch (view.getId()) {
                    case R.id.btn_submit_Number:
                        if (!TextUtils.isEmpty(phoneField.getText().toString().trim()) && !TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                            // The trimmed text is accepted only if it is exactly 10 characters and
                            // starts with 6, 7, 8 or 9. "9876543210" passes, "5876543210" fails on
                            // its first digit and "987654321" fails on length. The other
                            // characters are not checked, so "9abcdefghi" also passes.
                            if (!(phoneField.getText().toString().trim().startsWith("6") || phoneField.getText().toString().trim().startsWith("7")
                                    || phoneField.getText().toString().trim().startsWith("8") || phoneField.getText().toString().trim().startsWith("9")) || phoneField.getText().toString().trim().length() != 10) {
                                Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
                            } else {
                                NetworkChecker networkChecker = new NetworkChecker(this);
                                if (networkChecker.isConnected()) {
                                    JSONObject loginObject = new JSONObject();
                                    try {
                                        loginObject.put("mobile", phoneField.getText().toString().trim());
                                        loginObject.put("password", passwordField.getText().toString().trim());
                                        loginObject.put("device_id", DeviceInfo.getDeviceId(this));
                                        // The request name "Login" must match the case label in
                                        // onResponse for the reply to be handled.
                                        apiRequest.sendRequest("https://shop.example/app/restapi/login", loginObject, Request.Method.POST, "LoginActivity", "Login");
                                        ProgressDialogHelper.showProgressDialog(this);
                                        ToastHelper.logDebug(this, loginObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastHelper.logDebug(this,"jsonnnnnn");
                                    }
                                } else {
                                    ToastHelper.showToastResource(this, R.string.check_connection);
                                }
                            }
                        } else {
                            Toast.makeText(this, "Please fill all details", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
            case R.id.btn_password_forget:
                // Unlike the submit branch, connectivity is checked before the field, so an
                // offline user gets the connection toast even with an empty phone field.
                NetworkChecker networkChecker = new NetworkChecker(this);
                if (networkChecker.isConnected()) {
                    if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
                        Toast.makeText(this, "Please enter phone number", Toast.LENGTH_SHORT).show();
                    } else if (!(phoneField.getText().toString().trim().startsWith("6") || phoneField.getText().toString().trim().startsWith("7")
                            || phoneField.getText().toString().trim().startsWith("8") || phoneField.getText().toString().trim().startsWith("9")) || phoneField.getText().toString().trim().length() != 10) {
                        Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject forgetObject = new JSONObject();
                        try {
                            forgetObject.put("mobile", phoneField.getText().toString().trim());
                            // The request name "forgotpassword" routes the reply to the second
                            // case in onResponse.
                            apiRequest.sendRequest("https://shop.example/app/restapi/forgotpassword", forgetObject, Request.Method.POST, "LoginActivity", "forgotpassword");
                            ProgressDialogHelper.showProgressDialog(this);
                            ToastHelper.logDebug(this, forgetObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastHelper.logDebug(this,"jsonnnnnn");
                        }
                    }
                } else {
                    ToastHelper.showToastResource(this, R.string.check_connection);
                }
                break;
            case R.id.btn_signUp:
                // Sign-up opens SignupActivity without finishing this screen, so Back returns
                // here.
                startActivity(new Intent(this, SignupActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new PreferencesManager(this);
        phoneInputLayout = (TextInputLayout) findViewById(R.id.input_phNumber);
        passwordInputLayout = (TextInputLayout) findViewById(R.id.input_etpassword);
        phoneField = (EditText) findViewById(R.id.edt_phNumber);
        passwordField = (EditText) findViewById(R.id.edt_password);
        submitButton = (TextView) findViewById(R.id.btn_submit_Number);
        forgotPasswordButton = (TextView) findViewById(R.id.btn_password_forget);
        signUpButton = (TextView) findViewById(R.id.btn_signUp);
        forgotPasswordButton.setOnClickListener(this);
        // This static reference lets other code reach the live login screen until onDestroy clears
        // it.
        instance = this;
        signUpButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        apiRequest = new ApiClient(this, this);
        // The walkthrough key is written as "true" every time this screen is created, before any
        // login attempt.
        session.putString(PreferencesManager.walkThroughKey, "true");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}

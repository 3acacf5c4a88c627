/*
 * Loads the profile returned by the profile endpoint into the name, email and address fields and
 * lets the user send changes. onCreate binds the views and, if online, requests the profile. Both
 * the fetch and the update reply come back through onResponse, which dispatches on request name. A
 * successful update stores any returned name in preferences, returns RESULT_OK and closes. The
 * back key and toolbar navigation also return RESULT_OK, while the back icon just finishes.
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

public class ProfileActivity extends AppCompatActivity implements ResponseCallback {

    TextView nameField, emailField, updateButton, addressField,changePasswordButton;
    PreferencesManager userSession;
    ApiClient apiRequest;
    ImageView backButton;
    private Context context;

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        emailField = (TextView) findViewById(R.id.edt_email);
        nameField = (TextView) findViewById(R.id.edt_name);
        backButton = (ImageView) findViewById(R.id.iv_back);
        updateButton = (TextView) findViewById(R.id.tv_updateProfile);
        addressField = (TextView) findViewById(R.id.edt_address);
        changePasswordButton = (TextView) findViewById(R.id.tv_changePassword);
        context = this;
        apiRequest = new ApiClient(this,context);
        userSession = new PreferencesManager(context);
        // Finishes without setting a result, unlike the toolbar arrow and the back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The profile is fetched only if the device is connected at creation; otherwise the fields
        // stay as the layout leaves them.
        if (new NetworkChecker(context).isConnected()) {
            requestProfile();
        } else {
            ToastHelper.showToastResource(context, R.string.check_connection);
        }
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,ChangepasswordActivity.class));
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and email must be non-empty after trimming, then the email must match the
                // pattern, then the device must be online. Address may be blank.
                if (!TextUtils.isEmpty(nameField.getText().toString().trim()) && !TextUtils.isEmpty(emailField.getText().toString().trim())) {
                    if (isValidEmail(emailField.getText().toString().trim())) {
                        if (new NetworkChecker(context).isConnected()) {
                            ProgressDialogHelper.showProgressDialog(context);
                            JSONObject params = new JSONObject();
                            try {
                                params.put("name",nameField.getText().toString().trim());
                                params.put("email",emailField.getText().toString().trim());
                                params.put("address",addressField.getText().toString().trim());
                                // The request name updateProfile selects the update branch in
                                // onResponse.
                                apiRequest.sendRequest("https://food-app.example/backend/restapi/profile_update",params,Request.Method.POST,"ProfileFragement","updateProfile");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastHelper.showToastResource(context, R.string.check_connection);
                        }
                    } else {
                        Toast.makeText(context, "Please enter valid Email", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please fill all details", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void requestProfile() {
        ProgressDialogHelper.showProgressDialog(context);
        JSONObject params = new JSONObject();
        apiRequest.sendRequest("https://food-app.example/backend/restapi/profile", params, Request.Method.POST, "ProfileFragement", "getProfile");
    }

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        ProgressDialogHelper.dismissProgressDialog();
        try {
            ToastHelper.logDebug(context, response);
            if (resultCode == 5) {
                switch (requestName) {
                    case "getProfile":
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equalsIgnoreCase("true")) {
                            JSONObject profileObject = object.getJSONObject("profile");
                            nameField.setText(profileObject.getString("name"));
                            emailField.setText(profileObject.getString("email"));
                            addressField.setText(profileObject.getString("address"));
                        } else {
                            ToastHelper.showToastResource(context, R.string.something_wrong);
                        }
                        break;
                    case "updateProfile":
                        JSONObject object2 = new JSONObject(response);
                        if (object2.getString("status").equalsIgnoreCase("true")) {
                            // The stored user name changes only when the reply carries a name
                            // field.
                            if (object2.has("name")) {
                                userSession.putString(PreferencesManager.userNameKey, object2.getString("name"));
                            }
                            ToastHelper.logDebug(context, object2.toString());
                            Toast.makeText(context, "" + object2.getString("message"), Toast.LENGTH_SHORT).show();
                            // On success, returns RESULT_OK to the caller and closes this screen.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            Toast.makeText(context, "" + object2.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                ToastHelper.showToastResource(context, R.string.something_wrong);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToastResource(context, R.string.something_wrong);
        }
    }

    @Override
    public void onRequestQueued(String caller, String requestName) {

    }
    public boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}

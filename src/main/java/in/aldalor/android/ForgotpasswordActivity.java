/*
 * Screen that sets a new password for the user id passed in the launching intent's "user_id"
 * extra. The update click requires both fields to be non-blank after trimming and equal, then
 * checks connectivity. It shows a progress dialog and posts the user id, password and confirmation
 * through ApiClient under the request name "Forgetpassword". For result code 5 and that name,
 * onResponse parses the reply. On a true status it stores the returned user id in
 * PreferencesManager, toasts the message and finishes; otherwise it toasts the message. Other
 * result codes dismiss the dialog and show a generic error.
 */
package in.aldalor.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

public class ForgotpasswordActivity extends AppCompatActivity implements ResponseCallback {
    TextView updateButton, passwordField, confirmPasswordField;
    ImageView backButton;
    PreferencesManager session;
    ApiClient forgotPasswordRequest;
    /**
     * Stays null when the intent has no "user_id" extra; org.json's put with a null value removes
     * the key, so the body then carries no user_id at all.
     */
    private String userId;
    @Override
    public void onRequestQueued(String caller, String requestName) {
    }
    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName)
    {
        switch (resultCode) {
            // Only code 5 is parsed; the request name must equal the one passed to sendRequest
            // below.
            case 5:
                switch (requestName) {
                    case "Forgetpassword":
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            // getBoolean accepts a JSON true or false, or the strings "true" or
                            // "false" in any case; any other value throws into the catch.
                            if (mainObject.getBoolean("status")) {
                                JSONObject parentObject = mainObject.getJSONObject("userdata");
                                // This overwrites the stored user id under
                                // PreferencesManager.userIdKey, the same key LoginActivity writes.
                                session.putString(PreferencesManager.userIdKey, parentObject.getString("user_id"));
                                ToastHelper.showToast(this, mainObject.getString("message"));
                                finish();
                            } else {
                                ToastHelper.showToast(this, mainObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A parse failure only prints a stack trace with no toast, but the
                            // dialog still closes on the next statement because it sits after the
                            // try block.
                            e.printStackTrace();
                        }
                        ProgressDialogHelper.dismissProgressDialog();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        updateButton=(TextView)findViewById(R.id.tv_updatePassword);
        confirmPasswordField=(TextView)findViewById(R.id.edt_Confirmpassword);
        passwordField=(TextView)findViewById(R.id.edt_password);
        backButton=(ImageView)findViewById(R.id.iv_back);
        forgotPasswordRequest=new ApiClient(this,this);
        session=new PreferencesManager(this);
        // The extra is read once, at creation; a later intent does not update userId.
        if (getIntent().hasExtra("user_id")){
            userId=getIntent().getStringExtra("user_id");
        }
        /*back button implementaion*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Forgot password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty after trimming before the equality check runs.
                if(!TextUtils.isEmpty(passwordField.getText().toString().trim())&&!TextUtils.isEmpty(confirmPasswordField.getText().toString().trim()))
                {
                    // The comparison uses trimmed text, so "abc " and "abc" count as equal, and
                    // the trimmed values are what get sent.
                    if(passwordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim()))
                    {
                        NetworkChecker networkChecker=new NetworkChecker(ForgotpasswordActivity.this);
                        if (networkChecker.isConnected())
                        {
                            JSONObject forgotPasswordObject=new JSONObject();
                            try {
                                forgotPasswordObject.put("user_id",userId);
                                forgotPasswordObject.put("password",passwordField.getText().toString().trim());
                                forgotPasswordObject.put("confirmpassword",confirmPasswordField.getText().toString().trim());
                                // The dialog is shown only after all three put calls succeed, just
                                // before the request goes out.
                                ProgressDialogHelper.showProgressDialog(ForgotpasswordActivity.this);
                                // Both strings come back in onResponse, but only the request name
                                // "Forgetpassword" is checked there.
                                forgotPasswordRequest.sendRequest("https://shop.example/app/restapi/updatepassword",forgotPasswordObject,Request.Method.POST,"ForgetpasswordActivity","Forgetpassword");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            ToastHelper.showToastResource(ForgotpasswordActivity.this,R.string.check_connection);
                        }
                    }
                    else
                    {
                        Toast.makeText(ForgotpasswordActivity.this,"Password does not match",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(ForgotpasswordActivity.this,"Please fill all details",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Screen that sends the old and new password to the change-password endpoint and reacts to the
 * reply. The submit click checks that both fields are non-blank after trimming and that the device
 * is connected. It then shows a progress dialog and posts a JSON body through ApiClient under the
 * request name "chnagepassword". ApiClient reports back through onResponse, which dismisses the
 * dialog and, for result code 5 and that name, shows the server message and closes the screen when
 * status is "true".
 */
package in.aldalor.android;

import android.content.Context;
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
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepasswordActivity extends AppCompatActivity implements ResponseCallback {

	TextView submitButton,oldPasswordField,newPasswordField;
	ImageView backButton;
	ApiClient changePasswordRequest;
	/**
	 * Set to this activity in onCreate and used inside the click listeners and the response
	 * callback.
	 */
	private Context context;

	@Override
	public void onRequestQueued(String caller, String requestName) {

	}

	@Override
	public void onResponse(String response, int resultCode, String caller, String requestName) {
		// This runs before any branching, so the dialog closes for every result code and even if
		// parsing later throws.
		ProgressDialogHelper.dismissProgressDialog();
		try {
			ToastHelper.logDebug(context,response);
			switch (resultCode) {
				// Only result code 5 leads to parsing; any other value shows the generic error
				// toast.
				case 5:
					switch (requestName) {
						// This must match, character for character, the request name passed to
						// sendRequest in the submit handler, or the reply falls through with no
						// toast.
						case "chnagepassword":
							JSONObject mainObject = new JSONObject(response);
							// getString turns a JSON boolean into its text, so both true and
							// "true" pass in any letter case; a missing "status" key throws into
							// the catch below.
							if (mainObject.getString("status").equalsIgnoreCase("true")) {
								ToastHelper.showToast(context, mainObject.getString("message"));
								finish();
							} else {
								ToastHelper.showToast(context, mainObject.getString("message"));
							}

							break;
					}
					break;
				default:
					ToastHelper.showToastResource(context, R.string.something_wrong);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		context=this;
		changePasswordRequest=new ApiClient(this,context);
		backButton=(ImageView)findViewById(R.id.iv_back);
		submitButton=(TextView)findViewById(R.id.tv_passwordsubmit);
		oldPasswordField=(TextView)findViewById(R.id.edt_oldpassword);
		newPasswordField=(TextView)findViewById(R.id.edt_newpassword);
		/*back button implementaion*/
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Change password");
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
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both fields must be non-empty after trimming, and the trimmed values are what
				// get sent.
				if(!TextUtils.isEmpty(oldPasswordField.getText().toString().trim())&&!TextUtils.isEmpty(newPasswordField.getText().toString().trim()))
				{
					NetworkChecker networkChecker=new NetworkChecker(context);
					if (networkChecker.isConnected()) {
						// The dialog is shown only after the connectivity check passes; onResponse
						// is where it is dismissed.
						ProgressDialogHelper.showProgressDialog(context);
						JSONObject changePasswordObject=new JSONObject();
						try {
							changePasswordObject.put("old_password",oldPasswordField.getText().toString().trim());
							changePasswordObject.put("new_password",newPasswordField.getText().toString().trim());
							changePasswordRequest.sendRequest("https://shop.example/app/restapi/changepassword", changePasswordObject, Request.Method.POST
									, "ChangepasswordActivity","chnagepassword");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						ToastHelper.showToastResource(context, R.string.check_connection);
					}
				}
				else
				{
					Toast.makeText(context,"Please fill all details",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

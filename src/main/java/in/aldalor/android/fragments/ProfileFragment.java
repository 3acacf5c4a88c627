/*
 * Shows the profile screen's menu rows and routes each tap: four rows open other activities, and
 * the logout row asks for confirmation and then posts the stored access key through ApiClient.
 * onCreateView must run before any tap or reply, because it sets the context, preferences and
 * client that onClick and onResponse use. The client reports back to onResponse with code 5 and
 * the body, or code 0 and an error message. A successful logout clears preferences, resets other
 * fragments' cached instances and replaces the main activity with the login screen.
 */
package in.aldalor.android.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;

import in.aldalor.android.AddressActivity;
import in.aldalor.android.LoginActivity;
import in.aldalor.android.MainActivity;
import in.aldalor.android.OrdershistroyActivity;
import in.aldalor.android.ProfileActivity;
import in.aldalor.android.R;
import in.aldalor.android.ReferActivity;
import in.aldalor.android.network.ApiClient;
import in.aldalor.android.network.NetworkChecker;
import in.aldalor.android.network.ResponseCallback;
import in.aldalor.android.utils.PreferencesManager;
import in.aldalor.android.utils.ProgressDialogHelper;
import in.aldalor.android.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener, ResponseCallback {
    /**
     * Cached fragment handed out by getInstance; being static, it is kept beyond any one view of
     * the fragment.
     */
    public static ProfileFragment instance;
    RelativeLayout profileRow, addressRow, ordersRow, shareRow, logoutRow;
    PreferencesManager prefs;
    ApiClient apiClient;
    private Context context;

    /**
     * Creates the fragment on the first call and returns that same object afterwards, until
     * something sets instance back to null.
     */
    public static ProfileFragment getInstance() {
        if (instance == null) {
            instance = new ProfileFragment();
        }
        return instance;
    }

    @Override
    public void onResponse(String response, int resultCode, String caller, String requestName) {
        ToastHelper.logDebug(context, requestName + "--->" + response);
        // Dismissed before the switch, so the dialog closes whatever the result code; the later
        // dismiss calls repeat it.
        ProgressDialogHelper.dismissProgressDialog();
        switch (resultCode) {
            case 0:
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToastResource(context, R.string.something_wrong);
                break;
            case 5:
                if (requestName.equalsIgnoreCase("logout")) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // status is read as a string and compared case-insensitively, so Android's
                        // org.json lets a JSON boolean true and the text "True" both pass.
                        if (object.getString("status").equalsIgnoreCase("true")) {
                            // The clear result gates the whole logout: if preferences could not be
                            // cleared, the user stays signed in and sees a generic error.
                            if (prefs.clear()) {
                                startActivity(new Intent(context, LoginActivity.class));
                                // Nulling these static instances makes their getInstance calls
                                // build new fragments instead of reusing the ones from this
                                // session.
                                HomeFragment.instance = null;
                                SearchFragment.instance = null;
                                OrdersFragment.instance = null;
                                // Finishing the main activity removes it, so going back from the
                                // login screen does not return to it.
                                MainActivity.instance.finish();
                            } else {
                                ToastHelper.showToastResource(context, R.string.something_wrong);
                            }
                        } else {
                            // A false status shows the server's message text; a body without a
                            // message key throws and is only printed below.
                            ToastHelper.showToast(context, object.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; the user sees no toast in this case.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToastResource(context, R.string.something_wrong);
        }
    }

    @Override
    public void onRequestQueued(String caller, String requestName) {

    }

    @Override
    public void onClick(View view) {
        Intent myintent;
        switch (view.getId()) {
            case R.id.rl_logout:
                // Connectivity is checked before the dialog and again on confirm, since the
                // connection can drop while the dialog is open.
                if (new NetworkChecker(context).isConnected()) {
                    AlertDialog.Builder builder;
                    // Lollipop and later get the Material alert theme; older versions use the
                    // default dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(context);
                    }
                    builder.setTitle("Logout?")
                            .setMessage("Do you want to logout")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (new NetworkChecker(context).isConnected()) {
                                        // This progress dialog is dismissed in onResponse,
                                        // whichever result code comes back.
                                        ProgressDialogHelper.showProgressDialog(context);
                                        JSONObject reqObj = new JSONObject();
                                        try {
                                            // The access key saved at login is sent as acc_key;
                                            // ApiClient also sends it as a header when it is not
                                            // empty.
                                            reqObj.put("acc_key", prefs.getString(PreferencesManager.accessKeyKey));
                                            // The request name logout is what onResponse matches
                                            // on; the caller string is passed through and never
                                            // read here.
                                            apiClient.sendRequest("https://api.example/restapi/logout_user", reqObj, Request.Method.POST, "MainActivity", "logout");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastHelper.showToastResource(context, R.string.check_connection);
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    ToastHelper.showToastResource(context, R.string.check_connection);
                }
                break;
            case R.id.rl_address:
                myintent = new Intent(context, AddressActivity.class);
                myintent.putExtra("From", "Profile");
                startActivity(myintent);
                break;
            case R.id.rl_orders:
                myintent = new Intent(context, OrdershistroyActivity.class);
                startActivity(myintent);
                break;
            case R.id.rl_share:
                myintent = new Intent(context, ReferActivity.class);
                startActivity(myintent);
                break;
            case R.id.rl_profile:
                myintent = new Intent(context, ProfileActivity.class);
                startActivity(myintent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        // Set here rather than in onCreate, so context, prefs and apiClient exist only once the
        // view has been built.
        context = getActivity();
        prefs = new PreferencesManager(context);
        // Passing this routes every reply and queue notice from this client to onResponse and
        // onRequestQueued.
        apiClient = new ApiClient(this, context);
        profileRow = (RelativeLayout) v.findViewById(R.id.rl_profile);
        addressRow = (RelativeLayout) v.findViewById(R.id.rl_address);
        ordersRow = (RelativeLayout) v.findViewById(R.id.rl_orders);
        shareRow = (RelativeLayout) v.findViewById(R.id.rl_share);
        logoutRow = (RelativeLayout) v.findViewById(R.id.rl_logout);
        // All five rows share one listener, and onClick tells them apart by view id.
        profileRow.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        ordersRow.setOnClickListener(this);
        shareRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        return v;
    }

}

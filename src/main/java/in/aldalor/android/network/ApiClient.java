/*
 * Sends JSON requests through the app's shared Volley queue and reports each outcome to one
 * ResponseCallback. Every request carries the API key header, the stored access key header when
 * one is saved, and a policy that gives up at the first failure. Success passes the body as text
 * with code 5, and failure passes the error message with code 0. The caller and request names
 * given to sendRequest come back unchanged, so one callback can tell its requests apart.
 */
package in.aldalor.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.aldalor.android.AppController;
import in.aldalor.android.utils.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    public static final String TAG = ApiClient.class.getSimpleName();
    public Object lock = null;
    ResponseCallback callback = null;
    Context context;
    PreferencesManager prefs;

    /**
     * The callback receives every result of this client, and the preferences built from context
     * supply the access key for the headers.
     */
    public ApiClient(ResponseCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        prefs = new PreferencesManager(context);
    }

    public void sendRequest(String url, JSONObject body, int method, String caller, String requestName) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, body, new SuccessListener(caller, requestName), new ErrorListener(caller, requestName)) {
            // Volley calls this while sending the request, so the access key is read at send time
            // rather than when sendRequest ran.
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("XAPIKEY", "YOUR_API_KEY");
                if (!TextUtils.isEmpty(prefs.getString(PreferencesManager.accessKeyKey))) {
                    headers.put("accessKey", prefs.getString(PreferencesManager.accessKeyKey));
                }
                return headers;
            }
        };
        // 40 s timeout, no retries
        jsonRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 40000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                error.printStackTrace();
                throw error;
            }
        });
        AppController.getInstance().addToRequestQueue(jsonRequest);
        // Called directly after queuing; both fragments shown leave this callback empty.
        callback.onRequestQueued(caller, requestName);
    }

    class SuccessListener implements Response.Listener<JSONObject> {

        String caller;
        String requestName;

        public SuccessListener(String caller, String requestName) {
            this.caller = caller;
            this.requestName = requestName;
        }

        @Override
        public void onResponse(JSONObject response) {
            // The parsed body is turned back into text, so each receiver parses it again.
            callback.onResponse(response.toString(), 5, caller, requestName);
        }

    }

    class ErrorListener implements Response.ErrorListener {
        String caller;
        String requestName;

        public ErrorListener(String caller, String requestName) {
            this.caller = caller;
            this.requestName = requestName;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                // getMessage can be null, so a receiver may get a null response with code 0; an
                // exception thrown by the callback stops here and is only printed.
                callback.onResponse(error.getMessage(), 0, caller, requestName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}

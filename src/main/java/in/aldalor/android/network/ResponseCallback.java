package in.aldalor.android.network;

/**
 * resultCode 5 carries the response body and 0 carries an error message. onRequestQueued fires as
 * soon as a request is queued.
 */
public interface ResponseCallback {
    public void onResponse(String response, int resultCode, String caller, String requestName);
    public void onRequestQueued(String caller, String requestName);
}

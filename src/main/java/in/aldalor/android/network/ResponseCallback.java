package in.aldalor.android.network;

/**
 * respCode 5 carries the response body and 0 carries an error message. onError2 fires as soon as a
 * request is queued.
 */
public interface ResponseCallback {
    public void onResponse(String result, int respCode, String header, String onCallOf);
    public void onError2(String header, String onCallOf);
}

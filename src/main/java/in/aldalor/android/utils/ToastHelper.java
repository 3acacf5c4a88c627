package in.aldalor.android.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastHelper {
    private static final String TAG = "ToastHelper";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastResource(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The debug hook every raw reply and request passes through: it goes to the debug log, not on
     * screen, since each screen shows its own message after it.
     */
    public static void logDebug(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
    }
}

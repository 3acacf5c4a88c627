/*
 * Every instance opens the same private preferences file by name, so values written through one
 * instance can be read through any other. The key constants are the names that callers share.
 * LoginActivityTest reads the phone number and access key back this way after a login.
 */
package in.aldalor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session and choices, in one SharedPreferences file. An unset key reads as "".
 */
public class PreferencesManager {
    public static final String accessKeyKey = "accessKey";
    public static final String walkThroughKey = "walkThrough";
    public static final String userLocationKey = "userLocation";
    public static final String userLocationMainIdKey = "userLocationMainId";
    public static final String userLocationNameKey = "userLocationName";
    public static final String userLocationSubnameKey = "userLocationSubname";
    public static final String phoneNumberKey = "phoneNumber";
    public static final String userIdKey = "userId";
    public static final String apiKeyKey = "apiKey";
    public static final String userNameKey = "userName";
    public static final String emailKey = "email";

    private static final String PREFS_NAME = "aldalor_session";
    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // afterwards, through any instance, already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Removes every stored value; returns whether the change was written.
     */
    public boolean clear() {
        // commit writes synchronously, and that is what produces the boolean result.
        return preferences.edit().clear().commit();
    }
}

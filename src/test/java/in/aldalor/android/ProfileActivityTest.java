/*
 * Tests the profile and change-password screens for a user that StubBackend logs in before each
 * test. The profile test checks the loaded fields, the local e-mail check, and that a save reaches
 * the backend, the local preferences and the activity result. The password test checks that a
 * wrong old password keeps the screen open and that the new password then works for login.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import in.aldalor.android.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * Key of the logged-in stub user; used to read the saved profile back directly from the
     * backend.
     */
    private String accessKey;

    @Before
    public void setUp() throws Exception {
        StubBackend.watchRequests();
        accessKey = StubBackend.loggedIn("");
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void profileLoadedEditedAndSaved() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        StubBackend.settle();
        // The stub user starts with this name and e-mail and an empty address.
        assertEquals("Test User", ((TextView) activity.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("test@example.com", ((TextView) activity.findViewById(R.id.edt_email)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.edt_address)).getText().toString());

        type(activity, R.id.edt_name, "Ann Lee");
        // An e-mail with no domain part is refused with a toast, without a settle, so the check
        // runs before any request completes.
        type(activity, R.id.edt_email, "ann@example");
        activity.findViewById(R.id.tv_updateProfile).performClick();
        assertEquals("Please enter valid Email", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_email, "ann@example.com");
        type(activity, R.id.edt_address, "12 Lake Road");
        activity.findViewById(R.id.tv_updateProfile).performClick();
        StubBackend.settle();
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the screen with RESULT_OK and also stores the new name in
        // preferences.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ann Lee", new PreferencesManager(activity).getString(PreferencesManager.userNameKey));
        // Reading the profile back from the stub confirms that the e-mail and address were sent,
        // not only shown.
        JSONObject saved = StubBackend.call("profile", new JSONObject(), accessKey).getJSONObject("profile");
        assertEquals("ann@example.com", saved.getString("email"));
        assertEquals("12 Lake Road", saved.getString("address"));
        assertTrue(StubBackend.sentTo("profile").getUrl().startsWith("https://"));
        assertTrue(StubBackend.sentTo("profile_update").getUrl().startsWith("https://"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        ChangepasswordActivity activity = Robolectric.buildActivity(ChangepasswordActivity.class).setup().get();
        type(activity, R.id.edt_oldpassword, "wrong1");
        type(activity, R.id.edt_newpassword, "newpass1");
        activity.findViewById(R.id.tv_passwordsubmit).performClick();
        StubBackend.settle();
        // A wrong old password leaves the screen open; "secret1" is the password the stub user was
        // logged in with.
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        type(activity, R.id.edt_oldpassword, "secret1");
        activity.findViewById(R.id.tv_passwordsubmit).performClick();
        StubBackend.settle();
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The mobile number stored in preferences at login is used to log in again with the new
        // password.
        String mobile = new PreferencesManager(activity).getString(PreferencesManager.phoneNumberKey);
        assertTrue(StubBackend.call("login", new JSONObject().put("mobile", mobile).put("password", "newpass1"), null)
                .getBoolean("status"));
    }
}

/*
 * Drives the login screen against StubBackend. It covers a good login storing the session and
 * opening the main screen, the phone and password checks, a server error with no retry, and the
 * forgotten-password path through OTP verification to a new password that then logs in. setUp
 * opens a fresh screen for each test, and submit fills both fields, clicks and settles.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import in.aldalor.android.Styles.TypefaceCache;
import in.aldalor.android.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        // Recording starts before the screen opens, so sentTo can later find the login request.
        StubBackend.watchRequests();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password) {
        ((EditText) activity.findViewById(R.id.edt_phNumber)).setText(phone);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_submit_Number).performClick();
        // Settling lets the reply arrive before the assertions read the toast or the next started
        // activity.
        StubBackend.settle();
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        // signedUp creates an account with this password and returns its mobile number.
        String mobile = StubBackend.signedUp("secret1", "");
        submit(mobile, "secret1");
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PreferencesManager prefs = new PreferencesManager(activity);
        assertEquals(mobile, prefs.getString(PreferencesManager.phoneNumberKey));
        // The key's value comes from the backend, so the test checks only that it is not empty.
        assertTrue(prefs.getString(PreferencesManager.accessKeyKey).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginChecks() {
        // The cases run in order. An empty phone fails the field check. 5812345678 has ten digits
        // but starts with 5, and 98123 and 61234 are too short, so all three fail the phone check.
        // 6123456789 passes that check but has no account, so the backend refuses it.
        submit("", "secret1");
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
        submit("5812345678", "secret1");
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        submit("98123", "secret1");
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        submit("61234", "secret1");
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        submit("6123456789", "secret1");
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fieldsShowTheAlternatesFont() {
        // assertSame: the field's typeface is the very object the cache hands out, so the cache
        // returns one instance per font path.
        assertSame(TypefaceCache.getTypeface(activity, "fonts/montserratalternates_regular.otf"),
                ((EditText) activity.findViewById(R.id.edt_phNumber)).getTypeface());
    }

    @Test
    public void serverErrorShowsSomethingWrong() throws Exception {
        String mobile = StubBackend.signedUp("secret1", "");
        // failNext makes the next login request fail at the backend.
        StubBackend.failNext("login");
        submit(mobile, "secret1");
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a timed-out request ends in the error, not in another try
        TimeoutError timeout = new TimeoutError();
        // The retry policy rethrows the error it is given, so no further attempt is made.
        assertSame(timeout, assertThrows(VolleyError.class, () -> StubBackend.sentTo("login").getRetryPolicy().retry(timeout)));
    }

    @Test
    public void forgotPasswordThroughOtpToANewPassword() throws Exception {
        String mobile = StubBackend.signedUp("secret1", "");
        ((EditText) activity.findViewById(R.id.edt_phNumber)).setText(mobile);
        // The forgotten-password button reads the phone field, so the number is set first; the OTP
        // screen is told it came From Login.
        activity.findViewById(R.id.btn_password_forget).performClick();
        StubBackend.settle();
        Intent toOtp = shadowOf(activity).getNextStartedActivity();
        assertEquals("Login", toOtp.getStringExtra("From"));
        OtpverifyActivity otp = Robolectric.buildActivity(OtpverifyActivity.class, toOtp).setup().get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(StubBackend.otp(mobile));
        otp.findViewById(R.id.tv_verify_otp).performClick();
        StubBackend.settle();
        assertTrue(otp.isFinishing());

        ForgotpasswordActivity forgot = Robolectric.buildActivity(ForgotpasswordActivity.class,
                shadowOf(otp).getNextStartedActivity()).setup().get();
        ((EditText) forgot.findViewById(R.id.edt_password)).setText("newpass1");
        ((EditText) forgot.findViewById(R.id.edt_Confirmpassword)).setText("newpass2");
        forgot.findViewById(R.id.tv_updatePassword).performClick();
        // The mismatch is caught before any request is sent, so no settle is needed here.
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.edt_Confirmpassword)).setText("newpass1");
        forgot.findViewById(R.id.tv_updatePassword).performClick();
        StubBackend.settle();
        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());

        // Logging in with the new password shows that the update was stored.
        submit(mobile, "newpass1");
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

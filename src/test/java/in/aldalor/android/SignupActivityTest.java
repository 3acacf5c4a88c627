package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    private SignupActivity activity;

    @Before
    public void setUp() {
        StubBackend.watchRequests();
        activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    private void submit(String name, String phone, String email, String password) {
        ((TextView) activity.findViewById(R.id.edt_name)).setText(name);
        ((TextView) activity.findViewById(R.id.edt_phnum)).setText(phone);
        ((TextView) activity.findViewById(R.id.edt_email)).setText(email);
        ((TextView) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.tv_signup).performClick();
        StubBackend.settle();
    }

    @Test
    public void checksStopTheSignupBeforeAnyRequest() {
        submit("Ann", "9812345678", "", "secret1");
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
        // A ten-digit number starting with 5 and a nine-digit number starting with 98 both get the
        // phone message. So the check covers more than length.
        submit("Ann", "5812345678", "ann@example.com", "secret1");
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        submit("Ann", "981234567", "ann@example.com", "secret1");
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        submit("Ann", "9812345678", "ann@example", "secret1");
        assertEquals("Please enter valid Email", ShadowToast.getTextOfLatestToast());
        // Removing the active network makes the connection check fail once every field is valid.
        // The expected text is read from the app's string resource.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("Ann", "9812345678", "ann@example.com", "secret1");
        assertEquals(activity.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        // None of the five submits above may have started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signupOpensTheOtpScreen() {
        String mobile = StubBackend.newMobile();
        submit("Ann", mobile, "ann@example.com", "secret1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpverifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Signup", next.getStringExtra("From"));
        assertEquals(mobile, next.getStringExtra("mobile"));
        // sentTo returns the last signup request recorded since watchRequests. Its URL must use
        // https.
        assertTrue(StubBackend.sentTo("signup").getUrl().startsWith("https://"));
    }

    @Test
    public void alreadyRegisteredMobiles() throws Exception {
        String unverified = StubBackend.newMobile();
        String userId = StubBackend.call("signup", new JSONObject().put("mobile", unverified).put("name", "Ann")
                .put("email", "ann@example.com").put("password", "secret1"), null).getJSONObject("userdata").getString("user_id");
        submit("Ann", unverified, "ann@example.com", "secret1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpverifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(userId, next.getStringExtra("user_id"));
        assertFalse(activity.isFinishing());

        submit("Ann", StubBackend.signedUp("secret1", ""), "ann@example.com", "secret1");
        assertEquals("This mobile number is already registered, please login", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests OTP verification after signup. setUp fills the signup form with a fresh mobile number from
 * StubBackend, submits it, and builds OtpverifyActivity from the intent that signup started.
 * verify() types an OTP and a referral code and submits them. The tests read the real OTP from the
 * stub to check that a referral code is refused or accepted, and that a resend makes the earlier
 * OTP invalid.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtpverifyActivityTest {
    private SignupActivity signup;
    private OtpverifyActivity activity;
    private String mobile;

    @Before
    public void setUp() {
        StubBackend.watchRequests();
        signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // A new number for each test, so that repeated signups do not clash on the stub.
        mobile = StubBackend.newMobile();
        ((TextView) signup.findViewById(R.id.edt_name)).setText("Ann");
        ((TextView) signup.findViewById(R.id.edt_phnum)).setText(mobile);
        ((TextView) signup.findViewById(R.id.edt_email)).setText("ann@example.com");
        ((TextView) signup.findViewById(R.id.edt_password)).setText("secret1");
        signup.findViewById(R.id.tv_signup).performClick();
        StubBackend.settle();
        // Built from the intent that signup started, so the OTP screen receives whatever signup
        // passed to it.
        activity = Robolectric.buildActivity(OtpverifyActivity.class, shadowOf(signup).getNextStartedActivity()).setup().get();
    }

    private void verify(String otp, String referral) {
        ((TextView) activity.findViewById(R.id.edt_otp)).setText(otp);
        ((TextView) activity.findViewById(R.id.edt_sentrefer)).setText(referral);
        activity.findViewById(R.id.tv_verify_otp).performClick();
        StubBackend.settle();
    }

    @Test
    public void referralRuleThenVerified() throws Exception {
        // The correct OTP is used, so the refusal comes from the referral code alone, and the
        // screen stays open.
        verify(StubBackend.otp(mobile), "friend42");
        assertEquals("Invalid referal code", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        verify(StubBackend.otp(mobile), "promo123456");
        // Success finishes both the OTP screen and the signup screen behind it.
        assertTrue(activity.isFinishing());
        assertTrue(signup.isFinishing());
        // Logging in with the signup password proves that the account was created, and its key is
        // then used to confirm that the accepted referral was recorded.
        String key = StubBackend.call("login", new JSONObject().put("mobile", mobile).put("password", "secret1"), null)
                .getJSONObject("userdata").getString("accessKey");
        assertTrue(StubBackend.call("get_referral_status", new JSONObject(), key).getBoolean("status"));
    }

    @Test
    public void wrongOtpRefusedAndResendReplacesIt() throws Exception {
        String first = StubBackend.otp(mobile);
        // "1" is not the OTP sent, so it is refused before the resend is tested.
        verify("1", "");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_resendOtp).performClick();
        StubBackend.settle();
        String second = StubBackend.otp(mobile);
        // After the resend the first OTP no longer works; only the second one verifies.
        verify(first, "");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        verify(second, "");
        assertTrue(activity.isFinishing());
    }
}

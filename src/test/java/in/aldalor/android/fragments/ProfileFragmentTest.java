package in.aldalor.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import in.aldalor.android.LoginActivity;
import in.aldalor.android.MainActivity;
import in.aldalor.android.R;
import in.aldalor.android.StubBackend;
import in.aldalor.android.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        StubBackend.watchRequests();
        String accessKey = StubBackend.loggedIn("");
        ProfileFragment.instance = null; // as in a fresh process: no tab fragment cached by an earlier test
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.settle();
        activity.findViewById(R.id.lin_profile).performClick();
        // Runs pending main-looper work so the profile tab's views exist before rl_logout is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rl_logout).performClick();
        // The positive button confirms the logout. settle then waits for the logout request the
        // app sends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubBackend.settle();

        assertEquals("", new PreferencesManager(activity).getString(PreferencesManager.accessKeyKey));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(StubBackend.call("profile", new JSONObject(), accessKey).getBoolean("status"));
    }
}

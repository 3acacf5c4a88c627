package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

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
        StubBackend.watchRequests();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password) {
        ((EditText) activity.findViewById(R.id.edt_phNumber)).setText(phone);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_submit_Number).performClick();
        StubBackend.settle();
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        String mobile = StubBackend.signedUp("secret1", "");
        submit(mobile, "secret1");
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PreferencesManager prefs = new PreferencesManager(activity);
        assertEquals(mobile, prefs.getString(PreferencesManager.phoneNumberKey));
        assertTrue(prefs.getString(PreferencesManager.accessKeyKey).length() > 0);
        assertTrue(activity.isFinishing());
    }
}

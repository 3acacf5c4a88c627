/*
 * Checks which screen the splash opens after its delay, based on stored preferences. Nothing
 * stored gives the walkthrough, the walkthrough flag gives login, and an access key as well gives
 * the main screen. Each step builds a fresh splash over the same preferences.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import in.aldalor.android.Walkthrough.WalkthroughActivity;
import in.aldalor.android.utils.PreferencesManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 2000 ms so the splash's delayed start runs. The test
        // relies on that delay being at most 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesByWhatIsStored() {
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        assertEquals(WalkthroughActivity.class.getName(), screenAfterSplash());
        prefs.putString(PreferencesManager.walkThroughKey, "true");
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
        // The walkthrough flag set above is still stored, so both keys are present for this call.
        prefs.putString(PreferencesManager.accessKeyKey, "key");
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }
}

package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferActivityTest {

    @Test
    public void referRegistersTheCodeThenOffersTheShareSheet() throws Exception {
        // watchRequests must run before the click so that settle afterwards counts and waits for
        // the request the click queues.
        StubBackend.watchRequests();
        // Signs up and logs in a fresh user and stores its session in the preferences before the
        // activity is built.
        StubBackend.loggedIn("");
        ReferActivity activity = Robolectric.buildActivity(ReferActivity.class).setup().get();
        activity.findViewById(R.id.tv_refer).performClick();
        StubBackend.settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void aRefusalShowsItsMessageAndClosesTheProgress() {
        StubBackend.watchRequests();
        ReferActivity activity = Robolectric.buildActivity(ReferActivity.class).setup().get();
        activity.findViewById(R.id.tv_refer).performClick();
        StubBackend.settle();
        assertEquals("Your session is not valid, please login again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

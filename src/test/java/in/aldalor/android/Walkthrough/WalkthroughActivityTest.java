/*
 * Checks the walkthrough's three pages and their three dots. Each Next click moves one page
 * forward, wrapping from the last page to the first, and marks only the current page's dot as
 * selected. The continue text and the finish button each start LoginActivity and finish the
 * walkthrough. The finish button is checked on a second, fresh activity, because the first one is
 * already finishing.
 */
package in.aldalor.android.Walkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.aldalor.android.LoginActivity;
import in.aldalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalkthroughActivityTest {

    @Test
    public void nextCyclesThePagesAndContinueOrDoneOpensLogin() {
        WalkthroughActivity activity = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_introduction);
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        // Starting on page 0, three clicks visit page 1, then page 2, then wrap back to page 0.
        int[] expected = {1, 2, 0};
        for (int page : expected) {
            activity.findViewById(R.id.btn_next).performClick();
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                // For example, on page 2 the dots read unselected, unselected, selected.
                assertEquals(i == page ? R.drawable.selected_dot : R.drawable.unselected_dot, dotResource(dots, i));
            }
        }

        activity.findViewById(R.id.tv_continue).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A new activity is needed because the first one is already finishing. The finish button
        // must be visible on the first page here.
        activity = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        View done = activity.findViewById(R.id.btn_walkthrough_finish);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the resource id the dot's drawable was created from, through Robolectric's drawable
     * shadow, so it can be compared with the two dot drawables.
     */
    private static int dotResource(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }
}

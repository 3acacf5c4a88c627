/*
 * Checks the main screen for a logged-in user. It covers choosing a location and sub-location in
 * the dialog, the restaurant list, banners and gallery that follow, each of which opens
 * MenuItemsActivity with a vendor id, and switching tabs and leaving with two back presses. layout
 * runs spinner changes, backend replies and posted layout work in turn, and locationDialog finds
 * whichever location dialog is showing.
 */
package in.aldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import in.aldalor.android.fragments.HomeFragment;
import in.aldalor.android.fragments.OrdersFragment;
import in.aldalor.android.fragments.ProfileFragment;
import in.aldalor.android.fragments.SearchFragment;
import in.aldalor.android.utils.PreferencesManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StubBackend.watchRequests();
        StubBackend.loggedIn("");
        // The fragments keep static instances that outlive an activity, so each test clears them
        // to start clean.
        HomeFragment.instance = null;
        SearchFragment.instance = null;
        OrdersFragment.instance = null;
        ProfileFragment.instance = null;
    }

    private static void layout() {
        // Idling the main looper before and after settling lets posted selection and layout work
        // run, then the replies, then the work those replies post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StubBackend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Dialog locationDialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The location dialog is told apart from other dialogs by its location spinner; the
            // last showing match is returned.
            if (dialog.isShowing() && dialog.findViewById(R.id.location_spinner) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static void choose(Dialog dialog, int location, int subLocation) {
        layout();
        ((Spinner) dialog.findViewById(R.id.location_spinner)).setSelection(location);
        // Picking a location loads its sub-locations, so they must have arrived before one is
        // picked.
        layout();
        ((Spinner) dialog.findViewById(R.id.sublocation_spinner)).setSelection(subLocation);
        layout();
        dialog.findViewById(R.id.btn_ok).performClick();
        layout();
        assertFalse(dialog.isShowing());
    }

    private String vendorOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuItemsActivity.class.getName(), intent.getComponent().getClassName());
        // The vendor_id extra is compared with the row, banner or gallery item that was clicked.
        return intent.getStringExtra("vendor_id");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeChoosesLocationThenListsRestaurantsBannersAndGallery() throws Exception {
        // OK pressed as soon as the locations have arrived, before the sub-locations have.
        RequestQueue.RequestFinishedListener<Object> okAtOnce = request -> {
            if (request.getUrl().endsWith("/locations")) {
                locationDialog().findViewById(R.id.btn_ok).performClick();
            }
        };
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(okAtOnce);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Uses await because the dialog appears only after the locations reply.
        StubBackend.await(() -> locationDialog() != null);
        // Removed so that later locations requests do not press OK again.
        AppController.getInstance().getRequestQueue().removeRequestFinishedListener(okAtOnce);
        assertEquals("please select location and sub location", ShadowToast.getTextOfLatestToast());
        Dialog dialog = locationDialog();
        // No location is stored yet, so the dialog offers no Cancel and must be completed.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        choose(dialog, 0, 0);
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.sublocation_spinner)).getAdapter().getCount());
        PreferencesManager prefs = new PreferencesManager(activity);
        // Choosing location 0 stores its id, 11, and its name, Northside, which are read back here
        // from preferences.
        assertEquals("11", prefs.getString(PreferencesManager.userLocationKey));
        assertEquals("Northside", prefs.getString(PreferencesManager.userLocationNameKey));

        View home = HomeFragment.instance.getView();
        // The label joins the two names as Now-->location-sublocation.
        assertEquals("Now-->Northside-Lake View", text(home, R.id.tv_nowLocation));
        ListView list = home.findViewById(R.id.list_rest);
        assertEquals(4, list.getAdapter().getCount());
        // getChildAt reads a laid-out row, so it depends on the layout passes in choose.
        View row = list.getChildAt(0);
        assertEquals("Spice Garden", text(row, R.id.tv_restName));
        assertEquals("North Indian, Biryani", text(row, R.id.tv_restType));
        // The price for two is shown with a rupee sign in front.
        assertEquals("₹400", text(row, R.id.tv_restapproxPrice));
        // The second row opens vendor 102, the first banner opens 101 and the third gallery item
        // opens 104.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("102", vendorOpened());

        ViewPager pager = home.findViewById(R.id.promotions_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // One page-count dot per banner.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.viewPagerCountDots)).getChildCount());
        pager.getChildAt(0).findViewById(R.id.iv_promotion).performClick();
        assertEquals("101", vendorOpened());
        AdapterView<?> gallery = home.findViewById(R.id.hrscrollView);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals("Sweet Corner", text(gallery.getChildAt(2), R.id.tv_promotionRestname));
        gallery.performItemClick(gallery.getChildAt(2), 2, 2);
        assertEquals("104", vendorOpened());

        // Old Market has one banner: the pager keeps no page of the three before
        home.findViewById(R.id.tv_nowLocation).performClick();
        StubBackend.settle();
        choose(locationDialog(), 0, 1);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void mainOwnLocationLabelAndList() throws Exception {
        // With a location id stored beforehand, the dialog opened from the label offers Cancel.
        new PreferencesManager(RuntimeEnvironment.getApplication()).putString(PreferencesManager.userLocationKey, "11");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.settle();
        activity.nowLocationText.performClick();
        StubBackend.settle();
        Dialog dialog = locationDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // Location 1 has two sub-locations; picking the second gives Southside and Green Park.
        choose(dialog, 1, 1);
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.sublocation_spinner)).getAdapter().getCount());
        assertEquals("Now-->Southside-Green Park", activity.nowLocationText.getText().toString());
        ListView list = activity.restaurantList;
        assertEquals(1, list.getAdapter().getCount());
        // getAdapter().getView builds the row directly, so this check does not depend on layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Daily Bread", text(row, R.id.tv_restName));
        assertEquals("₹300", text(row, R.id.tv_restapproxPrice));
        list.performItemClick(row, 0, 0);
        assertEquals("109", vendorOpened());
        AdapterView<?> gallery = activity.promotionsLayout.findViewById(R.id.hrscrollView);
        assertEquals(1, gallery.getAdapter().getCount());
        assertEquals("Daily Bread", text(gallery.getAdapter().getView(0, null, gallery), R.id.tv_promotionRestname));
    }

    @Test
    public void tabsShowTheirFragmentAndBackTwiceLeaves() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is a tab and its indicator view; home comes last, so the loop ends back on
        // home.
        int[][] tabs = {{R.id.lin_search, R.id.searchview}, {R.id.lin_orders, R.id.ordersview},
                {R.id.lin_profile, R.id.profileview}, {R.id.lin_home, R.id.homeview}};
        Class<?>[] fragments = {SearchFragment.class, OrdersFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i][0]).performClick();
            StubBackend.settle();
            Fragment shown = activity.getFragmentManager().findFragmentById(R.id.rl_homeFragment);
            assertEquals(fragments[i], shown.getClass());
            for (int[] tab : tabs) {
                // The reference comparison picks out the current pair: its indicator must be
                // VISIBLE and every other indicator INVISIBLE, not GONE.
                assertEquals(tab == tabs[i] ? View.VISIBLE : View.INVISIBLE, activity.findViewById(tab[1]).getVisibility());
            }
        }
        // The first back press only warns; the second finishes the activity and clears
        // HomeFragment.instance.
        activity.onBackPressed();
        assertEquals("press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(HomeFragment.instance);
    }
}

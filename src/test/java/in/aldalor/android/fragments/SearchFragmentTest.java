package in.aldalor.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.aldalor.android.MainActivity;
import in.aldalor.android.MenuItemsActivity;
import in.aldalor.android.R;
import in.aldalor.android.StubBackend;
import in.aldalor.android.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void typedTextListsMatchingRestaurantsOfTheStoredSubLocation() throws Exception {
        StubBackend.watchRequests();
        StubBackend.loggedIn("");
        // The search request carries the stored sub-location. It must be set before MainActivity
        // is built, and the expected rows assume "11".
        new PreferencesManager(RuntimeEnvironment.getApplication()).putString(PreferencesManager.userLocationKey, "11");
        // Both cached tab fragments are cleared so they are made afresh for this activity rather
        // than reused from an earlier test.
        HomeFragment.instance = null;
        SearchFragment.instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.lin_search).performClick();
        StubBackend.settle();
        // SearchFragment.instance is set once the search tab is shown. Its view holds the field
        // and the list.
        View search = SearchFragment.instance.getView();
        EditText field = search.findViewById(R.id.edt_searchRest);
        ListView list = search.findViewById(R.id.list_searchRest);

        // Setting the text is what starts a search. settle then waits for the app's request and
        // its handling.
        field.setText("WOK");
        StubBackend.settle();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Dragon Wok", text(row, R.id.tv_restName));
        assertEquals("Chinese", text(row, R.id.tv_restType));
        // The price is shown with a rupee sign in front of the amount.
        assertEquals("₹350", text(row, R.id.tv_restapproxPrice));
        list.performItemClick(row, 0, 0);
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuItemsActivity.class.getName(), menu.getComponent().getClassName());
        // vendor_id is passed to the menu screen as text.
        assertEquals("103", menu.getStringExtra("vendor_id"));

        field.setText("o");
        StubBackend.settle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Two texts are set back to back without settling in between. The checks expect the blank
        // one to decide the final state: no rows, a hidden list and the no-results text shown.
        field.setText("WOK");
        field.setText(" ");
        StubBackend.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_norest).getVisibility());
    }
}

/*
 * Tests the dashboard list of the signed-in user's facilities, using the same api() data the app
 * loads. Checks cover the three rows and the two stored locations, search filtering, and one
 * progress bar per connected link. They also cover the maps intent from the location icon and a
 * user with no facilities, who still gets one empty row that opens the edit pages and the facility
 * screen.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.oilView.Activities.activity_facilities;
import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Model.User;
import com.zenmetix.oilView.Model.facility;

import org.junit.Test;

public class DashboardTest extends AppTest {

    @Test
    public void listsTheFacilitiesAndSearchesThem() throws Exception {
        activity_main main = openDashboard();
        RecyclerView list = main.findViewById(R.id.fragment_facilities_recycler);
        // Three rows but only two stored locations, which agrees with the second row's first
        // device having no location.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, DeviceHelper.getInstance().getFacilityLocations(main).size());

        View filter = main.findViewById(R.id.fragment_facilities_filter_spinner_holder);
        // The filter holder becomes visible only after the toggle is clicked.
        main.findViewById(R.id.fragment_facilities_filter_toggle).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
        ((SearchView) main.findViewById(R.id.fragment_facilities_filter_input)).setQuery("müller", false);
        // Filtering happens asynchronously, so the count is polled. Clearing the query brings back
        // all three rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        ((SearchView) main.findViewById(R.id.fragment_facilities_filter_input)).setQuery("", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void rowsShowABarPerConnectedLinkAndOpenTheirLocationInMaps() throws Exception {
        activity_main main = openDashboard();
        // The expected progress is read from the api's first facility, so the check follows the
        // data rather than a fixed number.
        facility iot = api().GetFacilities().execute().body().facilities.get(0);
        View row = row(main, 0);
        assertEquals(iot.getLinks().get(0).getPercentage(), ((ProgressBar) row.findViewById(R.id.row_facility_progress)).getProgress());
        row.findViewById(R.id.imageview_location).performClick();
        // The location icon starts an ACTION_VIEW intent with a maps query URL rather than opening
        // a screen in the app.
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:54.1492,11.7580", maps.getDataString());

        // 1202: two of its three links are connected; its first device has no location
        View amp = row(main, 1);
        // The holder gets one child per connected link, so the unconnected third link adds no bar.
        assertEquals(2, ((ViewGroup) amp.findViewById(R.id.row_setting_facility_progress_holder)).getChildCount());
        assertEquals(View.GONE, amp.findViewById(R.id.imageview_location).getVisibility());
    }

    @Test
    public void aUserWithoutFacilitiesGetsOneEmptyRowThatStillOpens() throws Exception {
        // Logs in a second user through the api and passes the result to AccountManager, then
        // opens the main activity directly instead of using openDashboard.
        User form = new User();
        form.setUsername("neu");
        form.setPassword("oilview2");
        AccountManager.getInstance().SignIn(api().loginUser(form).execute().body(), true);
        activity_main main = open(activity_main.class);
        // The title ends in a bracketed count once the list has loaded. Other tests see "[3]", and
        // this user's count is not fixed here.
        waitUntil(() -> String.valueOf(main.getSupportActionBar().getTitle()).endsWith("]"));
        View root = main.getWindow().getDecorView();

        row(main, 0).findViewById(R.id.row_setting_facility_edit).performClick();
        // idle lets each fragment change settle before its views are read. Back returns to the
        // dashboard so row 0 can be clicked again.
        idle();
        assertEquals("", text(root, R.id.fragment_facility_edit_name));
        main.onBackPressed();
        idle();
        row(main, 0).findViewById(R.id.row_setting_facility_edit_links).performClick();
        idle();
        // The link editor hides even the first link slot when the facility has no links.
        assertEquals(View.GONE, root.findViewById(R.id.fragment_link_edit_link_1).getVisibility());
        main.onBackPressed();
        idle();

        row(main, 0).performClick();
        // Clicking the row itself opens activity_facilities, whose status page shows an empty link
        // name for a facility without links.
        activity_facilities screen = (activity_facilities) openNext(main);
        idle();
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.fragment_status_data_name_value));
    }
}

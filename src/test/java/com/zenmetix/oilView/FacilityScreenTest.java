/*
 * Tests activity_facilities, which shows one facility at a time with first, previous, next and
 * last buttons and tabs for status, process and consumption pages. Selecting a facility moves the
 * header id, enables or disables the step buttons, and resets the status page to that facility's
 * first connected link. Pages shown later pick up the facility chosen while they were hidden. The
 * mute button confirms an unconfirmed threshold alarm through the api and then hides. Index 0
 * opens 1201, 1 opens 1202 and 2 opens 5001.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;


import com.google.android.material.tabs.TabLayout;
import com.zenmetix.oilView.Activities.activity_facilities;
import com.zenmetix.oilView.Model.facility;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FacilityScreenTest extends AppTest {

    private static void assertShowsFacility(activity_facilities screen, int id, boolean back, boolean forward) {
        // back covers first and previous, forward covers next and last. The id is checked through
        // the formatted label_facility_id string.
        assertEquals(screen.getString(R.string.label_facility_id, id), text(screen.getWindow().getDecorView(), R.id.activity_facilities_id));
        assertEquals(back, screen.findViewById(R.id.activity_facilities_first).isEnabled());
        assertEquals(back, screen.findViewById(R.id.activity_facilities_previous).isEnabled());
        assertEquals(forward, screen.findViewById(R.id.activity_facilities_next).isEnabled());
        assertEquals(forward, screen.findViewById(R.id.activity_facilities_last).isEnabled());
    }

    private static String linkShown(activity_facilities screen) {
        // Name of the link the status page is showing.
        return text(screen.getWindow().getDecorView(), R.id.fragment_status_data_name_value);
    }

    /** The titles of the probe buttons in a page's holder. */
    private static List<String> probes(activity_facilities screen, int holderId) {
        List<String> titles = new ArrayList<>();
        ViewGroup holder = screen.findViewById(holderId);
        // Reads frame_probe_title from each child in order, so the list order follows the holder's
        // children.
        for (int i = 0; i < holder.getChildCount(); i++) titles.add(text(holder.getChildAt(i), R.id.frame_probe_title));
        return titles;
    }

    @Test
    public void rowOpensItsFacilityAndTheButtonsStepThroughTheList() throws Exception {
        activity_facilities screen = openFacility(1);
        // 1202 is in the middle of the list, so both directions are enabled.
        assertShowsFacility(screen, 1202, true, true);
        assertEquals("Diesel Hoftankstelle", linkShown(screen));

        // the status page steps over the two connected links of 1202, not over the unconnected one
        View previousLink = screen.findViewById(R.id.fragment_status_navigate_previous);
        View nextLink = screen.findViewById(R.id.fragment_status_navigate_next);
        // On the first connected link, previous is disabled; after one step, next is disabled
        // because only two links are connected.
        assertFalse(previousLink.isEnabled());
        nextLink.performClick();
        assertEquals("Heizöl Halle", linkShown(screen));
        assertTrue(previousLink.isEnabled());
        assertFalse(nextLink.isEnabled());

        screen.findViewById(R.id.activity_facilities_last).performClick();
        // On the last facility only forward is disabled, and the status page starts again at that
        // facility's first link.
        assertShowsFacility(screen, 5001, true, false);
        assertEquals("Tank 1", linkShown(screen));
        View root = screen.getWindow().getDecorView();
        // The status page title matches the header's last-report text.
        assertEquals(text(root, R.id.activity_facilities_last_report), text(root, R.id.fragment_status_data_title));
        // next is enabled on 5001 because it has more than one link to step through.
        assertTrue(nextLink.isEnabled());
        screen.findViewById(R.id.activity_facilities_first).performClick();
        assertShowsFacility(screen, 1201, false, true);
        assertEquals("Heizöltank", linkShown(screen));
        // next is disabled on 1201 because it has only one link to show.
        assertFalse(nextLink.isEnabled());
        screen.findViewById(R.id.activity_facilities_next).performClick();
        assertShowsFacility(screen, 1202, true, true);
        screen.findViewById(R.id.activity_facilities_previous).performClick();
        assertShowsFacility(screen, 1201, false, true);
    }

    @Test
    public void eachPageShowsTheFacilityChosenSinceItWasLastShown() throws Exception {
        activity_facilities screen = openFacility(0);
        TabLayout tabs = screen.findViewById(R.id.activity_facilities_tabs);
        // Tab 1 is the process page, which lists the shown facility's probes and fills
        // asynchronously.
        tabs.getTabAt(1).select();
        waitUntil(() -> probes(screen, R.id.fragment_process_probes_holder).equals(List.of("Heizöltank")));

        screen.findViewById(R.id.activity_facilities_next).performClick();
        waitUntil(() -> probes(screen, R.id.fragment_process_probes_holder)
                .equals(List.of("Diesel Hoftankstelle", "Heizöl Halle")));

        tabs.getTabAt(2).select();
        // Tab 2 is the consumption page. It opens already on 1202, which was chosen while it was
        // hidden.
        waitUntil(() -> probes(screen, R.id.fragment_consumption_probes_holder)
                .equals(List.of("Diesel Hoftankstelle", "Heizöl Halle")));
        screen.findViewById(R.id.activity_facilities_last).performClick();
        waitUntil(() -> probes(screen, R.id.fragment_consumption_probes_holder)
                .equals(List.of("Tank 1", "Tank 2", "Tank 3")));

        tabs.getTabAt(0).select();
        // The status page, tab 0, already shows 5001's first link when reselected.
        assertEquals("Tank 1", linkShown(screen));
        tabs.getTabAt(1).select();
        // The process page was last shown for 1202 and now catches up to 5001's three probes.
        waitUntil(() -> probes(screen, R.id.fragment_process_probes_holder)
                .equals(List.of("Tank 1", "Tank 2", "Tank 3")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void muteConfirmsTheUnconfirmedThresholdAlarm() throws Exception {
        activity_facilities screen = openFacility(2);
        View mute = screen.findViewById(R.id.activity_facilities_mute);
        // 5001 has an unconfirmed threshold alarm, so mute is visible when the screen opens.
        assertEquals(View.VISIBLE, mute.getVisibility());
        for (int id : new int[]{R.id.activity_facilities_id, R.id.activity_facilities_user_name,
                R.id.activity_facilities_status, R.id.activity_facilities_last_report})
            assertTrue(readsWhole(screen, id));

        mute.performClick();
        // Hiding waits for the api call. The toast text and the stored isThresholdMuted flag both
        // confirm it went through.
        waitUntil(() -> mute.getVisibility() == View.GONE);
        assertEquals(screen.getString(R.string.message_mute_success), ShadowToast.getTextOfLatestToast());
        facility stored = null;
        // Looks up 5001 among the api's facilities; if it is missing, stored stays null.
        for (facility f : api().GetFacilities().execute().body().facilities) if (f.id == 5001) stored = f;
        assertTrue(stored.isThresholdMuted());

        // 1201's alarm was confirmed already
        screen.findViewById(R.id.activity_facilities_first).performClick();
        assertEquals(View.GONE, mute.getVisibility());
        screen.findViewById(R.id.activity_facilities_last).performClick();
        // Back on 5001, mute stays hidden because the confirmation is now stored.
        assertEquals(View.GONE, mute.getVisibility());
    }
}

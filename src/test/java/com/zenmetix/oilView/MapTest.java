/*
 * Checks the map screen against the facility locations the dashboard saved. With locations it
 * lists one marker per location, and after DeviceHelper removes them it shows a no-locations
 * dialog and an empty map.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Helpers.DeviceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MapTest extends AppTest {

    @Test
    public void mapShowsAMarkerPerLocationTheDashboardSaved() throws Exception {
        activity_main main = openDashboard();
        navigate(main, R.id.nav_map);
        // The map's text joins the marker titles with newlines, one per saved location.
        assertEquals("Ferienhaus Ostsee\nMehrfamilienhaus Lindenallee", text(main.getWindow().getDecorView(), R.id.map));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutSavedLocationsTheMapSaysSo() throws Exception {
        activity_main main = openDashboard();
        DeviceHelper.getInstance().removeFacilityLocations(main);
        navigate(main, R.id.nav_map);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.label_no_locations), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.map));
    }
}

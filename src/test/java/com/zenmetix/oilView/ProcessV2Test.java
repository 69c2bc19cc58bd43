/*
 * Opens the process chart screen with the facility list passed as JSON plus an index, checks that
 * the chart has series, that one button per probe appears and that the header names the chosen
 * facility. Opened without those extras, the screen finishes at once.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.core.HIChartView;
import com.zenmetix.oilView.Activities.activity_process_v2;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Model.facility;

import org.junit.Test;

import java.util.List;

public class ProcessV2Test extends AppTest {

    @Test
    public void opensWithTheFacilityListAndShowsItsChart() throws Exception {
        signIn();
        List<facility> facilities = api().GetFacilities().execute().body().facilities;
        Intent intent = new Intent(app, activity_process_v2.class)
                .putExtra(activity_process_v2.FACILITY_DATA, UtilsHelper.getInstance().toJson(facilities))
                .putExtra(activity_process_v2.FACILITY_INDEX, 1);
        // The activity has to be declared in the manifest, or this assertion fails with the
        // "declared" message.
        assertNotNull("declared", app.getPackageManager().resolveActivity(intent, 0));
        activity_process_v2 screen = open(activity_process_v2.class, intent);
        assertFalse(screen.isFinishing());
        HIOptions options = ((HIChartView) screen.findViewById(R.id.activity_process_chart)).getOptions();
        assertFalse(options.getSeries().isEmpty());
        // the chosen facility's header and a button per probe
        ViewGroup probes = screen.findViewById(R.id.activity_process_probes_holder);
        // Probe buttons appear only later, so the test waits until all three are there.
        waitUntil(() -> probes.getChildCount() == 3);
        assertEquals(facilities.get(1).getUserName(), text(screen.getWindow().getDecorView(), R.id.activity_process_title));

        assertTrue(open(activity_process_v2.class).isFinishing());
    }
}

/*
 * Drives the facility screen through AppTest against the stub backend and reads the charts' series
 * out of the HIChartView options by reflection. Expected values come from the backend's own
 * answer, fetched through api(): the process readings for 1201 and the consumption months for
 * 7001. The tests filter or sum these the way the pages should, then compare them with the drawn
 * series and table. Time ranges are set or read through the START_TIME_KEY and END_TIME_KEY
 * default preferences.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.core.HIChartView;
import com.zenmetix.oilView.Activities.activity_facilities;
import com.zenmetix.oilView.Activities.activity_full_screen;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Model.Datum;
import com.zenmetix.oilView.Model.consumption;
import com.zenmetix.oilView.Model.consumption_data;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The process and consumption pages of the facility screen and their full-screen charts. */
public class ChartsTest extends AppTest {

    /**
     * Overloads AppTest.openFacility: it opens the dashboard row, then selects the tab, where 1 is
     * process and 2 is consumption.
     */
    private activity_facilities openFacility(int row, int tab) throws Exception {
        activity_facilities screen = openFacility(row);
        ((TabLayout) screen.findViewById(R.id.activity_facilities_tabs)).getTabAt(tab).select();
        return screen;
    }

    /** The chart's series by name, each as its data list (the chart stand-in has no getters for them). */
    private static Map<String, List<Object>> series(Activity screen, int chartId) throws Exception {
        // Returns an empty map while the chart has no options or series yet, so hasSeries can poll
        // it. The TreeMap orders series by name, and processTimes relies on that order.
        HIOptions options = ((HIChartView) screen.findViewById(chartId)).getOptions();
        Map<String, List<Object>> byName = new TreeMap<>();
        if (options == null || options.getSeries() == null) return byName;
        // name and data are read straight from the fields of HISeries through reflection.
        Field name = HISeries.class.getDeclaredField("name"), data = HISeries.class.getDeclaredField("data");
        name.setAccessible(true);
        data.setAccessible(true);
        for (HISeries s : options.getSeries()) byName.put((String) name.get(s), (List<Object>) data.get(s));
        return byName;
    }

    /**
     * Wraps checked exceptions in AssertionError, so this can be used in the BooleanSupplier that
     * waitUntil takes.
     */
    private static boolean hasSeries(Activity screen, int chartId) {
        try {
            return !series(screen, chartId).isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Native graphics mode lays text out with real widths, and the line-break check in readsWhole
     * depends on them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothPagesOpenTheirChartFullScreen() throws Exception {
        activity_facilities screen = openFacility(0, 1);
        waitUntil(() -> hasSeries(screen, R.id.fragment_process_chart));
        assertTrue(readsWhole(screen, R.id.fragment_process_toggle_points));
        screen.findViewById(R.id.fragment_process_launch_full).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The launch button sends its page kind through KEY_FRAGMENT, so 0 here would mean the
        // extra is missing.
        assertEquals(activity_full_screen.FRAGMENT_PROCESS, intent.getIntExtra(activity_full_screen.KEY_FRAGMENT, 0));
        Activity full = open(activity_full_screen.class, intent);
        waitUntil(() -> hasSeries(full, R.id.fragment_process_chart));
        assertEquals(Set.of("Heizöltank"), series(full, R.id.fragment_process_chart).keySet());
        // The full-screen copy of the page hides its own launch button.
        assertEquals(View.GONE, full.findViewById(R.id.fragment_process_launch_full).getVisibility());

        ((TabLayout) screen.findViewById(R.id.activity_facilities_tabs)).getTabAt(2).select();
        waitUntil(() -> hasSeries(screen, R.id.fragment_consumption_chart));
        assertTrue(readsWhole(screen, R.id.fragment_consumption_toggle_points));
        screen.findViewById(R.id.fragment_consumption_launch_full).performClick();
        intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity_full_screen.FRAGMENT_CONSUMPTION, intent.getIntExtra(activity_full_screen.KEY_FRAGMENT, 0));
        Activity fullConsumption = open(activity_full_screen.class, intent);
        waitUntil(() -> hasSeries(fullConsumption, R.id.fragment_consumption_chart));
        // The full-screen consumption chart must hold the same series, by name and by data, as the
        // embedded one.
        assertEquals(series(screen, R.id.fragment_consumption_chart), series(fullConsumption, R.id.fragment_consumption_chart));
        assertEquals(View.GONE, fullConsumption.findViewById(R.id.fragment_consumption_data_table).getVisibility());

        // Reuses the consumption intent with a page kind that activity_full_screen does not know,
        // so the screen must close at once.
        intent.putExtra(activity_full_screen.KEY_FRAGMENT, 3);
        assertTrue(open(activity_full_screen.class, intent).isFinishing());
    }

    @Test
    public void processChartKeepsOnlyReadingsStrictlyBetweenTheStoredTimes() throws Exception {
        // Signs in first, so the api() call carries credentials and returns the same readings the
        // page will fetch.
        signIn();
        List<Datum> readings = api().GetProcess(1201).execute().body().getProcess().get(0).getData();
        // Takes the times of the 40th and the 10th reading from the end. With 100 readings sorted
        // by time, start is index 60 and end is index 90.
        long start = readings.get(readings.size() - 40).getX(), end = readings.get(readings.size() - 10).getX();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("START_TIME_KEY", start).putLong("END_TIME_KEY", end).commit();

        activity_facilities screen = openFacility(0, 1);
        waitUntil(() -> hasSeries(screen, R.id.fragment_process_chart));
        List<Long> expected = new ArrayList<>();
        // Only readings strictly between the two count: indices 61 to 89, which is 29 readings,
        // with both boundary readings left out.
        for (Datum d : readings.subList(readings.size() - 39, readings.size() - 10)) expected.add(d.getX());
        assertEquals(expected, processTimes(screen));
    }

    @Test
    public void datePickersNarrowTheProcessRange() throws Exception {
        activity_facilities screen = openFacility(0, 1);
        List<Datum> readings = api().GetProcess(1201).execute().body().getProcess().get(0).getData();
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
        waitUntil(() -> hasSeries(screen, R.id.fragment_process_chart));
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.MONTH, -12);
        // With no stored times, the page stores a start twelve months back. The delta allows a
        // minute between the page's clock reading and this one.
        assertEquals(yearAgo.getTimeInMillis(), stored.getLong("START_TIME_KEY", 0), 60_000);
        assertEquals(between(readings, stored), processTimes(screen));

        // Each pick must shrink the range below a bound, and the chart must match the readings the
        // stored range now holds.
        pick(R.id.fragment_process_date_from_holder, screen, -40);
        waitUntil(() -> between(readings, stored).size() < 41 && between(readings, stored).equals(processTimes(screen)));
        pick(R.id.fragment_process_date_to_holder, screen, -10);
        waitUntil(() -> between(readings, stored).size() < 31 && between(readings, stored).equals(processTimes(screen)));

        // the status page is chosen while the new range is still being applied
        TextView from = screen.findViewById(R.id.fragment_process_date_from);
        // Runs main-looper tasks one at a time until the new date is shown, so the tab switch
        // below lands while the range change is still being applied.
        String shown = from.getText().toString();
        pick(R.id.fragment_process_date_from_holder, screen, -20);
        while (from.getText().toString().equals(shown)) shadowOf(Looper.getMainLooper()).runOneTask();
        ((TabLayout) screen.findViewById(R.id.activity_facilities_tabs)).getTabAt(0).select();
        // settle lets background work finish and post back, and the status page must then show the
        // tank name.
        settle();
        assertEquals("Heizöltank", text(screen.getWindow().getDecorView(), R.id.fragment_status_data_name_value));
    }

    /**
     * Opens the date dialog from its holder, sets it to today plus days, and confirms with the
     * positive button.
     */
    private static void pick(int holder, Activity screen, int days) {
        screen.findViewById(holder).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The times of the readings strictly between the stored start and end. */
    private static List<Long> between(List<Datum> readings, SharedPreferences stored) {
        // Reads the stored bounds at call time, so the result follows each pick.
        long start = stored.getLong("START_TIME_KEY", 0), end = stored.getLong("END_TIME_KEY", 0);
        List<Long> times = new ArrayList<>();
        // Both bounds are excluded, matching what
        // processChartKeepsOnlyReadingsStrictlyBetweenTheStoredTimes expects.
        for (Datum d : readings) if (d.getX() > start && d.getX() < end) times.add(d.getX());
        return times;
    }

    /**
     * Each point is a Number array whose first element is the time, and all series are flattened
     * in name order.
     */
    private static List<Long> processTimes(Activity screen) {
        try {
            List<Long> times = new ArrayList<>();
            for (List<Object> points : series(screen, R.id.fragment_process_chart).values())
                for (Object point : points) times.add(((Number[]) point)[0].longValue());
            return times;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void consumptionSumsFollowTheChosenProbesAndYears() throws Exception {
        // Opens row 2 on the consumption tab. The expected sums come from the backend's
        // consumption of 7001 for 5001.
        activity_facilities screen = openFacility(2, 2);
        List<consumption> months = api().GetConsumption(7001).execute().body().getConsumption(5001).realmGet$list();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The page must start with the current year and the two before it, and with probes 311,
        // 312 and 313.
        Set<String> years = new HashSet<>(Set.of("" + year, "" + (year - 1), "" + (year - 2)));
        Set<Integer> probes = new HashSet<>(Set.of(311, 312, 313));
        waitUntil(() -> hasSeries(screen, R.id.fragment_consumption_chart));
        assertConsumption(screen, months, years, probes);

        ((ViewGroup) screen.findViewById(R.id.fragment_consumption_probes_holder)).findViewWithTag("312").performClick();
        probes.remove(312);
        assertConsumption(screen, months, years, probes);

        ((ViewGroup) screen.findViewById(R.id.fragment_consumption_years_holder)).findViewWithTag("" + (year - 1)).performClick();
        years.remove("" + (year - 1));
        assertConsumption(screen, months, years, probes);
    }

    /** Chart series per year and the table's year columns and grand total, as summed from the backend's answer. */
    private static void assertConsumption(Activity screen, List<consumption> months, Set<String> years, Set<Integer> probes) throws Exception {
        Map<String, List<Object>> expected = new TreeMap<>();
        int total = 0;
        for (String year : years) {
            // One slot per month, January first, so a month value m goes into slot m - 1.
            Integer[] sums = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            // Adds only the chosen probes' consumption from the months of this year. For example,
            // probes 311 and 313 with 100 and 50 litres in March give 150 in slot 2.
            for (consumption month : months)
                if (year.equals("" + month.realmGet$year()))
                    for (consumption_data probe : month.realmGet$data())
                        if (probes.contains(probe.realmGet$probe_id())) sums[month.realmGet$month() - 1] += probe.realmGet$consumption();
            // The grand total runs over every chosen year and month.
            for (int sum : sums) total += sum;
            expected.put(year, List.of((Object[]) sums));
        }
        assertEquals(expected, series(screen, R.id.fragment_consumption_chart));

        TableLayout table = screen.findViewById(R.id.fragment_consumption_data_table);
        // Row 0 is the header and row 13 holds the totals, after the 12 month rows.
        TableRow header = (TableRow) table.getChildAt(0), totals = (TableRow) table.getChildAt(13);
        Set<String> columns = new HashSet<>();
        // The header cells between the first and the last must be exactly the chosen years, in any
        // order.
        for (int i = 1; i < header.getChildCount() - 1; i++) columns.add(cell(header.getChildAt(i)));
        assertEquals(years, columns);
        String litres = " " + screen.getString(R.string.unit_litre);
        // The last totals cell must hold the grand total, formatted with the litre unit.
        assertEquals(UIHelper.getInstance().formatNumbers(total, litres),
                cell(totals.getChildAt(totals.getChildCount() - 1)));
    }

    private static String cell(View cell) {
        return ((TextView) cell).getText().toString();
    }
}

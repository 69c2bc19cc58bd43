/*
 * Shows one facility's monthly consumption as a Highcharts column chart and a month-by-year table,
 * filtered by year and by connected probe. setData, or a post delayed from onViewCreated, runs
 * SetupView, which resets the filters, builds the probe buttons and calls GetData. GetData reads
 * the cached consumption_facility from Realm, or fetches and stores it first, and then runs
 * InitializeChart(false). That path runs setSeries, which sums the Realm rows into per-year
 * arrays, and then FillDataTable, which draws the year buttons and the table. Probe and year
 * buttons flip entries in selectedIds and selectedYears and call reCalculate to rebuild the series
 * and the table on the chart's existing options. The facility (as JSON) and the full-screen flag
 * are kept across recreation through the saved instance state.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Activities.activity_full_screen;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Model.ConsumptionWrapper;
import com.zenmetix.oilView.Model.consumption;
import com.zenmetix.oilView.Model.consumption_data;
import com.zenmetix.oilView.Model.consumption_facility;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.Model.links;
import com.zenmetix.oilView.R;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HICrosshair;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HISpline;
import com.highsoft.highcharts.common.hichartsclasses.HISubtitle;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds its facility and both filter maps in fields, so every redraw reads the state left by
 * earlier clicks, except that SetupView puts the default years back.
 */
public class fragment_consumption extends _FragmentWrapper<facility> {

    /**
     * Set in onCreateView, and every view lookup goes through it, so no method that touches the UI
     * can run before onCreateView.
     */
    private View rootView;
    /**
     * Its id picks the Realm record, its links give the probe buttons, and its devices give the
     * request id; init, setData or the restored JSON sets it.
     */
    private facility current;
    /**
     * Starts true for a plain constructor, init sets it explicitly, and a restore without the key
     * reads false. When true, the full-screen button, the sync button and the table are hidden.
     */
    private boolean inFullScreen = true;
    /**
     * Maps a year string to whether it is shown. Its keys give the year buttons and its true
     * entries give the chart series and table columns. It is a HashMap, so iteration follows hash
     * order and not insertion order.
     */
    private final Map<String, Boolean> selectedYears = new HashMap<>();
    /**
     * Maps a connected probe's id, as a string, to whether its consumption is summed; probes that
     * are not keys are never counted.
     */
    private final Map<String, Boolean> selectedIds = new HashMap<>();
    /**
     * The record last read by setSeries, or null when the facility has none.
     */
    private consumption_facility cf;

    private final String KEY_FACILITY_DATA = "FACILITY_DATA";
    private final String KEY_FULL_SCREEN = "KEY_FULL_SCREEN";

    @Override
    public void setData(facility data) {
        current = data;
        SetupView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Guards against a null bundle, so the JSON and the flag always have somewhere to go
        // before the superclass saves.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putString(KEY_FACILITY_DATA, UtilsHelper.getInstance().toJson(current));
        outState.putBoolean(KEY_FULL_SCREEN, inFullScreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    /**
     * Writes the fields directly and not through an arguments bundle, so after recreation these
     * values come back only through onSaveInstanceState.
     */
    public static fragment_consumption init(facility data, boolean fullScreen) {
        fragment_consumption fragment = new fragment_consumption();
        fragment.current = data;
        fragment.inFullScreen = fullScreen;
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_consumption, container, false);

        // A first creation has no bundle, so current and inFullScreen keep the values init gave
        // them; a restore replaces both.
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString(KEY_FACILITY_DATA, null);
            if (saved != null) {
                current = UtilsHelper.getInstance().fromJson(saved, facility.class);
            }
            inFullScreen = savedInstanceState.getBoolean(KEY_FULL_SCREEN, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final HIChartView chartView = rootView.findViewById(R.id.fragment_consumption_chart);
        HIOptions options = new HIOptions();
        chartView.setOptions(options);

        //Set up the rest of the view shortly after it has been created.
        new Handler().postDelayed(this::SetupView, UIHelper.UI_SETUP_DELAY);
    }

    /**
     * On the very first call, InitializeChart(true) runs while selectedYears is still empty, so no
     * year buttons and no year columns appear until the data loads and InitializeChart(false)
     * redraws them.
     */
    private void SetupView() {
        // Both the delayed post and setData can arrive while the fragment is detached, and
        // getResources or getContext would then fail.
        if (!isAdded()) return;
        InitializeChart(true);
        //Default year filter.
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        // With calendar year Y this selects "Y", "Y-1" and "Y-2". A repeated SetupView overwrites
        // these keys, so any earlier year toggles are reset.
        selectedYears.put(String.valueOf(year), true);
        selectedYears.put(String.valueOf(year - 1), true);
        selectedYears.put(String.valueOf(year - 2), true);

        //Pro users can also pick older years.
        if (AccountManager.getInstance().isProUser()) {
            // Adds the years from year - 3 down to year - 12, unselected, so they show up as year
            // buttons the user can switch on.
            for (int i = 1; i <= 10; i++) selectedYears.put(String.valueOf((year - 2) - i), false);
        }

        //Display the connected probes.
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final GridLayout probesHolder = rootView.findViewById(R.id.fragment_consumption_probes_holder);
        // Cleared first so that a repeated SetupView, for example after setData, does not stack a
        // second set of buttons.
        probesHolder.removeAllViews();

        // One listener serves every probe button; refreshContent tells them apart by the tag set
        // below.
        final View.OnClickListener click = this::refreshContent;
        final int margin = getResources().getDimensionPixelSize(R.dimen.view_padding);

        int columnIndex = 0;
        // Only connected links get a button and a key in selectedIds; each starts selected, with
        // the matching colour.
        for (final links link : current.getLinks()) {
            if (!link.connected) continue;
            selectedIds.put(String.valueOf(link.id), true);

            //Populate up views
            final View frame = inflater.inflate(R.layout.frame_probe_button, probesHolder, false);
            TextView title = frame.findViewById(R.id.frame_probe_title);
            title.setText(link.getName());
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.selectedTrue));
            frame.findViewById(R.id.frame_probe_status).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selectedTrue));
            frame.setOnClickListener(click);
            // Two buttons per row: indexes 0 and 1 go to row 0, and indexes 2 and 3 go to row 1,
            // in columns index % 2. Weight 1F makes the two columns share the width.
            int rowIndex = columnIndex / 2;
            // The tag is the same id string used as the key in selectedIds, which is how
            // refreshContent finds the probe.
            frame.setTag(String.valueOf(link.id));
            GridLayout.Spec rowSpec = GridLayout.spec(rowIndex, 1F);
            GridLayout.Spec columnSpec = GridLayout.spec(columnIndex % 2, 1F);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            params.setMargins(margin, margin, margin, margin);
            frame.setLayoutParams(params);
            probesHolder.addView(frame);
            ++columnIndex;
        }

        //Toggle for the plot point markers.
        SwitchCompat pointCheck = rootView.findViewById(R.id.fragment_consumption_toggle_points);
        // Each switch change rewrites the spline marker option and reloads the chart.
        pointCheck.setOnCheckedChangeListener((compoundButton, b) -> toggleCheckStatus(b));

        //BUTTON INTERACTIONS
        //View full screen.
        if (inFullScreen) {
            // Already in full screen, so the button that opens full screen is hidden and gets no
            // listener.
            rootView.findViewById(R.id.fragment_consumption_launch_full).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.fragment_consumption_launch_full).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_consumption_launch_full).setOnClickListener(v -> showFullScreen());
        }

        //SYNC CONSUMPTION
        //Disable the sync button in full screen.
        if (inFullScreen) {
            rootView.findViewById(R.id.fragment_consumption_sync).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.fragment_consumption_sync).setVisibility(View.VISIBLE);
            // Sync forces a server request even when a cached record exists.
            rootView.findViewById(R.id.fragment_consumption_sync).setOnClickListener(v -> GetData(true));
        }

        //GetData once UI is ready.
        GetData(false);
    }

    private void showFullScreen() {
        // Passes the facility as JSON together with the fragment key, for the activity to read
        // from the intent.
        startActivity(new Intent(getActivity(), activity_full_screen.class).putExtra(activity_full_screen.FACILITY_DATA, UtilsHelper.getInstance().toJson(current)).putExtra(activity_full_screen.KEY_FRAGMENT, activity_full_screen.FRAGMENT_CONSUMPTION));
    }

    private void refreshContent(View view) {
        // Ignores views with no String tag, and below ignores ids that are not in selectedIds, so
        // a stray tag can't add a probe to the filter.
        if (!(view.getTag() instanceof String)) return;
        String probe = (String) view.getTag();
        if (!selectedIds.containsKey(probe)) return;
        // The new state is the flip of the stored one; the colours set next follow the new value.
        final boolean selected = !selectedIds.get(probe);
        TextView text = view.findViewById(R.id.frame_probe_title);
        if (selected) {
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.selectedTrue));
            view.findViewById(R.id.frame_probe_status).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selectedTrue));
        } else {
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.selectedFalse));
            view.findViewById(R.id.frame_probe_status).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selectedFalse));
        }

        selectedIds.put(probe, selected);
        // A null argument skips the year toggle in reCalculate and only recomputes the series and
        // the table under the new probe filter.
        reCalculate(null);
    }


    /**
     * Called from the point switch with its new checked state.
     */
    private void toggleCheckStatus(boolean isChecked) {
        HIChartView chartView = rootView.findViewById(R.id.fragment_consumption_chart);
        HIOptions op = chartView.getOptions();
        if (op != null) {
            // The marker setting is added to the plot options set in InitializeChart, so the
            // column padding and border width stay. A later InitializeChart replaces them, so the
            // marker setting does not carry over.
            HIPlotOptions plotOptions = op.getPlotOptions() != null ? op.getPlotOptions() : new HIPlotOptions();
            plotOptions.setSpline(new HISpline());
            plotOptions.getSpline().setMarker(new HIMarker());
            plotOptions.getSpline().getMarker().setEnabled(isChecked);
            op.setPlotOptions(plotOptions);
            chartView.reload();
        }
    }

    /**
     * Fills the chart's existing options object, or a new one, with a complete set of settings.
     * With defaultChart true there are no series and the table gets an empty map. With false,
     * setSeries reads Realm. The chart is reloaded before the table is rebuilt.
     */
    private void InitializeChart(boolean defaultChart) {
        final HIChartView chartView = rootView.findViewById(R.id.fragment_consumption_chart);
        final HIOptions options = chartView.getOptions() != null ? chartView.getOptions() : new HIOptions();

        HIChart chart = new HIChart();
        chart.setType("column");
        options.setChart(chart);

        HICredits credits = new HICredits();
        credits.setEnabled(false);
        options.setCredits(credits);

        final HIExporting exporting = new HIExporting();
        exporting.setEnabled(false);
        options.setExporting(exporting);

        HITitle title = new HITitle();
        title.setText("");
        options.setTitle(title);

        HISubtitle subtitle = new HISubtitle();
        subtitle.setText("");
        options.setSubtitle(subtitle);

        final HIXAxis xaxis = new HIXAxis();
        String[] months = getResources().getStringArray(R.array.months);
        // The twelve month names are the x categories; index i matches month i+1 in setSeries, and
        // FillDataTable reads the same array for its row labels.
        xaxis.setCategories(new ArrayList<>(Arrays.asList(months)));
        xaxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<HIXAxis>() {{
            add(xaxis);
        }});

        final String unit = getString(R.string.chart_unit);
        HIYAxis yaxis = new HIYAxis();
        // The y axis starts at zero.
        yaxis.setMin(0);
        yaxis.setTitle(new HITitle());
        yaxis.getTitle().setAlign("high");
        yaxis.getTitle().setText(unit);
        options.setYAxis(new ArrayList<HIYAxis>() {{
            add(yaxis);
        }});

        HITooltip tooltip = new HITooltip();
        // The tooltip is shared and uses HTML: one table per month category with a row per year
        // series. The value is shown to one decimal, followed by the unit string.
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat("<tr><td style=\"color:{series.color};padding:0\">{series.name}: </td>" +
                "<td style=\"padding:0\"><b>{point.y:.1f} " + unit + "</b></td></tr>");
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        //initial setup chart
        Map<String, ArrayList<Number>> calculatedResults;
        // Only the default chart skips Realm, which leaves an empty map and no new series.
        if (!defaultChart) {
            calculatedResults = setSeries(options);
        } else {
            calculatedResults = new HashMap<>();
        }
        chartView.setOptions(options);
        chartView.reload();

        FillDataTable(calculatedResults);
    }

    //Prepare data for the chart selected.
    private Map<String, ArrayList<Number>> setSeries(HIOptions options) {
        Realm realm = Realm.getDefaultInstance();

        cf = realm.where(consumption_facility.class).equalTo("facility_id", current.id).findFirst();
        if (cf != null) {
            TextView latestUpdate = rootView.findViewById(R.id.fragment_latest_update);
            latestUpdate.setText(cf.getLastReportedAt());

            ArrayList<HISeries> series = new ArrayList<>();

            //Store new values.
            final Map<String, ArrayList<Number>> yearlyValues = new HashMap<>();

            final List<String>yearsIncluded = new ArrayList<>();

            // yearsIncluded is filled in this same loop order, so the list of colours from
            // getYearsColors lines up by index with the series, and Highcharts assigns colours to
            // series by index.
            for (final Map.Entry<String, Boolean> entry : selectedYears.entrySet()) {
                if (!entry.getValue()) continue;
                yearsIncluded.add(entry.getKey());
                HIColumn yearSeries = new HIColumn();
                yearSeries.setName(entry.getKey());

                // Twelve zeros, so a month with no records stays 0 in both the chart and the
                // table.
                Number[] data = new Number[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                for (final consumption item : cf.realmGet$list()) {
                    if (entry.getKey().equals(String.valueOf(item.realmGet$year()))) {
                        // Months are 1-based; a month outside 1..12 would throw
                        // ArrayIndexOutOfBoundsException here.
                        final int index = item.realmGet$month() - 1;
                        for (final consumption_data probeData : item.realmGet$data()) {
                            // The probe must be a key in selectedIds and set to true; data from
                            // any other probe is skipped.
                            if (selectedIds.containsKey(String.valueOf(probeData.realmGet$probe_id()))
                                    && selectedIds.get(String.valueOf(probeData.realmGet$probe_id())))
                                data[index] = data[index].intValue() + probeData.realmGet$consumption();
                        }
                    }
                }
                // The table and the chart each get their own list built from the same array.
                yearlyValues.put(entry.getKey(), new ArrayList<>(Arrays.asList(data)));
                yearSeries.setShowInLegend(false);
                yearSeries.setData(new ArrayList<>(Arrays.asList(data)));
                yearSeries.setVisible(true);
                series.add(yearSeries);
            }

            options.setColors(facility.getYearsColors(yearsIncluded));
            options.setSeries(series);

            realm.close();
            return yearlyValues;
        } else {
            // With no stored record, the label shows the no-data text and an empty map is
            // returned, so the table shows no year columns and only zero totals.
            TextView latestUpdate = rootView.findViewById(R.id.fragment_latest_update);
            latestUpdate.setText(getString(R.string.label_no_data));

            realm.close();
            return new HashMap<>();
        }
    }

    //Plot the values that have been selected.
    private void FillDataTable(final Map<String, ArrayList<Number>> data) {
        final GridLayout gridLayout = rootView.findViewById(R.id.fragment_consumption_years_holder);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final int margin = getResources().getDimensionPixelSize(R.dimen.view_padding);
        gridLayout.removeAllViews();

        final Context context = getContext();

        //Insert view to hide and show data.
        int index = 0;
        for (final String item : selectedYears.keySet()) {
            final View frame = inflater.inflate(R.layout.frame_probe_button, gridLayout, false);
            final TextView title = frame.findViewById(R.id.frame_probe_title);
            title.setText(item);
            final View status = frame.findViewById(R.id.frame_probe_status);
            // Selected years use their own facility colour and unselected years the grey
            // selectedFalse colour; the map values are never null because every key is put with a
            // boolean.
            if (selectedYears.get(item)) {
                title.setTextColor(Color.parseColor(facility.getYearColor(item)));
                status.setBackgroundColor(Color.parseColor(facility.getYearColor(item)));
            } else {
                title.setTextColor(ContextCompat.getColor(context, R.color.selectedFalse));
                status.setBackgroundColor(ContextCompat.getColor(context, R.color.selectedFalse));
            }
            // A click toggles only this year and then recomputes everything through reCalculate.
            frame.setOnClickListener(click -> reCalculate(item));

            // Three buttons per row: indexes 0–2 go to row 0 and 3–5 to row 1, in columns index %
            // 3.
            int rowIndex = index / 3;
            frame.setTag(item);
            GridLayout.Spec rowSpec = GridLayout.spec(rowIndex, 1F);
            GridLayout.Spec columnSpec = GridLayout.spec(index % 3, 1F);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
            layoutParams.setMargins(margin, margin, margin, margin);
            frame.setLayoutParams(layoutParams);
            gridLayout.addView(frame);
            ++index;
        }

        final TableLayout table = rootView.findViewById(R.id.fragment_consumption_data_table);

        //NOTE:Only display in non full screen.
        if (inFullScreen) {
            table.setVisibility(View.GONE);
            return;
        }

        table.setVisibility(View.VISIBLE);
        table.removeAllViews();

        //Generate the first row.
        TableRow row = new TableRow(context);
        TextView header = new TextView(context);
        header.setText(getString(R.string.label_consumption_table));
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        header.setLayoutParams(params);
        header.setGravity(Gravity.CENTER);
        header.setPadding(5, 15, 0, 15);
        header.setBackgroundResource(R.drawable.bg_stroke_black);
        row.addView(header);

        // The header loop walks data.keySet() with the same filter as the month loop below, so
        // each header sits above its year's values.
        for (final String key : data.keySet()) {
            if (!selectedYears.containsKey(key) || !selectedYears.get(key)) continue;
            header = new TextView(context);
            header.setText(key);
            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
            params.weight = 2f;
            header.setLayoutParams(params);
            header.setGravity(Gravity.CENTER);
            header.setPadding(5, 15, 0, 15);
            header.setBackgroundColor(Color.parseColor(facility.getYearColor(key)));
            header.setTextColor(Color.WHITE);
            row.addView(header);
        }

        header = new TextView(context);
        header.setText(getString(R.string.label_consumption_table_total));
        params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        params.weight = 2f;
        header.setLayoutParams(params);
        header.setGravity(Gravity.CENTER);
        header.setPadding(5, 15, 0, 15);
        header.setBackgroundResource(R.drawable.bg_stroke_black);
        row.addView(header);

        TableLayout.LayoutParams tableRow = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRow.setMargins(0, 10, 0, 0);
        table.addView(row, tableRow);

        // Assumed to hold at least twelve names, since the loop below reads months[0] to
        // months[11].
        String[] months = getResources().getStringArray(R.array.months);
        // setSeries only returns selected years, so every key passes the filter below. That gives
        // one total slot per year header, and yearColumn never passes data.size().
        int[] totalColumns = new int[data.size()];
        final String liters = " " + getString(R.string.unit_litre);
        //Build the data.

        for (int c = 0; c < 12; c++) {
            row = new TableRow(context);
            TextView value = new TextView(context);
            value.setText(months[c]);
            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            value.setLayoutParams(params);
            value.setGravity(Gravity.CENTER);
            value.setPadding(5, 15, 0, 15);
            value.setBackgroundResource(R.drawable.bg_stroke_black);

            row.addView(value);

            int yearColumn = 0;
            int total = 0;
            for (final String key : data.keySet()) {
                if (!selectedYears.containsKey(key) || !selectedYears.get(key)) continue;
                // Each list from setSeries has exactly twelve entries, so c stays in range.
                // Example: years A and B with March values 65 and 40 give the cells "65 L", "40 L"
                // and a total of 105, and add 65 and 40 to their year totals.
                final int monthValue = data.get(key).get(c).intValue();
                totalColumns[yearColumn] += monthValue;
                total += monthValue;

                value = new TextView(context);
                value.setText(UIHelper.getInstance().formatNumbers(monthValue, liters));

                params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
                params.weight = 2f;
                value.setLayoutParams(params);
                value.setGravity(Gravity.CENTER);
                value.setPadding(5, 15, 0, 15);
                value.setBackgroundResource(R.drawable.bg_stroke_black);
                row.addView(value);

                ++yearColumn;
            }
            value = new TextView(context);
            value.setText(UIHelper.getInstance().formatNumbers(total, liters));
            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
            params.weight = 2f;
            value.setLayoutParams(params);
            value.setGravity(Gravity.CENTER);
            value.setPadding(5, 15, 0, 15);
            value.setBackgroundResource(R.drawable.bg_month_total);
            value.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            row.addView(value);
            table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        //Yearly totals row.
        row = new TableRow(context);
        TextView value = new TextView(context);
        value.setText("");
        params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        value.setLayoutParams(params);
        value.setGravity(Gravity.CENTER);
        value.setPadding(5, 15, 0, 15);
        value.setBackgroundResource(R.drawable.bg_year_total);
        row.addView(value);

        int total = 0;
        for (int i = 0; i < totalColumns.length; i++) {
            value = new TextView(context);
            value.setText(UIHelper.getInstance().formatNumbers(totalColumns[i], liters));

            total += totalColumns[i];
            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
            params.weight = 2f;
            value.setTextColor(ContextCompat.getColor(context, R.color.colorHighlight));
            value.setLayoutParams(params);
            value.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            value.setGravity(Gravity.CENTER);
            value.setPadding(5, 15, 0, 15);
            value.setBackgroundResource(R.drawable.bg_year_total);
            row.addView(value);
        }
        value = new TextView(context);
        value.setText(UIHelper.getInstance().formatNumbers(total, liters));
        params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        params.weight = 2f;
        value.setTextColor(ContextCompat.getColor(context, R.color.colorHighlight));
        value.setLayoutParams(params);
        value.setGravity(Gravity.CENTER);
        value.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        value.setPadding(5, 15, 0, 15);
        value.setBackgroundResource(R.drawable.bg_year_total);
        row.addView(value);

        table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A year button passes its year, and a probe click passes null. A year that is not in the map
     * is ignored. The series are rebuilt on the options object the chart view already holds.
     */
    private void reCalculate(String button) {
        if (button != null && !selectedYears.containsKey(button)) return;

        //Adjust the year filters.
        if (button != null) {
            // Flips the year's flag, so the next setSeries includes or drops that year.
            final boolean selected = !selectedYears.get(button);
            selectedYears.put(button, selected);
        }

        HIChartView chartView = rootView.findViewById(R.id.fragment_consumption_chart);
        HIOptions options = chartView.getOptions();

        //Recalculate data.
        Map<String, ArrayList<Number>> data = setSeries(options);
        FillDataTable(data);
    }

    /**
     * With a cached record and no forced sync, the chart is drawn from Realm. Otherwise the API is
     * called, and the record it returns replaces the cached one before the redraw.
     */
    private void GetData(boolean fromServer) {
        Realm realm = Realm.getDefaultInstance();

        final consumption_facility existing = realm.where(consumption_facility.class).equalTo("facility_id", current.id).findFirst();
        // The realm is closed at once; only the null check on the record is used afterwards.
        realm.close();

        if (existing != null && !fromServer) Initialize();
        else {
            long id = current.id;
            // An empty or missing device list throws here, is caught, and leaves id as the
            // facility's own id.
            try {
                if (current.id >= 5000)
                    id = current.getDevices().get(0).id;//Ids from 5000 up are requested through their first device.
            } catch (Exception e) {
                e.printStackTrace();
            }
            // OnStart shows the loader; then either OnCompleted or OnFailed hides it.
            new API_HANLDER().GetConsumption(getActivity(), this, id, new AsyncCallBack<ConsumptionWrapper, String>() {
                @Override
                public void OnStart() {
                    ShowProgress(true);
                }

                @Override
                public void OnCompleted(ConsumptionWrapper result) {
                    ShowProgress(false);
                    if (result != null) {
                        final Realm db = Realm.getDefaultInstance();
                        try {
                            // Deleting the old record and copying the new one happen in one
                            // transaction. Any exception, including a null from getConsumption at
                            // the next step, cancels it, so the previous cached record stays and
                            // an error toast is shown.
                            db.beginTransaction();
                            final consumption_facility c = db
                                    .where(consumption_facility.class).equalTo("facility_id", current.id).findFirst();
                            if (c != null) c.deleteFromRealm();
                            final consumption_facility con = result.getConsumption(current.id);
                            // Called before the copy, so the stored record carries the value it
                            // sets, which setSeries later shows as the latest update.
                            con.setLastReportedAt();
                            db.copyToRealmOrUpdate(con);
                            db.commitTransaction();
                        } catch (Exception e) {
                            db.cancelTransaction();
                            e.printStackTrace();
                            ShowErrorMessage(getString(R.string.error_general));
                        }
                        db.close();
                    }
                    // Runs even when the result is null or could not be stored, so the chart is
                    // redrawn from whatever is cached. The failure path below does not redraw.
                    Initialize();
                }

                @Override
                public void OnFailed(String error) {
                    ShowProgress(false);
                    ShowErrorMessage(error);
                }

            });
        }
    }

    private void ShowErrorMessage(final String message) {
        // Shows the message as an error toast in the current context.
        MessageHelper.getInstance().showErrorToast(getContext(), message);
    }

    private void Initialize() {
        // Draws the chart and table from whatever Realm holds for this facility.
        InitializeChart(false);
    }

    /**
     * Returns value modulo sizeArray for a positive sizeArray and a non-negative value. Example:
     * Mod(12, 14) = 14 − 12·1 = 2, and Mod(12, 5) returns 5 unchanged. A negative value below
     * sizeArray is returned as is, and a zero sizeArray with value ≥ 0 divides by zero.
     */
    private int Mod(int sizeArray, int value) {
        if (value < sizeArray) {
            return value;
        }
        return value - sizeArray * (value / sizeArray);
    }

    private void ShowProgress(boolean show) {
        // Layouts without the loader view are skipped; otherwise the spinner and its container are
        // shown or hidden together.
        final View loaderView = rootView.findViewById(R.id.loaderView);
        if (loaderView == null) return;
        final ProgressBar loading = loaderView.findViewById(R.id.rotateloading);
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        loaderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

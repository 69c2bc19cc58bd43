/*
 * Shows one facility's process readings as spline lines on a chart, limited to a date range the
 * user picks, with a grid of buttons that turn each process's line on or off. GetData uses
 * processes already stored in Realm for the facility or downloads and stores them, then Initialize
 * copies them off Realm, trims each one's readings to the stored range on a background thread and
 * hands the result to InitializeChart. selectedIds is the state shared by the buttons, the chart
 * and the selection logic: when it is empty, Initialize selects every process that has readings.
 * The range lives in the default shared preferences, so it outlasts the page and is read by any
 * instance of it.
 */
package com.zenmetix.oilView.Fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Activities.activity_full_screen;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Model.Datum;
import com.zenmetix.oilView.Model.Process;
import com.zenmetix.oilView.Model.ProcessWrapper;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.R;
import com.highsoft.highcharts.common.hichartsclasses.HIArea;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIDateTimeLabelFormats;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HIHover;
import com.highsoft.highcharts.common.hichartsclasses.HILang;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIMonth;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HISpline;
import com.highsoft.highcharts.common.hichartsclasses.HIStates;
import com.highsoft.highcharts.common.hichartsclasses.HISubtitle;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYear;
import com.highsoft.highcharts.core.HIChartView;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * rootView is only set in onCreateView, and the chart, labels and buttons are all found through
 * it, so the methods below expect the view to exist.
 */
public class fragment_process extends _FragmentWrapper<facility> {


    /**
     * Bundle keys under which onSaveInstanceState keeps the facility (as JSON) and the full-screen
     * flag for onCreateView to restore.
     */
    private final String KEY_FACILITY_DATA = "FACILITY_DATA";
    private final String KEY_FULL_SCREEN  = "KEY_FULL_SCREEN";
    /**
     * Facility whose processes are shown; its id filters every Realm query and is written onto
     * downloaded processes.
     */
    private facility current;
    private View rootView;
    /**
     * When true, the full-screen and sync buttons are hidden in SetupView.
     */
    private boolean inFullScreen = false;

    @Override
    public void setData(facility data) {
        // Clearing the selection makes the next Initialize select every process with readings
        // again for the new facility; GetData(false) reuses stored data when there is any.
        this.current = data;
        selectedIds.clear();
        GetData(false);
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Values go straight into fields rather than an arguments bundle, so they survive recreation
     * only through onSaveInstanceState.
     */
    public static fragment_process init(facility facility, boolean fullScreen) {
        fragment_process f = new fragment_process();
        f.current = facility;
        f.inFullScreen = fullScreen;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_process, container, false);
        if(savedInstanceState != null) {
            String shared = savedInstanceState.getString(KEY_FACILITY_DATA, null);
            if(shared != null) {
                // JSON written by onSaveInstanceState is parsed back into the facility after
                // recreation.
                current = UtilsHelper.getInstance().fromJson(shared, facility.class);
            }
            inFullScreen = savedInstanceState.getBoolean(KEY_FULL_SCREEN, false);
        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        HIChartView chartView = rootView.findViewById(R.id.fragment_process_chart);
        HIOptions options = new HIOptions();
        // Empty options are attached at once. SetupView fills them UI_SETUP_DELAY later, and
        // InitializeChart reuses this object through getOptions.
        chartView.setOptions(options);
        //set up the view after a short delay
        new Handler().postDelayed(() ->{
            SetupView();
        }, UIHelper.UI_SETUP_DELAY);

    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fresh bundle is built when none is given, so the writes below never hit null.
        if(outState == null) {
            outState = new Bundle();
        }
        outState.putString(KEY_FACILITY_DATA, UtilsHelper.getInstance().toJson(current));
        outState.putBoolean(KEY_FULL_SCREEN, inFullScreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * Keys are process IDs turned into strings (getID()+""), the value true when that process's
     * line is drawn; FillProbes, onProbeSelected, InitializeChart and Initialize all use the same
     * key form.
     */
    private final Map<String, Boolean> selectedIds = new HashMap<>();
    /**
     * Preference keys for the range bounds, stored as epoch milliseconds.
     */
    private static final String START_TIME_KEY = "START_TIME_KEY";
    private static final String END_TIME_KEY = "END_TIME_KEY";
    private void SetupView() {
        // SetupView runs after a delay, so the page may have been detached by then; without this
        // check getString and getContext would fail.
        if(!isAdded()) return;
        //Initialize chart
        InitializeChart(new ArrayList<>());

        //setup default dates
        Calendar c = Calendar.getInstance();
        // getEndTime may store a default end time on the first run, and getStartTime may do the
        // same for the start below.
        c.setTimeInMillis(getEndTime());
        TextView dateTo = rootView.findViewById(R.id.fragment_process_date_to);
        dateTo.setText(getString(R.string.label_date_to, UtilsHelper.getInstance().formatDate(c.getTime())));

        c.setTimeInMillis(getStartTime());
        TextView dateFrom = rootView.findViewById(R.id.fragment_process_date_from);
        dateFrom.setText(getString(R.string.label_date_from,  UtilsHelper.getInstance().formatDate(c.getTime())));


        //SHOW POINTS TOGGLE
        SwitchCompat toggle_points = rootView.findViewById(R.id.fragment_process_toggle_points);
        // The switch only changes markers on the chart now shown; InitializeChart also reads
        // isChecked when it rebuilds, so the setting carries over.
        toggle_points.setOnCheckedChangeListener((buttonView, isChecked) -> toggleCheckStatus(isChecked));
        //BUTTONS
        rootView.findViewById(R.id.fragment_process_date_from_holder).setOnClickListener(v -> selectFromDate());
        rootView.findViewById(R.id.fragment_process_date_to_holder).setOnClickListener(v -> selectToDate());

        //FULLSCREEN OPTION
        if(inFullScreen) {
            // In the full-screen copy the launch button is hidden, so that screen cannot open yet
            // another full-screen screen.
            rootView.findViewById(R.id.fragment_process_launch_full).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.fragment_process_launch_full).setOnClickListener(v -> showFullScreen());
            rootView.findViewById(R.id.fragment_process_launch_full).setVisibility(View.VISIBLE);
        }
        //SYNC BUTTON
        if(inFullScreen) {
            rootView.findViewById(R.id.fragment_process_sync).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.fragment_process_sync).setVisibility(View.VISIBLE);
            // Sync skips the stored data and always asks the server; the popup appears at once,
            // while the request is still running.
            rootView.findViewById(R.id.fragment_process_sync).setOnClickListener(v -> {
                GetData(true);
                MessageHelper.getInstance().ShowPopupDialog(getContext(),
                        getString(R.string.dialog_sync_title),
                        getString(R.string.dialog_sync_message),
                        getString(R.string.label_ok),null,null,null,null);
            });
        }



        //Load data from database and/or server
        GetData(false);
    }
    /**
     * A value of -1 means no start has been stored yet; the first call stores a start twelve
     * months before that moment, and later calls return it unchanged.
     */
    private long getStartTime() {
        long startDate = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong(START_TIME_KEY, -1);
        if(startDate < 0) {//in case its the first time
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH,-12);// add -12 months to current time
            startDate = c.getTimeInMillis();
            setStartTime(startDate);
        }
        return startDate;
    }

    private void setStartTime(long startTime) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putLong(START_TIME_KEY, startTime)
                .apply();
    }

    /**
     * The first call stores the current time as the end; it stays fixed after that, so readings
     * newer than it are cut off until the user picks a later end date.
     */
    private long getEndTime() {
        long endTime = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong(END_TIME_KEY, -1);
        if(endTime < 0) {//in case its the first time
            endTime = Calendar.getInstance().getTimeInMillis();
            setEndTime(endTime);
        }
        return endTime;
    }
    private void setEndTime(long endTime) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putLong(END_TIME_KEY, endTime)
                .apply();
    }

    /**
     * The facility travels to the full-screen activity as JSON, along with the fragment selector.
     */
    private void showFullScreen() {
        Intent i = new Intent(getActivity(), activity_full_screen.class);
        i.putExtra(activity_full_screen.FACILITY_DATA, UtilsHelper.getInstance().toJson(current));
        i.putExtra(activity_full_screen.KEY_FRAGMENT, activity_full_screen.FRAGMENT_PROCESS);
        startActivity(i);
    }

    /**
     * The picker opens on the start date and cannot go before it. Only year, month and day are set
     * on a Calendar holding the current time, so the stored end is the chosen day at the current
     * clock time. Initialize then re-filters stored data without any network call.
     */
    private void selectToDate() {

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(getStartTime());//minimum bound is set to start day
        DatePickerDialog dpd = new DatePickerDialog(getContext(),
                (view, year, month, dayOfMonth) -> {
                    Calendar selected = Calendar.getInstance();
                    selected.set(Calendar.YEAR, year);
                    selected.set(Calendar.MONTH, month);
                    selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    setEndTime(selected.getTimeInMillis());
                    TextView dateTo = rootView.findViewById(R.id.fragment_process_date_to);
                    dateTo.setText(getString(R.string.label_date_to, UtilsHelper.getInstance().formatDate(selected.getTime())));
                    Initialize();
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        // Latest choice is one second before now, so the end cannot fall in the future.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);//Setup maximum value
        dpd.getDatePicker().setMinDate(now.getTimeInMillis());
        dpd.show();
    }
    /**
     * The picker opens on the current start date and allows any day from three years ago until
     * now. As with the end date, the chosen day keeps the current clock time, and Initialize
     * redraws from stored data.
     */
    private void selectFromDate() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(getStartTime());
        DatePickerDialog dpd = new DatePickerDialog(getContext(),
                (view, year, month, dayOfMonth) -> {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    setStartTime(c.getTimeInMillis());
                    TextView dateFrom = rootView.findViewById(R.id.fragment_process_date_from);
                    dateFrom.setText(getString(R.string.label_date_from, UtilsHelper.getInstance().formatDate(c.getTime())));
                    Initialize();
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        Calendar _3yearsAgo = Calendar.getInstance();
        _3yearsAgo.add(Calendar.YEAR,-3);//date 3 years ago
        dpd.getDatePicker().setMinDate(_3yearsAgo.getTimeInMillis());
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);//1 Second before now
        dpd.show();
    }

    /**
     * A new plot-options object with only the spline marker replaces the old one, so the area
     * hover width set in InitializeChart is not kept until the chart is rebuilt.
     */
    private void toggleCheckStatus(boolean value) {
        HIChartView chartView = rootView.findViewById(R.id.fragment_process_chart);
        HIOptions options = chartView.getOptions();
        // getOptions is null until options have been attached, in which case nothing is changed.
        if(options != null) {
            HIPlotOptions plotOptions = new HIPlotOptions();
            plotOptions.setSpline(new HISpline());
            plotOptions.getSpline().setMarker(new HIMarker());
            plotOptions.getSpline().getMarker().setEnabled(value);
            options.setPlotOptions(plotOptions);
            chartView.reload();
        }
    }
    /**
     * Rebuilds every chart setting on the options already attached to the view and draws one
     * spline for each process whose data is not null and whose ID maps to true in selectedIds. An
     * empty list gives axes with no lines, as SetupView uses first.
     */
    private void InitializeChart(List<Process> processes){
        HIChartView chartView = rootView.findViewById(R.id.fragment_process_chart);
        // Loads the Highcharts series-label module so lines can carry their names.
        chartView.plugins = new ArrayList<>(Arrays.asList("series-label"));
        SwitchCompat toggle_points = rootView.findViewById(R.id.fragment_process_toggle_points);
        HIOptions options = chartView.getOptions();
        if(options == null) {
            options = new HIOptions();
        }
        HIChart chart = new HIChart();
        chart.setRenderTo("process-chart");
        chart.setZoomType("x");
        options.setChart(chart);

        HILang lang = new HILang();
        lang.setMonths(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.months))));
        // Decimal values are shown with a comma separator.
        lang.setDecimalPoint(",");
        chartView.lang = lang;

        HICredits credits = new HICredits();
        credits.setEnabled(false);
        options.setCredits(credits);
        HIExporting exporting = new HIExporting();
        exporting.setEnabled(false);
        options.setExporting(exporting);
        HITitle titles = new HITitle();

        titles.setText("");
        options.setTitle(titles);

        HISubtitle subtitle = new HISubtitle();
        subtitle.setText("");
        options.setSubtitle(subtitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setType("datetime");
        xAxis.setDateTimeLabelFormats(new HIDateTimeLabelFormats());
        xAxis.getDateTimeLabelFormats().setMonth(new HIMonth());
        xAxis.getDateTimeLabelFormats().setYear(new HIYear());

        options.setXAxis(new ArrayList<HIXAxis>(){{
            add(xAxis);
        }});

        HIYAxis yAxis = new HIYAxis();
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("");
        // The value axis starts at zero even when every reading is higher.
        yAxis.setMin(0);
        options.setYAxis(new ArrayList<HIYAxis>(){{
            add(yAxis);
        }});

        //override the labeling
        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<b>{series.name}</b><br>");
        tooltip.setValueSuffix("L");
        // The value is rounded to whole litres, so a reading of 12.6 shows as 13 L.
        tooltip.setPointFormat("{point.x:%e. %b}: {point.y:,.0f} L");
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setSpline(new HISpline());
        plotOptions.getSpline().setMarker(new HIMarker());
        plotOptions.getSpline().getMarker().setEnabled(toggle_points.isChecked());
        plotOptions.setArea(new HIArea());

        HIStates hover = new HIStates();
        hover.setHover(new HIHover());
        hover.getHover().setLineWidth(1);
        plotOptions.getArea().setStates(hover);

        options.setPlotOptions(plotOptions);

        if(options.getSeries() != null) {
            // Old series are removed before the new list is built, so lines for deselected
            // processes disappear.
            options.getSeries().clear();
        }
        ArrayList<HISeries> series = new ArrayList<>();
        if(processes != null) {
            try {
                for (Process process : processes) {
                    if (process != null && process.getData() != null) {
                        // A process without an entry in selectedIds, or with false, is left off
                        // the chart.
                        if(selectedIds.containsKey(process.getID()+"") &&
                                selectedIds.get(process.getID()+"")) {
                            HISpline hiSpline = new HISpline();
                            hiSpline.setName(process.getName());


                            // Each reading becomes an [x, value] pair; x is the same millisecond
                            // timestamp compared with the range bounds in Initialize, which suits
                            // the datetime axis.
                            Number[][] dataV = new Number[process.getData().size()][2];
                            int i = 0;
                            for(Datum d : process.getData()) {
                                long x = d.getX();
                                dataV[i][0] = x;
                                dataV[i][1] = d.getV();
                                i++;
                            }
                            // Colour comes from the process sequence, the same value FillProbes
                            // uses to colour that process's button.
                            hiSpline.setColorIndex(process.getSequence());
                            hiSpline.setColor(facility.getStatusHiColor(process.getSequence()));
                            hiSpline.setShowInLegend(false);
                            hiSpline.setData(new ArrayList<>(Arrays.asList(dataV)));
                            series.add(hiSpline);
                        }
                    }
                }
            }catch (Exception e) {
                // An exception here ends the loop, but the series built so far are still drawn.
                e.printStackTrace();
            }
        }
        options.setColors(facility.getProbesColors());
        options.setSeries(series);
        chartView.setOptions(options);
        chartView.reload();
    }

    /**
     * Rebuilds the grid of process buttons from Realm, skipping processes with no readings.
     * Buttons fill two columns in order: the counter i only counts shown buttons, so the fifth one
     * (i = 4) goes to row 2, column 0 and skipped processes leave no gaps.
     */
    private void FillProbes() {
        Realm db = Realm.getDefaultInstance();
        RealmResults<Process> processes = db.where(Process.class)
                .equalTo("facility_id", current.id)
                .findAll();
        GridLayout probesHolder = rootView.findViewById(R.id.fragment_process_probes_holder);
        probesHolder.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.view_padding);
        int i = 0;
        for (Process process : processes) {
            if(process == null || process.getData() == null || process.getData().isEmpty()) {
                continue;
            }
            final View probeButton = inflater.inflate(R.layout.frame_probe_button, probesHolder, false);
            TextView textView = probeButton.findViewById(R.id.frame_probe_title);
            textView.setText(process.getName());

            final View status = probeButton.findViewById(R.id.frame_probe_status);

            // The null check covers processes that have no entry in selectedIds yet; those are
            // shown in the unselected colour.
            if(selectedIds.get(process.getID()+"") != null && selectedIds.get(process.getID()+"")) {
                textView.setTextColor(Color.parseColor(facility.getStatusColor(process.getSequence())));
                status.setBackgroundColor(Color.parseColor(facility.getStatusColor(process.getSequence())));
            }else {
                textView.setTextColor(ContextCompat.getColor(getContext(),R.color.selectedFalse));
                status.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.selectedFalse));
            }
            // The tag holds the selectedIds key, which onProbeSelected reads back.
            probeButton.setTag(process.getID()+"");
            probeButton.setOnClickListener(v -> onProbeSelected(v));

            GridLayout.Spec row = GridLayout.spec(i / 2, 1f);
            GridLayout.Spec col = GridLayout.spec(i % 2, 1f);
            GridLayout.LayoutParams gridLayoutParam = new GridLayout.LayoutParams(row, col);
            gridLayoutParam.setMargins(0,paddingSize,0, paddingSize);
            probeButton.setLayoutParams(gridLayoutParam);
            probesHolder.addView(probeButton);
            ++i;
        }
        // Realm is closed only after the loop, because RealmResults and their objects can only be
        // read while it is open.
        db.close();
        probesHolder.setVisibility(View.VISIBLE);
    }
    private void ZoomToYear(View view) {

    }
    private void ZoomToMonth(View view) {

    }
    /**
     * Flips the flag for the tapped process, rebuilds the buttons so their colours change, then
     * redraws the chart through Initialize.
     */
    private void onProbeSelected(View v) {
        if(v.getTag() instanceof String) {
            String id = (String) v.getTag();
            selectedIds.put(id,!selectedIds.get(id));
            FillProbes();
            Initialize();
        }

    }
    /**
     * Without force, any stored process for this facility, even one with no readings, is enough to
     * skip the network and draw from Realm.
     */
    private void GetData(boolean force) {
        //check if process data exists in local database and load it
        //else request from server
        Process stored = null;
        if(!force) {
            Realm db = Realm.getDefaultInstance();
            stored = db.where(Process.class)
                    .equalTo("facility_id", current.id)
                    .findFirst();
            db.close();
            if (stored != null) {
                Initialize();
                return;
            }
        }
        long id = current.id;
        try {
            // Below 5000 the facility id itself is requested; otherwise the first device's id is
            // used. If the facility has no devices, the exception is printed and the facility id
            // is kept.
            id = current.id < 5000?current.id: current.getDevices().get(0).id;
        }catch (Exception e) {
            e.printStackTrace();
        }

        new API_HANLDER().GetProcess(getActivity(),this, id, new AsyncCallBack<ProcessWrapper, String>() {
            @Override
            public void OnStart() {
                ShowProgress(true);
            }

            @Override
            public void OnCompleted(ProcessWrapper result) {
                ShowProgress(false);
                if (result != null) {
                    Realm db = Realm.getDefaultInstance();
                    try {
                        db.beginTransaction();
                        /* Copy process data */
                        for (Process p : result.getProcess()) {
                            // Processes are tagged with the facility id, not the requested id,
                            // because every later query filters by current.id.
                            p.setFacility_id(current.id);
                            p.setLastReportedAt();
                        }
                        // Existing rows with the same key are updated; stored processes the server
                        // no longer returns stay in Realm.
                        db.copyToRealmOrUpdate(result.getProcess());
                        db.commitTransaction();
                    }catch (Exception e) {
                        // On failure the transaction is rolled back, so none of the downloaded
                        // processes are stored.
                        db.cancelTransaction();
                        e.printStackTrace();
                    }
                    db.close();
                }
                // Initialize runs even when the result is null, drawing whatever is already
                // stored.
                Initialize();
            }

            @Override
            public void OnFailed(String error) { ShowProgress(false); ShowErrorMessage(error);
            }
        });

    }

    @SuppressLint("StaticFieldLeak")
    private void Initialize() {
        // Reads the facility's processes, sets the selection and the latest-update label, then
        // filters readings to the range off the main thread and draws them.
        Realm db = Realm.getDefaultInstance();
        RealmResults<Process> processes = db.where(Process.class).equalTo("facility_id", current.id)
                .findAll();
        // Only an empty selection triggers select-all and a button rebuild; otherwise the existing
        // buttons and choices are kept.
        if(selectedIds.size() == 0) {//no selection
            //select all items
            for(Process process : processes) {
                if(process.getData().size() == 0) continue;//skip processes without data
                selectedIds.put(process.getID()+"", true);
            }
            FillProbes();
        }
        if(processes.size() > 0 ) {
            TextView textView = rootView.findViewById(R.id.fragment_latest_update);
            // The label shows the last-reported value of the first process returned.
            textView.setText(processes.get(0).getLastReportedAt());
        }
        else {
            TextView textView = rootView.findViewById(R.id.fragment_latest_update);
            textView.setText(getString(R.string.label_no_data));
        }
        // Realm objects cannot cross threads and db closes right after execute, so the task works
        // on detached copies made by copyFromRealm.
        new AsyncTask<List<Process>,List<Process>,List<Process>>() {
            @Override
            protected List<Process> doInBackground(List<Process>... results) {
                List<Process> copies = results[0];
                List<Process> filtered = new RealmList<>();
                long start = getStartTime();
                long end = getEndTime();

                for (Process process : copies) {
                    RealmList<Datum> inRange = new RealmList<>();
                    for (Datum data : process.getData()) {
                        long timeStamp = data.getX();
                        // Readings are taken to be in ascending time order: those at or before
                        // start are skipped and the loop stops at the first one at or after end.
                        // With start 1000 and end 5000, readings 1000, 2000, 5000 and 6000 leave
                        // only 2000.
                        if (timeStamp <= start) continue;
                        if (timeStamp >= end) break;
                        inRange.add(data);
                    }
                    // setData changes only the detached copy, so the stored readings stay whole
                    // for later ranges.
                    process.setData(inRange);
                    filtered.add(process);
                }
                return filtered;
            }

            @Override
            protected void onPostExecute(List<Process> result) {
                super.onPostExecute(result);
                // The page may have been left while the readings were filtered.
                if(isAdded()) InitializeChart(result);
            }
        }.execute(db.copyFromRealm(processes));
        db.close();
    }
    private int Mod(final int n, final int x){
        int m = x;
        if ( m >= n) m -= n * (m / n);
        return m;
    }
    private void ShowErrorMessage(String message) {
        // Errors from the process request appear as a toast.
        MessageHelper.getInstance().showErrorToast(getContext(), message);
    }
    private void ShowProgress(boolean show) {
        View loader = rootView.findViewById(R.id.loaderView);
        // Returns quietly when the layout has no loader view.
        if (loader == null) return;
        ProgressBar loading = loader.findViewById(R.id.rotateloading);
        if (loading != null) loading.setVisibility(show ? View.VISIBLE : View.GONE);
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

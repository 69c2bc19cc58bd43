/*
 * Shows one facility picked from a JSON list passed in the launching intent: a fixed sample spline
 * chart, a header with the facility's details, and one toggle button per stored process record of
 * that facility. Control runs onPostCreate → readExtra → SetupView → GetData → Initialize. Process
 * records are read from the default Realm; when none exist for the facility they are fetched
 * through API_HANLDER, tagged with the facility id, saved, and then shown. dataList and index
 * select the facility at every step, and OnProbes records which probe buttons are on so
 * toggleProbe can flip them.
 */
package com.zenmetix.oilView.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Model.ProcessWrapper;
import com.zenmetix.oilView.Model.STATUS_COLOR;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.R;
import com.google.gson.reflect.TypeToken;
import com.highsoft.highcharts.common.hichartsclasses.HIDateTimeLabelFormats;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIMonth;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISpline;
import com.highsoft.highcharts.common.hichartsclasses.HISubtitle;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYear;
import com.highsoft.highcharts.core.HIChartView;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Needs a JSON list of facility under FACILITY_DATA and a position under FACILITY_INDEX; when the
 * list is absent or can't be parsed, the activity finishes before any view is set up.
 */
public class activity_process_v2 extends AppCompatActivity {

    /**
     * Intent extra key for the position in dataList of the facility to show.
     */
    public static final String FACILITY_INDEX = "FACILITY_INDEX";
    /**
     * Intent extra key for the JSON text that readExtra parses into dataList.
     */
    public static final String FACILITY_DATA = "FACILITY_ID";
    private TextView idValue;
    private List<facility> dataList;
    private int index;
    /**
     * Process ID mapped to true while its button shows its sequence colour and false while it is
     * grey; rebuilt by Initialize, flipped by toggleProbe.
     */
    private final Map<Integer, Boolean> OnProbes = new HashMap<>();
    private int selectedYear = 0;
    private int[] statusColor;
    private ImageView firstBtn;
    private ImageView lastBtn;
    private ImageView nextBtn;
    private ImageView previousBtn;
    private int GreyColor;
    private final SimpleDateFormat xAxisFormatter = new SimpleDateFormat("dd MMM YY", Locale.getDefault());

    private HIChartView chartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated under the chosen app language.
        DeviceHelper.getInstance().setAppLanguage(this);
        setContentView(R.layout.activity_process_v2);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the content view, so the findViewById calls further down
        // find the layout's views.
        readExtra();
    }

    private void readExtra() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String data = extra.getString(FACILITY_DATA);
            // Defaults to 0 when the extra is missing.
            index = extra.getInt(FACILITY_INDEX, 0);
            if (data != null) {
                try {
                    Type listType = new TypeToken<List<facility>>() {
                    }.getType();
                    // On a parse failure the exception is only printed and dataList stays null,
                    // which the check below turns into finish().
                    dataList = UtilsHelper.getInstance().fromJson(data, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every later method reads dataList.get(index) and relies on this guard for a non-null
        // list.
        if (dataList == null) {
            finish();
        } else {
            SetupView();
        }
    }

    private void SetupView() {

        chartView = this.findViewById(R.id.activity_process_chart);

        // Palette that getSequenceColor cycles through; it must be loaded before Initialize
        // colours the buttons.
        statusColor = this.getResources().getIntArray(R.array.color_probe);

        // Colour given to a probe's status strip while that probe is switched off.
        GreyColor = ContextCompat.getColor(this, R.color.loader_background);


        // Highcharts' series-label module, which draws each series' name along its line.
        chartView.plugins = new ArrayList<>(Arrays.asList("series-label"));

        HIOptions options = new HIOptions();

        HITitle title = new HITitle();
        title.setText("Snow depth at Vikjafjellet, Norway");
        options.setTitle(title);

        HISubtitle subtitle = new HISubtitle();
        subtitle.setText("Irregular time data in High charts JS");
        options.setSubtitle(subtitle);

        HIXAxis xaxis = new HIXAxis();
        // A datetime axis reads every x value as milliseconds since the epoch.
        xaxis.setType("datetime");

        xaxis.setDateTimeLabelFormats(new HIDateTimeLabelFormats());
        xaxis.getDateTimeLabelFormats().setMonth(new HIMonth());
        // Highcharts date format: %e is the day of the month and %b the short month name.
        xaxis.getDateTimeLabelFormats().getMonth().setMain("%e. %b");
        xaxis.getDateTimeLabelFormats().setYear(new HIYear());
        xaxis.getDateTimeLabelFormats().getYear().setMain("%b");

        xaxis.setTitle(new HITitle());
        xaxis.getTitle().setText("Date");

        options.setXAxis(new ArrayList<HIXAxis>() {{
            add(xaxis);
        }});


        HIYAxis yaxis = new HIYAxis();
        yaxis.setTitle(new HITitle());
        yaxis.getTitle().setText("Snow depth (m)");
        // Keeps the value axis from starting below zero.
        yaxis.setMin(0);

        options.setYAxis(new ArrayList<HIYAxis>() {{
            add(yaxis);
        }});

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<b>{series.name}</b><br>");
        // The tooltip shows the point's date as day and month and its value with two decimals,
        // followed by "m".
        tooltip.setPointFormat("{point.x:%e. %b}: {point.y:.2f} m");
        options.setTooltip(tooltip);


        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setSpline(new HISpline());
        plotOptions.getSpline().setMarker(new HIMarker());
        // Draws a marker at every data point, not only on hover.
        plotOptions.getSpline().getMarker().setEnabled(true);
        options.setPlotOptions(plotOptions);

        HISpline spline1 = new HISpline();
        spline1.setName("Winter 2012-2013");
        // Each row is {x in epoch milliseconds, y value}, in increasing x order.
        Number[][] data1 = {{25315200000L, 0}, {26524800000L, 0.28}, {26956800000L, 0.25},
                {28512000000L, 0.20}, {28944000000L, 0.28}, {31017600000L, 0.28}, {31276800000L, 0.47},
                {32400000000L, 0.79}, {33696000000L, 0.72}, {34387200000L, 1.02}, {35078400000L, 1.12},
                {36288000000L, 1.20}, {37497600000L, 1.18}, {40176000000L, 1.19}, {41904000000L, 1.85},
                {42249600000L, 2.22}, {43459200000L, 1.15}, {44755200000L, 0}};


        spline1.setData(new ArrayList<>(Arrays.asList(data1)));

        HISpline spline2 = new HISpline();
        spline2.setName("Winter 2013-2014");
        Number[][] data2 = {{26006400000L, 0}, {26956800000L, 0.40}, {28857600000L, 0.25},
                {31536000000L, 1.66}, {32313600000L, 1.80}, {35769600000L, 1.76}, {38707200000L, 2.62},
                {40867200000L, 2.41}, {41817600000L, 2.05}, {43027200000L, 1.7}, {43891200000L, 1.1},
                {45360000000L, 0}};
        spline2.setData(new ArrayList<>(Arrays.asList(data2)));

        HISpline spline3 = new HISpline();
        spline3.setName("Winter 2014-2015");
        Number[][] data3 = {{28339200000L, 0}, {29289600000L, 0.25}, {30499200000L, 1.41},
                {30931200000L, 1.64}, {31795200000L, 1.6}, {32918400000L, 2.55}, {33523200000L, 2.62},
                {34473600000L, 2.50}, {35337600000L, 2.42}, {37065600000L, 2.74}, {37756800000L, 2.62},
                {38620800000L, 2.6}, {39398400000L, 2.81}, {40262400000L, 2.63}, {41644800000L, 2.77},
                {42249600000L, 2.68}, {42681600000L, 2.56}, {43113600000L, 2.39}, {43545600000L, 2.30},
                {44928000000L, 2}, {45360000000L, 1.85}, {45792000000L, 1.49}, {46483200000L, 1.08}};
        spline3.setData(new ArrayList<>(Arrays.asList(data3)));

        // to handle multiple series (i.e list of objects) we can add the objects directly to the series
        options.setSeries(new ArrayList<>(Arrays.asList(spline1, spline2, spline3)));
        // The options are applied once here; the series list set above is not changed anywhere
        // else in this class.
        chartView.setOptions(options);

        // Header and probe buttons of the chosen facility, from the store or the server.
        GetData();
    }

    private void GetData() {
        // Only checks whether any process record exists for this facility; the instance is closed
        // right after, so nothing but the null test uses the result.
        Realm db = Realm.getDefaultInstance();
        com.zenmetix.oilView.Model.Process stored = db
                .where(com.zenmetix.oilView.Model.Process.class)
                .equalTo("facility_id", dataList.get(index).id)
                .findFirst();
        db.close();
        // Stored records skip the network request entirely.
        if (stored != null) {
            Initialize();
        } else {
            long fid = dataList.get(index).id;
            try {
                // Ids under 5000 are requested as they are; otherwise the first device's id is
                // used. If the device list is empty, the exception is caught and fid keeps the
                // facility id.
                if (dataList.get(index).id < 5000) {
                    fid = dataList.get(index).id;
                } else {
                    fid = dataList.get(index).getDevices().get(0).id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new API_HANLDER().GetProcess(this, null, fid, new AsyncCallBack<ProcessWrapper, String>() {
                @Override
                public void OnStart() {
                    ShowProgress(true);
                }

                @Override
                public void OnCompleted(ProcessWrapper result) {
                    ShowProgress(false);
                    if (result != null) {
                        Realm rm = Realm.getDefaultInstance();
                        try {
                            rm.beginTransaction();
                            // Each record gets the facility id rather than fid, so the facility_id
                            // query in Initialize finds them even when fid was a device id.
                            for (com.zenmetix.oilView.Model.Process p : result.getProcess()) {
                                p.setFacility_id(dataList.get(index).id);
                            }
                            // Realm inserts new records and overwrites those whose primary key
                            // already exists, so fetching again does not duplicate them.
                            rm.copyToRealmOrUpdate(result.getProcess());
                            rm.commitTransaction();
                        } catch (Exception e) {
                            // Rolls back the whole batch on any error, so no partial list is kept;
                            // Initialize still runs below and shows whatever the store already
                            // held.
                            rm.cancelTransaction();
                            e.printStackTrace();
                        }
                        rm.close();
                    }
                    // Runs even for a null result, so the header is always filled; the button row
                    // then holds only previously stored records, possibly none.
                    Initialize();
                }

                @Override
                public void OnFailed(String error) {
                    // On failure Initialize is never called, so the header and probe buttons stay
                    // empty and only the toast reports the error.
                    ShowProgress(false);
                    MessageHelper.getInstance().showErrorToast(activity_process_v2.this, error);
                }
            });
        }
    }

    private void Initialize() {
        // The progress bar is shown while the buttons are built and hidden again at the end of
        // this method.
        ShowProgress(true);
        ((TextView) this.findViewById(R.id.activity_process_title)).setText(dataList.get(index).getUserName());
        ((TextView) this.findViewById(R.id.row_facility_name_title)).setText(dataList.get(index).getUserName());
        ((TextView) this.findViewById(R.id.activity_process_date_title)).setText(dataList.get(index).getLastReportDate());
        ((TextView) this.findViewById(R.id.activity_process_status_title)).setText(dataList.get(index).getStatus());
        ((TextView) this.findViewById(R.id.activity_process_status_title))
                .setTextColor(STATUS_COLOR.getColor(this, dataList.get(index).getStatus()));


        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout container = this.findViewById(R.id.activity_process_probes_holder);
        // Clearing first lets Initialize run again without duplicating buttons.
        container.removeAllViews();
        // The query is by facility id, which matches the ids the fetch path assigned before
        // saving.
        List<com.zenmetix.oilView.Model.Process> processList = Realm.getDefaultInstance()
                .where(com.zenmetix.oilView.Model.Process.class)
                .equalTo("facility_id", dataList.get(index).id)
                .findAll();
        // Every listed process starts switched on; a duplicate ID simply overwrites the same
        // entry.
        OnProbes.clear();
        for (com.zenmetix.oilView.Model.Process process : processList) {
            View holder = mInflater.inflate(R.layout.frame_probe_button, container, false);
            // Process sequence picks the colour, e.g. with 5 palette colours, sequence 7 gives
            // colour 2.
            holder.findViewById(R.id.frame_probe_status).setBackgroundColor(getSequenceColor(process.getSequence()));
            ((TextView) holder.findViewById(R.id.frame_probe_title)).setText(process.getName());
            // The tag carries the process to toggleProbe, which ignores views without one.
            holder.setTag(process);
            holder.setOnClickListener(v -> {
                toggleProbe(v);
            });
            OnProbes.put(process.getID(), true);
            container.addView(holder);
            AddToChart(process);
        }

        ShowProgress(false);
    }


    private void toggleProbe(View view) {
        // Guards the cast below against views tagged with anything else.
        if (!(view.getTag() instanceof com.zenmetix.oilView.Model.Process)) return;
        com.zenmetix.oilView.Model.Process p = (com.zenmetix.oilView.Model.Process) view.getTag();
        try {
            // A process ID missing from OnProbes unboxes null here and throws; the catch below
            // prints it and leaves the button unchanged.
            if (OnProbes.get(p.getID())) {
                RemoveFromChart(p);
                OnProbes.put(p.getID(), false);
                // Grey marks the probe as switched off until the next click.
                view.findViewById(R.id.frame_probe_status).setBackgroundColor(GreyColor);
            } else {
                AddToChart(p);
                OnProbes.put(p.getID(), true);
                // Restores the same colour Initialize gave this sequence.
                view.findViewById(R.id.frame_probe_status).setBackgroundColor(getSequenceColor(p.getSequence()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * length must be positive: with an empty palette, index 0 passes the test and the division
     * throws.
     */
    private int Mod(int length, int index) {
        // Remainder of index by length when index >= length; a smaller index is returned
        // unchanged. With 5 colours, seq 7 gives 7 - 5*1 = 2, seq 10 gives 0, and seq 3 gives 3.
        return (index >= length) ? index - (length * (index / length)) : index;
    }

    /**
     * Wraps any sequence at or past the palette size back into range, so sequence 5 with 5 colours
     * picks the first colour.
     */
    private int getSequenceColor(int seq) {
        return statusColor[Mod(statusColor.length, (seq))];
    }

    private void ShowProgress(boolean show) {
        // The null check lets the callbacks above call this safely even if the layout has no
        // progress bar.
        View progress = this.findViewById(R.id.activity_process_progress_bar);
        if (progress != null)
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // region Chart

    private void AddToChart(com.zenmetix.oilView.Model.Process process) {
    }

    /**
     * Called from toggleProbe before a probe's button is greyed.
     */
    private void RemoveFromChart(com.zenmetix.oilView.Model.Process process) {

    }

}

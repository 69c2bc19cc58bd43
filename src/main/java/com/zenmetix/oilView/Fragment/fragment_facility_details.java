/*
 * Displays one facility's links one page at a time. The previous and next buttons step `index`
 * through the link list, and each step refills the text fields, rebuilds a wave-filled loader in
 * the chart container and counts the percentage and value labels up from zero. The facility comes
 * from init or setData, and it is kept across recreation as JSON in the saved state, which
 * onCreateView reads back before onViewCreated calls SetupView. setData and the buttons need
 * SetupView to have run first, because handleNavigator and fillDataToContent use the buttons and
 * the rootView that SetupView stores.
 */
package com.zenmetix.oilView.Fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.Model.links;
import com.zenmetix.oilView.R;
import com.github.jorgecastillo.FillableLoader;
import com.github.jorgecastillo.FillableLoaderBuilder;
import com.github.jorgecastillo.clippingtransforms.WavesClippingTransform;
import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotLines;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Shows one facility's links one at a time. `index` picks the link shown, and the previous/next
 * buttons move it. Every view update reads `current.getLinks().get(index)`, or an empty link when
 * the facility has none.
 */
public class fragment_facility_details extends _FragmentWrapper<facility>
{
    /**
     * The facility being shown. It is set by init, by setData or by restored JSON, and every
     * render step reads it.
     */
    private facility current;
    /**
     * Position in current.getLinks(). It stays between 0 and size-1 only because handleNavigator
     * disables whichever button would step past either end.
     */
    private int index=0;
    /**
     * SVG path that the loader fills, laid out against the 720 by 720 original dimensions passed
     * in InitializeChartVector.
     */
    private final String logoPath="m603.428571,416.96427c0,166.1 -134.65,300.75 -300.75,300.75s-300.75,-134.65 -300.75,-300.75s134.65,-300.75 300.75,-300.75s300.75,134.65 300.75,300.75z";
    private View nextBtn,previousBtn;
    private View rootView;
    /**
     * Stores the facility in a plain field rather than in arguments, and onSaveInstanceState keeps
     * it as JSON across recreation.
     */
    public static fragment_facility_details init(facility facility) {
        fragment_facility_details fragment = new fragment_facility_details();
        fragment.current = facility;
        return fragment;
    }

    @Override
    public String getTitle(Context ctx)
    {
        return ctx.getString(R.string.title_facilities);
    }

    /**
     * Bundle key under which onSaveInstanceState writes the facility JSON and onCreateView reads
     * it back.
     */
    private final String KEY_FACILITY_DATA = "FACILITY_DATA";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On recreation, the saved JSON replaces current before the layout is inflated. With no
        // saved entry, the field keeps whatever init or setData set.
        if (savedInstanceState != null) {
            String savedData = savedInstanceState.getString(KEY_FACILITY_DATA, null);
            if(savedData != null)
                current = UtilsHelper.getInstance().fromJson(savedData, facility.class);
        }

        return inflater.inflate(R.layout.fragment_facilities_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        rootView = view;
        SetupView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if(outState==null)
            outState= new Bundle();
        // Serializes the whole facility, links included, so a recreated fragment can render
        // without new data. index is not saved, and SetupView resets it, so recreation always
        // starts at the first link.
        outState.putString(KEY_FACILITY_DATA, UtilsHelper.getInstance().toJson(current));
        super.onSaveInstanceState(outState);
    }

    /**
     * The loader now in the chart container. InitializeChartVector removes it before it adds a
     * replacement, so at most one is attached.
     */
    private FillableLoader fillableLoader;
    @Override
    public void setData(facility data)
    {
        // A new facility always starts at its first link, and handleNavigator then refreshes the
        // buttons and content. For a non-null facility with links, this touches the buttons, so
        // SetupView must already have run.
        current = data;
        index =0;
        handleNavigator();
    }

    private void SetupView()
    {
        setHasOptionsMenu(true);
        previousBtn = rootView.findViewById(R.id.fragment_status_navigate_previous);
        nextBtn = rootView.findViewById(R.id.fragment_status_navigate_next);
        // A disabled button does not deliver clicks, so these handlers are what keep index inside
        // the list bounds.
        previousBtn.setOnClickListener(v->onPrevious(v));
        nextBtn.setOnClickListener(v->onNext(v));
        index =0;
        // This needs a non-null `current`; a facility without links shows an empty link.
        // handleNavigator then draws the loader again 100 ms later for the same link.
        InitializeChartVector(currentLink());
        handleNavigator();
    }

    /**
     * The link at `index`, or an empty link when the facility has none.
     */
    private links currentLink()
    {
        return current.getLinks().isEmpty() ? new links() : current.getLinks().get(index);
    }

    private void onNext(View v) {
        index++;
        handleNavigator();
    }

    private void onPrevious(View v)
    {
        index--;
        handleNavigator();
    }

    private void handleNavigator()
    {
        if(current==null || current.getLinks()==null)
            return;

        // With three links, index 0 gives previous off and next on, index 1 gives both on, and
        // index 2 gives previous on and next off. With one link or none, both buttons stay off.
        boolean previousEnabled = index > 0 && current.getLinks().size()>1;
        boolean nextEnabled =  (index < current.getLinks().size()-1) && current.getLinks().size()>1;

        previousBtn.setEnabled(previousEnabled);
        nextBtn.setEnabled(nextEnabled);

        // Disabled buttons stay visible but are dimmed to 0.2 alpha, while enabled ones are fully
        // opaque.
        if(previousEnabled)
            previousBtn.setAlpha(1.0f);
        else
            previousBtn.setAlpha(0.2f);
        if(nextEnabled)
            nextBtn.setAlpha(1.0f);
        else
            nextBtn.setAlpha(0.2f);

        // Runs even when both buttons are off, so a facility with one link or none still gets its
        // fields filled.
        fillDataToContent();
    }

    private void fillDataToContent()
    {
        // Captured once, so both delayed runnables below draw the link selected at this call even
        // if index changes during the 100 ms delay.
        final links currentLink = currentLink();
        ((TextView)rootView.findViewById(R.id.fragment_status_data_title)).setText(String.format("%s %s",getString(R.string.title_last_report),current.getLastReportDate()));
        ((TextView)rootView.findViewById(R.id.facilities_id_text)).setText(currentLink.getName());
        ((TextView)rootView.findViewById(R.id.fragment_status_data_name_value)).setText(currentLink.getName());
        ((TextView)rootView.findViewById(R.id.fragment_status_data_content_value)).setText(currentLink.getContentType());
        ((TextView)rootView.findViewById(R.id.fragment_status_data_capacity_value)).setText(currentLink.getCapacity());
        ((TextView)rootView.findViewById(R.id.fragment_status_data_net_free_value)).setText(currentLink.getFreeSpace());
        ((TextView)rootView.findViewById(R.id.fragment_status_data_net_quantity_value)).setText(currentLink.getNetQuantity());
        ((TextView)rootView.findViewById(R.id.fragment_status_data_perc_quantity_value)).setText(currentLink.getPercentage()+" %");
        ((TextView)rootView.findViewById(R.id.fragment_status_data_quantity_value)).setText(currentLink.getValue());
         // Rebuilds the loader 100 ms later. Each rebuild removes the loader left by the previous
         // render, so rapid paging still leaves a single loader in the container.
         new Handler().postDelayed(()->{
             InitializeChartVector(currentLink);
        }, 100);
        new Handler().postDelayed(()->{
            TextView chartPercentage = rootView.findViewById(R.id.fragment_status_chart_percentage);
            TextView chartValue = rootView.findViewById(R.id.fragment_status_chart_value);

            // Both counters run for 1500 ms, the same as the loader's fill duration. For example,
            // a link at 64 counts the percentage label from 0 % up to 64 %.
            ValueAnimator anim = ValueAnimator.ofInt(0, currentLink.getPercentage());
            anim.setDuration(1500);
            anim.addUpdateListener((animation) -> {
                chartPercentage.setText(String.format("%s %%",animation.getAnimatedValue()));
            });
            anim.start();


            // Counts up to getIntValue. The unit is read once, and UIHelper formats each frame's
            // integer together with it.
            ValueAnimator anim2 = ValueAnimator.ofInt(0, currentLink.getIntValue());
            final String unit = currentLink.getUnit();
            anim2.setDuration(1500);
            anim2.addUpdateListener((animation) -> {
                chartValue.setText(UIHelper.getInstance().formatNumbers((int)animation.getAnimatedValue(),unit));
            });
            anim2.start();
        }, 100);
     }

    private void InitializeChartVector(links currentLink) {
        FillableLoaderBuilder b= new FillableLoaderBuilder();

        // Stops, resets and removes the previous loader before a new one is built, so an earlier
        // fill animation does not keep running and loaders do not pile up in the chart.
        if(fillableLoader !=null) {
            fillableLoader.clearAnimation();
            fillableLoader.reset();
            ((ViewGroup) rootView.findViewById(R.id.fragment_status_chart)).removeView(fillableLoader);
        }

        // The loader gets the link percentage scaled by 0.7, with negatives clamped to 0. For
        // example, 80 becomes 56 and -5 becomes 0.
        float currentPercentage = currentLink.getPercentage()*0.7f;
        if(currentPercentage <0)
            currentPercentage=0;

        // The fill color comes from the static facility.getStatusColor for the current index and
        // goes through Color.parseColor, which throws on a string it cannot parse.
        fillableLoader = b.parentView(rootView.findViewById(R.id.fragment_status_chart))
                .layoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .svgPath(logoPath)
                .originalDimensions(720, 720)
                .strokeWidth(0)
                .percentage(currentPercentage)
                .strokeColor(Color.TRANSPARENT)
                .fillColor(Color.parseColor(facility.getStatusColor(index)))
                .strokeDrawingDuration(100)
                .fillDuration(1500)
                .clippingTransform(new WavesClippingTransform())
                .build();
        fillableLoader.setSvgPath(logoPath);
        fillableLoader.start();
    }

    /**
     * Builds Highcharts options for one link. A single column is stacked to percent, with the
     * link's percentage as the quantity series and 100 minus it as the empty series, so 30 stacks
     * 30 against 70. The x category reads current.getLinks().get(index), so the list must not be
     * empty.
     */
    private void InitializeColumnChart(links currentLink)
    {
        HIChartView chartView = rootView.findViewById(R.id.fragment_status_chart);
        // Drawing is switched off while the options are replaced and switched back on after
        // setOptions, so the view does not render half-built options.
        chartView.setWillNotDraw(true);
        HIOptions options = chartView.getOptions();
        if(options==null)
            options = new HIOptions();

        //Chart
        HIChart chart = new HIChart();
        chart.setType("column");
        options.setChart(chart);

        //Title
        HITitle title  = new HITitle();
        title.setText("");
        options.setTitle(title);

        HICredits credits = new HICredits();
        credits.setEnabled(false);
        options.setCredits(credits);

        //Legend
        HILegend legend = new HILegend();
        legend.setAlign("right");
        legend.setVerticalAlign("bottom");
        legend.setY(-15);
        legend.setFloating(true);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(1);
        legend.getReversed();
        options.setLegend(legend);

        //Exporting
        HIExporting export = new HIExporting();
        export.setEnabled(false);
        options.setExporting(export);

        //XAxis
        final HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<String>(Arrays.asList(current.getLinks().get(index).getName())));
        options.setXAxis(new ArrayList<HIXAxis>(){{
            add(xAxis);
        }});

        //YAxis
        HIYAxis yaxis = new HIYAxis();
        // Fixed 0 to 100 axis with a tick every 20, matching the percent-stacked column.
        yaxis.setMin(0);
        yaxis.setMax(100);
        ArrayList<Number> defTickList = new ArrayList<>();
        defTickList.add(0);
        defTickList.add(20);
        defTickList.add(40);
        defTickList.add(60);
        defTickList.add(80);
        defTickList.add(100);
        yaxis.setTickPositions(defTickList);
        yaxis.setTitle(new HITitle());
        yaxis.getTitle().setText("");

        // The upper and lower limits of the link become dashed lines, black above and red below.
        // Their z-indexes, 12 and 10, place them over the columns in that order.
        HIPlotLines plotUpLimit = new HIPlotLines();
        plotUpLimit.setColor(HIColor.initWithHexValue("000000"));
        plotUpLimit.setValue(currentLink.getUpperLimit());
        plotUpLimit.setDashStyle("ShortDash");
        plotUpLimit.setZIndex(12);

        HIPlotLines plotLowerLimit = new HIPlotLines();
        plotLowerLimit.setColor(HIColor.initWithHexValue("d50000"));
        plotLowerLimit.setZIndex(10);
        plotLowerLimit.setValue(currentLink.getLowerLimit());
        plotLowerLimit.setDashStyle("LongDash");

        yaxis.setPlotLines(new ArrayList<>(Arrays.asList(plotUpLimit, plotLowerLimit)));
        options.setYAxis(new ArrayList<HIYAxis>(Collections.singletonList(yaxis)));


        HITooltip tooltip = new HITooltip();
        tooltip.setPointFormat("<span style=\"color:{series.color}\">{series.name}</span>: <b>{point.y}</b> ({point.percentage:.0f}%)<br/>");
        tooltip.setShared(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setStacking("percent");
        plotOptions.getColumn().setColor(facility.getStatusHiColor(index));
        options.setPlotOptions(plotOptions);

        HIColumn dataSerie = new HIColumn();
        dataSerie.setName(getString(R.string.legend_quantity));
        dataSerie.setData(new ArrayList<>(Arrays.asList(currentLink.getPercentage())));
        dataSerie.setBorderColor(HIColor.initWithHexValue("444444"));
        dataSerie.setBorderWidth(2);

        HIColumn nullSerie = new HIColumn();
        nullSerie.setName(getString(R.string.legend_empty));
        nullSerie.setData(new ArrayList<>(Arrays.asList(100-currentLink.getPercentage())));
        nullSerie.setColor(HIColor.initWithRGB(69,69,69));
        nullSerie.setColorByPoint(true);

        // The empty series is listed before the quantity series, which fixes their order within
        // the stack.
        options.setSeries(new ArrayList<>(Arrays.asList(nullSerie,dataSerie)));
        chartView.setOptions(options);
        chartView.setWillNotDraw(false);
        chartView.animate();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}

// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIYAxis {

    private HITitle title;
    private Number min;
    private Number max;
    private ArrayList<Number> tickPositions;
    private ArrayList<HIPlotLines> plotLines;

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public HITitle getTitle() {
        return title;
    }

    public void setMin(Number min) {
        this.min = min;
    }

    public void setMax(Number max) {
        this.max = max;
    }

    public void setTickPositions(ArrayList<Number> tickPositions) {
        this.tickPositions = tickPositions;
    }

    public void setPlotLines(ArrayList<HIPlotLines> plotLines) {
        this.plotLines = plotLines;
    }
}

// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPlotOptions {

    private HISpline spline;
    private HIArea area;
    private HIColumn column;

    public void setSpline(HISpline spline) {
        this.spline = spline;
    }

    public HISpline getSpline() {
        return spline;
    }

    public void setArea(HIArea area) {
        this.area = area;
    }

    public HIArea getArea() {
        return area;
    }

    public void setColumn(HIColumn column) {
        this.column = column;
    }

    public HIColumn getColumn() {
        return column;
    }
}

// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIDateTimeLabelFormats {

    private HIMonth month;
    private HIYear year;

    public void setMonth(HIMonth month) {
        this.month = month;
    }

    public HIMonth getMonth() {
        return month;
    }

    public void setYear(HIYear year) {
        this.year = year;
    }

    public HIYear getYear() {
        return year;
    }
}

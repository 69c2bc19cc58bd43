// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

public class HISubtitle {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}

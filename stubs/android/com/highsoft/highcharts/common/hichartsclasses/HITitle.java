// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITitle {

    private String text;
    private String align;

    public void setText(String text) {
        this.text = text;
    }

    public void setAlign(String align) {
        this.align = align;
    }
}

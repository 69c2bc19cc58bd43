// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

public class HIPlotLines {

    private HIColor color;
    private Number value;
    private String dashStyle;
    private Number zIndex;

    public void setColor(HIColor color) {
        this.color = color;
    }

    public void setValue(Number value) {
        this.value = value;
    }

    public void setDashStyle(String dashStyle) {
        this.dashStyle = dashStyle;
    }

    public void setZIndex(Number zIndex) {
        this.zIndex = zIndex;
    }
}

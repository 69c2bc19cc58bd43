// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

public class HILegend {

    private String align;
    private String verticalAlign;
    private Number y;
    private Boolean floating;
    private HIColor backgroundColor;
    private HIColor borderColor;
    private Number borderWidth;
    private Boolean reversed;

    public void setAlign(String align) {
        this.align = align;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setY(Number y) {
        this.y = y;
    }

    public void setFloating(Boolean floating) {
        this.floating = floating;
    }

    public void setBackgroundColor(HIColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(HIColor borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(Number borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * This stub has no setReversed, so this always returns null; the library class can set it.
     */
    public Boolean getReversed() {
        return reversed;
    }
}

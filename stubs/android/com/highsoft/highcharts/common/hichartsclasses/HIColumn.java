// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Setters only store here; the library class also has a getter for each field.
 */
public class HIColumn extends HISeries {

    private Number pointPadding;
    private Number borderWidth;
    private String stacking;
    private HIColor borderColor;
    private Boolean colorByPoint;

    public void setPointPadding(Number pointPadding) {
        this.pointPadding = pointPadding;
    }

    public void setBorderWidth(Number borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setStacking(String stacking) {
        this.stacking = stacking;
    }

    public void setBorderColor(HIColor borderColor) {
        this.borderColor = borderColor;
    }

    public void setColorByPoint(Boolean colorByPoint) {
        this.colorByPoint = colorByPoint;
    }
}

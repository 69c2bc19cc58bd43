// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

import java.util.ArrayList;

/**
 * Values are only stored; the library's getters for these fields are absent here.
 */
public class HISeries {

    private String name;
    private ArrayList<Object> data;
    private HIColor color;
    private Number colorIndex;
    private Boolean showInLegend;
    private Boolean visible;

    public void setName(String name) {
        this.name = name;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    public void setColor(HIColor color) {
        this.color = color;
    }

    public void setColorIndex(Number colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setShowInLegend(Boolean showInLegend) {
        this.showInLegend = showInLegend;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}

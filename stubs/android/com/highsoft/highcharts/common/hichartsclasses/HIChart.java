// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIChart {

    private String type;
    private String renderTo;
    private String zoomType;

    public void setType(String type) {
        this.type = type;
    }

    public void setRenderTo(String renderTo) {
        this.renderTo = renderTo;
    }

    public void setZoomType(String zoomType) {
        this.zoomType = zoomType;
    }
}

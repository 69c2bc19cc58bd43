// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIXAxis {

    private String type;
    private HIDateTimeLabelFormats dateTimeLabelFormats;
    private HITitle title;
    private ArrayList<String> categories;
    private HICrosshair crosshair;

    /**
     * These setters only store the value, but the library's option classes also notify their
     * observers of each change.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setDateTimeLabelFormats(HIDateTimeLabelFormats dateTimeLabelFormats) {
        this.dateTimeLabelFormats = dateTimeLabelFormats;
    }

    public HIDateTimeLabelFormats getDateTimeLabelFormats() {
        return dateTimeLabelFormats;
    }

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public HITitle getTitle() {
        return title;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setCrosshair(HICrosshair crosshair) {
        this.crosshair = crosshair;
    }
}

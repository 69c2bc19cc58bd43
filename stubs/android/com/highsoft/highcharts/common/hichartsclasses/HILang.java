// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HILang {

    private ArrayList<String> months;
    private String decimalPoint;

    public void setMonths(ArrayList<String> months) {
        this.months = months;
    }

    public void setDecimalPoint(String decimalPoint) {
        this.decimalPoint = decimalPoint;
    }
}

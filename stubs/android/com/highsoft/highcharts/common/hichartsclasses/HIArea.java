// Stand-in for the Highcharts Android library: chart options kept as plain values. Not the real library.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIArea extends HISeries {

    private HIStates states;

    public void setStates(HIStates states) {
        this.states = states;
    }
}

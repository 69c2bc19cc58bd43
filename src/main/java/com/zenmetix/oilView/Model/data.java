/*
 * A single reading of a link: value, unit, fill percentage, net percentage and temperature.
 */
package com.zenmetix.oilView.Model;

public class data {
    public temperature temperature;
    public int value;
    public int pct;
    public int netPct;
    public String unit;

    public int getPercentage() {return pct;}

    private class temperature {
        String unit;
        int value;
    }

}

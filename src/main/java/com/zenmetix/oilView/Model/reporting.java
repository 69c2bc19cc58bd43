package com.zenmetix.oilView.Model;

/**
 * Reporting settings: active links, watchdog and the reporting intervals.
 */
public class reporting {

    public int activeLinks;
    public watchdog watchdog;

    public int timeInterval;
    public int thresholdInterval;
    public int valueInterval;
}

/*
 * Plain holder of device settings: an IoT thing, a public URL and its access flag, threshold,
 * reporting and SMS parts, versions, capabilities and readings.
 */
package com.zenmetix.oilView.Model;

public class config {

    public Iot iot;

    public String public_url;

    public boolean public_url_access_enabled;

    public threshold  threshold;

    public reporting  reporting;

    public sms sms;

    public String smsHeader;

    public String firmwareVersion;

    public String hardwareVersion;

    public String capabilities;

    /**
     * Integer rather than int, so a missing value stays null instead of becoming 0.
     */
    public Integer batteryCharge;

    public Integer signalStrength;

}

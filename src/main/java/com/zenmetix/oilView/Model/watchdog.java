package com.zenmetix.oilView.Model;

/**
 * Holds whether the device's watchdog is enabled or not.
 */
public class watchdog {

    public boolean enabled;
}

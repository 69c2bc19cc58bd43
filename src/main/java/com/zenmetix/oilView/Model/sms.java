package com.zenmetix.oilView.Model;

/**
 * SMS settings for a device: cell number and SIM details.
 */
public class sms {

    public String cellNumber;
    public String simProvider;
    public String simType;
}

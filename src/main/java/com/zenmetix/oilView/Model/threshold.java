package com.zenmetix.oilView.Model;

/**
 * A probe threshold value, whether it was reached, and its confirmation status.
 */
public class threshold {

    public String probe;
    public int value;
    public boolean reached;
    public String confirmationStatus;

}

/*
 * Plain holder of a single public thingName string.
 */
package com.zenmetix.oilView.Model;

public class Iot {

    public String thingName;

}

/*
 * Empty class with no fields or methods.
 */
package com.zenmetix.oilView.Model;

public class alarms {

}

/*
 * Declares an empty class with no fields or methods.
 */
package com.zenmetix.oilView.Fragment;

public class ChartMarkerView {}

/*
 * Wraps a list of facilities with a total count and load type.
 */
package com.zenmetix.oilView.Model;

import java.util.List;

public class facilitiesWrapper {
    public String loadType;
    public int totalCount;
    public List<facility> facilities;

}

/*
 * Plain holder for a link's tank settings: capacity, net capacity, unit, content, limits,
 * geometry, density, fill height, threshold.
 */
package com.zenmetix.oilView.Model;

public class config_link {

    public String type;
    public int capacity;
    public int netCapacity;
    public String unit;
    public String contentType;
    public int upperLimit;
    public int lowerLimit;
    public int geometry;
    public int contentDensity;
    public int fillHeight;
    public int threshold;

}

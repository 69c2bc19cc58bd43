/*
 * Holds settings for a link: name, content type, capacity, limits, geometry values and a connected
 * flag, filled through one of two constructors.
 */
package com.zenmetix.oilView.Objects;

public class apiSettingLinkUpdate {

    private String name;
    private String content_type;
    private int capacity;
    private int upper_limit;
    private int fill_height;
    private int content_density;
    private int geometry;
    private boolean connected;
    private int ground_clearance;
    private String unit;


/**
 * In this short form fill_height, content_density and geometry keep their default 0; neither
 * constructor assigns ground_clearance or unit, so those stay 0 and null.
 */
public apiSettingLinkUpdate(String name, String content_type, int capacity, int upper_limit,boolean connected) {
        this.name = name;
        this.content_type = content_type;
        this.capacity = capacity;
        this.upper_limit = upper_limit;
        this.connected = connected;
        }

public apiSettingLinkUpdate(String name, String content_type, int capacity, int upper_limit, int fill_height, int content_density, int geometry, boolean connected) {
        this.name = name;
        this.content_type = content_type;
        this.capacity = capacity;
        this.upper_limit = upper_limit;
        this.fill_height = fill_height;
        this.content_density = content_density;
        this.geometry = geometry;
        this.connected = connected;
        }
}

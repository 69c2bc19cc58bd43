/*
 * One probe link with its latest reading and tank config; getters give 0 or "" when data or config
 * is missing, and the string getters format numbers with the unit upper-cased through
 * UIHelper.formatNumbers.
 */
package com.zenmetix.oilView.Model;

import android.text.TextUtils;

import com.zenmetix.oilView.Helpers.UIHelper;

import java.util.List;

public class links {

    public final static String UNIT_LITER = "l";
    public final static String UNIT_KG = "KG";

    public int id;
    public int sequence;
    public String status;
    public boolean active, connected;
    public data data;
    public config_link config;
    public List<alarms> alarms;
    public boolean threshold;

    public String temperature;
    private String name;
    /**
     * Returned by getType, with null turned into "".
     */
    public String is;


    public String getName() {
        return (name == null) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPercentage() {
        return (data == null) ? 0 : data.getPercentage();
    }

    public String getValue() {
        // The unit is appended upper-cased after a space, so a value of 1200 with unit "l" is
        // formatted with " L".
        return (data == null) ? "" : UIHelper.getInstance().formatNumbers(data.value, (TextUtils.isEmpty(data.unit) ? "" : " " + data.unit.toUpperCase()));
    }

    public String getUnit() {
        return (data == null) ? "" : (TextUtils.isEmpty(data.unit) ? "" : data.unit.toUpperCase());
    }

    public int getIntValue() {
        return (data == null) ? 0 : data.value;
    }

    public String getFreeSpace() {

        if(data == null || config == null) return "";

        // Free space is net capacity minus the current value, floored at zero: netCapacity 1000
        // and value 1200 give 0. It takes its unit from data, not config.
        int freeSpace = config.netCapacity - data.value;


        return UIHelper.getInstance().formatNumbers((freeSpace < 0 ? 0 : freeSpace), (TextUtils.isEmpty(data.unit) ? "" : " " + data.unit.toUpperCase()));
    }


    public String getType() {
        return (is == null) ? "" : is;
    }

    public String getCapacity() {
        // Gross capacity, using config's unit; getNetQuantity formats netCapacity the same way.
        return (config == null) ? "" : UIHelper.getInstance().formatNumbers(config.capacity, (TextUtils.isEmpty(config.unit) ? "" : " " + config.unit.toUpperCase()));
    }

    public int getCapacityInt() {
        return (config == null) ? 0 : config.capacity;
    }

    public int getContentDensity() {
        return (config == null) ? 0 : config.contentDensity;
    }

    public int getTankHeight() {
        return (config == null) ? 0 : config.fillHeight;
    }

    public String getNetQuantity() {
        return (config == null) ? "" : UIHelper.getInstance().formatNumbers(config.netCapacity, (TextUtils.isEmpty(config.unit) ? "" : " " + config.unit.toUpperCase()));
    }

    public String getContentType() {
        return (config == null) ? "" : (config.contentType == null ? "" : config.contentType);
    }

    public int getUpperLimit() {
        return (config == null) ? 0 : config.upperLimit;
    }

    public int getLowerLimit() {
        return (config == null) ? 0 : config.lowerLimit;
    }

}

/*
 * A device with its links, alarms, config and location; getLinks lazily replaces a null link list
 * with an empty one.
 */
package com.zenmetix.oilView.Model;

import java.util.ArrayList;
import java.util.List;

public class devices {
    public int id;
    public int sequence;
    public String channel;
    public String lastReportedAt;
    public String status;
    public List<links> links;
    public List<alarms> alarms;
    public config config;

    public FacilityLocation location;

    public List<links> getLinks() {
        if(links == null)
            links = new ArrayList<>();
        return links;
    }

}

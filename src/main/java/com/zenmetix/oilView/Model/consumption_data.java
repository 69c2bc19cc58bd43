package com.zenmetix.oilView.Model;

import io.realm.RealmObject;

/**
 * Consumption and fueling totals for one probe_id within a month.
 */
public class consumption_data extends RealmObject{

    public int probe_id;
    public int consumption;
    public int fueling;

}

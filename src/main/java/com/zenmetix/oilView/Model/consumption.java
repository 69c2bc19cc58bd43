package com.zenmetix.oilView.Model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * One month of readings, with one consumption_data entry per probe.
 */
public class consumption extends RealmObject {

    public int month;
    public int year;

    public RealmList<consumption_data> data;
}

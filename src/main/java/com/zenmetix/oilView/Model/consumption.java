/*
 * Realm-stored record for one month and year, holding a list of per-probe consumption entries;
 * each accessor returns its field directly.
 */
package com.zenmetix.oilView.Model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_zenmetix_oilView_Model_consumptionRealmProxyInterface;

public class consumption extends RealmObject implements com_zenmetix_oilView_Model_consumptionRealmProxyInterface {

    public int month;
    public int year;

    /**
     * One entry per probe for this month, as consumption_data objects.
     */
    public RealmList<consumption_data> data;

    @Override
    public int realmGet$month() {
        return month;
    }

    @Override
    public int realmGet$year() {
        return year;
    }

    @Override
    public RealmList<consumption_data> realmGet$data() {
        return data;
    }
}

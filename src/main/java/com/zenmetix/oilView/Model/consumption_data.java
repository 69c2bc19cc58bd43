/*
 * Realm-stored entry giving one probe's consumption and fueling amounts, keyed by probe_id inside
 * a monthly consumption record.
 */
package com.zenmetix.oilView.Model;

import io.realm.RealmObject;
import io.realm.com_zenmetix_oilView_Model_consumption_dataRealmProxyInterface;

public class consumption_data extends RealmObject implements com_zenmetix_oilView_Model_consumption_dataRealmProxyInterface {

    public int probe_id;
    public int consumption;
    public int fueling;

    @Override
    public int realmGet$probe_id() {
        return probe_id;
    }

    @Override
    public int realmGet$consumption() {
        return consumption;
    }
}

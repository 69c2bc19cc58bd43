/*
 * Realm-stored list of monthly consumption records for one facility, plus a readable timestamp of
 * when the record was last stamped.
 */
package com.zenmetix.oilView.Model;

import com.zenmetix.oilView.Helpers.UtilsHelper;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_zenmetix_oilView_Model_consumption_facilityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class consumption_facility extends RealmObject implements com_zenmetix_oilView_Model_consumption_facilityRealmProxyInterface {

    /**
     * Realm primary key, so only one stored object can exist for each facility id.
     */
    @PrimaryKey
    int facility_id;

    public RealmList<consumption> list;

    private String lastReportedAt;

    public String getLastReportedAt() {
        return this.lastReportedAt;
    }

    /**
     * Takes no argument: it always stamps the current time, formatted by
     * UtilsHelper.formatDateReadable, so call it at the moment the data is refreshed.
     */
    public void setLastReportedAt() {
        this.lastReportedAt = UtilsHelper.getInstance().formatDateReadable(new Date());
    }

    @Override
    public void realmSet$facility_id(int facility_id) {
        this.facility_id = facility_id;
    }

    @Override
    public RealmList<consumption> realmGet$list() {
        return list;
    }

    @Override
    public void realmSet$list(RealmList<consumption> list) {
        this.list = list;
    }
}

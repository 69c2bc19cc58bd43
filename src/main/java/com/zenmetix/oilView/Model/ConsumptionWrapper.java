/*
 * Holds a list of consumption entries and turns it into a consumption_facility tagged with a given
 * facility id.
 */
package com.zenmetix.oilView.Model;

import io.realm.RealmList;

import java.util.List;

public class ConsumptionWrapper {

    private List<consumption> consumption;

    public consumption_facility getConsumption(int facilityID){
       consumption_facility result = new consumption_facility();
        result.realmSet$facility_id(facilityID);
        // Copies the list elements into a new RealmList through an array.
        result.realmSet$list(new RealmList<consumption>(consumption.toArray(new consumption[consumption.size()])));
        return result;
    }

}

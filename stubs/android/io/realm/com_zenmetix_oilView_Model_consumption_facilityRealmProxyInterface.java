// Stand-in for the Realm Java library: the accessor interface Realm generates for the consumption_facility model. Not the real library.
package io.realm;

import com.zenmetix.oilView.Model.consumption;

public interface com_zenmetix_oilView_Model_consumption_facilityRealmProxyInterface {

    void realmSet$facility_id(int facility_id);

    RealmList<consumption> realmGet$list();

    void realmSet$list(RealmList<consumption> list);
}

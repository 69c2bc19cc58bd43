// Stand-in for the Realm Java library: the accessor interface Realm generates for the consumption model. Not the real library.
package io.realm;

import com.zenmetix.oilView.Model.consumption_data;

public interface com_zenmetix_oilView_Model_consumptionRealmProxyInterface {

    int realmGet$month();

    int realmGet$year();

    RealmList<consumption_data> realmGet$data();
}

// Stand-in for the Realm Java library: the accessor interface Realm generates for the consumption_data model. Not the real library.
package io.realm;

public interface com_zenmetix_oilView_Model_consumption_dataRealmProxyInterface {

    int realmGet$probe_id();

    int realmGet$consumption();
}

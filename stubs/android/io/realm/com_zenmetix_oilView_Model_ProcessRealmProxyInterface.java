// Stand-in for the Realm Java library: the accessor interface Realm generates for the Process model. Not the real library.
package io.realm;

import com.zenmetix.oilView.Model.Datum;

public interface com_zenmetix_oilView_Model_ProcessRealmProxyInterface {

    int realmGet$id();

    void realmSet$id(int id);

    String realmGet$name();

    void realmSet$name(String name);

    int realmGet$sequence();

    void realmSet$sequence(int sequence);

    String realmGet$unit();

    void realmSet$unit(String unit);

    RealmList<Datum> realmGet$data();

    void realmSet$data(RealmList<Datum> data);

    int realmGet$facility_id();

    void realmSet$facility_id(int facility_id);

    String realmGet$lastReportedAt();

    void realmSet$lastReportedAt(String lastReportedAt);
}

// Stand-in for the Realm Java library: the accessor interface Realm generates for the Datum model. Not the real library.
package io.realm;

public interface com_zenmetix_oilView_Model_DatumRealmProxyInterface {

    Long realmGet$id();

    void realmSet$id(Long id);

    Long realmGet$x();

    void realmSet$x(Long x);

    Long realmGet$y();

    void realmSet$y(Long y);

    Long realmGet$v();

    void realmSet$v(Long v);
}

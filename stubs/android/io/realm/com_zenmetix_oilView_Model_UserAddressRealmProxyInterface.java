// Stand-in for the Realm Java library: the accessor interface Realm generates for the UserAddress model. Not the real library.
package io.realm;

public interface com_zenmetix_oilView_Model_UserAddressRealmProxyInterface {

    String realmGet$street();

    void realmSet$street(String street);

    String realmGet$streetNuber();

    void realmSet$streetNuber(String streetNuber);

    String realmGet$postalCode();

    void realmSet$postalCode(String postalCode);

    String realmGet$city();

    void realmSet$city(String city);

    String realmGet$countryCode();

    void realmSet$countryCode(String countryCode);

    String realmGet$geoCoordinates();

    void realmSet$geoCoordinates(String geoCoordinates);
}

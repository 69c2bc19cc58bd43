/*
 * Realm model for a postal address, holding street, street number, postal code, city, country code
 * and coordinates as text. It has no @PrimaryKey field. It offers only getters, and each one turns
 * null into an empty string; values are written through the realmSet$ methods.
 */
package com.zenmetix.oilView.Model;

import io.realm.RealmObject;
import io.realm.com_zenmetix_oilView_Model_UserAddressRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserAddress extends RealmObject implements com_zenmetix_oilView_Model_UserAddressRealmProxyInterface {


    private String street ;
    private String streetNuber;
    private String postalCode	;
    private String city;
    private String countryCode;
    /**
     * Coordinates are kept as one string and are not split into latitude and longitude here.
     */
    private String geoCoordinates;

    /**
     * Binds a proxy instance to its Realm context.
     */
    public UserAddress() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each getter reads through realmGet$ and substitutes an empty string for null, so callers can
     * display or concatenate the result without null checks.
     */
    public String getStreet() {
        return realmGet$street() == null ? "" : realmGet$street();
    }


    public String getStreetNuber() {
        return realmGet$streetNuber() == null ? "" :realmGet$streetNuber() ;
    }

    public String getPostalCode() {
        return  realmGet$postalCode() == null ? "" : realmGet$postalCode();

    }

    public String getCity() {
        return realmGet$city() == null ? "" : realmGet$city();
    }


    public String getCountryCode() {
        return realmGet$countryCode() == null ? "" : realmGet$countryCode();

    }


    public String getGeoCoordinates() {
        return realmGet$geoCoordinates() == null ? "" : realmGet$geoCoordinates();

    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$countryCode() {
        return countryCode;
    }

    @Override
    public String realmGet$geoCoordinates() {
        return geoCoordinates;
    }

    @Override
    public String realmGet$postalCode() {
        return postalCode;
    }

    @Override
    public String realmGet$street() {
        return street;
    }

    @Override
    public String realmGet$streetNuber() {
        return streetNuber;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$countryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void realmSet$geoCoordinates(String geoCoordinates) {
        this.geoCoordinates = geoCoordinates;
    }

    @Override
    public void realmSet$postalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public void realmSet$street(String street) {
        this.street = street;
    }

    @Override
    public void realmSet$streetNuber(String streetNuber) {
        this.streetNuber = streetNuber;
    }

}

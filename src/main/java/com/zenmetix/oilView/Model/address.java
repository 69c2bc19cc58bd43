/*
 * Plain holder of postal address parts as public strings, without Realm storage.
 */
package com.zenmetix.oilView.Model;

public class address {
    public String city;
    public String countryCode;
    public String postalCode;
    public String street;
    public String streetName;
    public String streetNumber;
}

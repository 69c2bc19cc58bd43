/*
 * Holds a facility's name, street address, country code and public URL access flag, all set by one
 * constructor; only the name can be read back.
 */
package com.zenmetix.oilView.Objects;

public class apiSettingFacilityUpdate {

    private String name;
    private String street;
    private String street_number;
    private String postal_code;
    private String city;
    private String country_code;
    private boolean public_url_access_enabled;


    public apiSettingFacilityUpdate(String name, String street, String street_number,String postal_code, String city, String country_code,boolean public_url_access_enabled) {
        this.name = name;
        this.street = street;
        this.street_number = street_number;
        this.postal_code = postal_code;
        this.city = city;
        this.country_code = country_code;
        this.public_url_access_enabled = public_url_access_enabled;
    }

    /**
     * Returns an empty string instead of null, so callers can use the name without a null check.
     */
    public String getName() {
        return this.name == null ? "" : this.name;
    }
}

/*
 * Bundles a user registration: contact name and email, postal address, the device's ident code and
 * cell number, company, dealer details and a thing name, all assigned once by the constructor.
 */
package com.zenmetix.oilView.Objects;

public class apiUserRegister {

    private String email_address;
    private String first_name;
    private String last_name;
    private String address_street;
    private String address_street_number;
    private String address_postal_code;
    private String address_city;
    private String address_country_code;
    private String device_ident_code;
    private String device_cell_number;
    private String company;
    private String dealer_name;
    private String dealer_branch_office;
    private String thing_name;



    /**
     * All fourteen parameters are Strings, so the compiler cannot catch swapped arguments; each
     * maps by position, e.g. the fourth argument becomes address_street and the ninth becomes
     * device_ident_code.
     */
    public apiUserRegister(String emailAddress, String firstname, String lastname,
                           String street, String streetNumber, String postCode,
                           String city, String countryCode, String deviceCode,
                           String deviceCell, String company, String dealerName,
                           String dealerBranchOffice, String thingName) {
        this.email_address = emailAddress;
        this.first_name = firstname;
        this.last_name = lastname;
        this.address_street = street;
        this.address_street_number = streetNumber;
        this.address_postal_code = postCode;
        this.address_city = city;
        this.address_country_code = countryCode;

        this.device_ident_code = deviceCode;
        this.device_cell_number = deviceCell;
        this.company = company;

        this.dealer_name = dealerName;
        this.dealer_branch_office = dealerBranchOffice;

        this.thing_name = thingName;



    }
}

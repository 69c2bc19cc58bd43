/*
 * Realm model for the current user's profile: id, parent, role, names, company, username, status
 * and a linked UserAddress. The text getters never return null and give an empty string instead.
 * The address getters return an empty string when no address is linked; otherwise they delegate to
 * UserAddress, which also maps null to empty. isRoleAppUser compares the stored role with one
 * fixed role name.
 */
package com.zenmetix.oilView.Model;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_zenmetix_oilView_Model_UserMeRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserMe extends RealmObject implements com_zenmetix_oilView_Model_UserMeRealmProxyInterface {

    /**
     * Primary key, so it must be unique among stored UserMe rows.
     */
    @PrimaryKey
    private int id;
    private String parent	;
    private String role;

    /**
     * A linked Realm object that may be null, which every address getter checks before use.
     */
    private   UserAddress  address;
    private String company ;
    private String firstName	 ;
    private String lastName	 ;
    private String username;
    /**
     * Has realmGet$ and realmSet$ methods but no typed getter.
     */
    private String status;

    /**
     * Binds a proxy instance to its Realm context.
     */
    public UserMe() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A null or empty role gives false before equals is reached. The comparison is exact and
     * case-sensitive, so "role_app_user" gives false.
     */
    public boolean isRoleAppUser() {

        if(TextUtils.isEmpty(realmGet$role())){
            return  false;
        }
        return realmGet$role().equals("ROLE_APP_USER");
    }

    public int getId() {
        return realmGet$id();
    }

    public String getParent() {
        return realmGet$parent() == null ? "" : realmGet$parent();
    }

    public String getUsername() {
        return realmGet$username() == null ? "" : realmGet$username();
    }


    public String getRole() {
        return realmGet$role() == null ? "" : realmGet$role();
    }


    public String getFirstName() {
        return realmGet$firstName() == null ? "" : realmGet$firstName();
    }


    public String getLastName() {
        return realmGet$lastName() == null ? "" : realmGet$lastName();
    }


    public String getCompany() {
        return realmGet$company() == null ? "" : realmGet$company();
    }


    public String getStreet() {
        if(realmGet$address()==null){
            return "";
        }else {
            return realmGet$address().getStreet();
        }
    }

    /**
     * Reads the address's streetNuber field under the spelled-out name getStreetNumber.
     */
    public String getStreetNumber() {
        if(realmGet$address()==null){
            return "";
        }else {
            return realmGet$address().getStreetNuber();
        }
    }

    public String getPostalCode() {
        if(realmGet$address()==null){
            return "";
        }else {
            return realmGet$address().getPostalCode();
        }
    }

    /**
     * Returns the address's country code, not a country name.
     */
    public String getCountry() {
        if(realmGet$address()==null){
            return"";
        }else {
            return realmGet$address().getCountryCode();
        }

    }

    public String getCity() {
        if(realmGet$address()==null){
            return "";
        }else {
            return realmGet$address().getCity();
        }
    }


    /**
     * Returns the coordinates exactly as stored, as one string.
     */
    public String getGeoLocation() {
        if(realmGet$address()==null){
            return "";
        }else {
            return realmGet$address().getGeoCoordinates();
        }
    }

    @Override
    public UserAddress realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$parent() {
        return parent;
    }

    @Override
    public String realmGet$role() {
        return role;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$address(UserAddress address) {
        this.address = address;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$parent(String parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$role(String role) {
        this.role = role;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

}

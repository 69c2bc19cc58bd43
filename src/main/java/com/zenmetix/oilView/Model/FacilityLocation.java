/*
 * Plain holder of a facility's id, name, coordinates and update time, where everything except the
 * id is kept as a string; the getters only read the public fields.
 */
package com.zenmetix.oilView.Model;

public class FacilityLocation {
    public int facilityId;
    public String facilityName;
    public String lat;
    public String lng;
    public String updatedAt;

    public String getLatitude(){
        return lat;
    }
    public String getLongitude(){
        return lng;
    }
    public String getUpdatedAt(){
        return updatedAt;
    }
    public int getFacilityId(){
        return facilityId;
    }
    public String getFacilityName(){
        return facilityName;
    }
}

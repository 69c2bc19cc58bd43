/*
 * Holds one facility's address, user and devices and turns them into display strings, with missing
 * parts giving "" or "-" instead of null. Links come from each device: getAllLinks gathers all of
 * them afresh on each call, while getLinks keeps only connected links and caches that list in a
 * field on first use. getLastReportDate also caches its formatted result. Static helpers map probe
 * ids and year strings to chart colours, and saveFacilitiesLocation hands each facility's first
 * device location to DeviceHelper.
 */
package com.zenmetix.oilView.Model;

import android.content.Context;
import android.text.TextUtils;

import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.R;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.highsoft.highcharts.common.HIColor;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class facility {

    public static final int LINK_COUNT = 4;

    public int id;
    /**
     * lastReportedAt is an ISO 8601 string; getLastReportDate parses it.
     */
    private String name, status, lastReportedAt;
    /**
     * Cache for getLastReportDate: null means not yet computed, and "" means there was no
     * timestamp to parse.
     */
    private String lastReportedAtDate;
    private address address;
    private User user;
    private List<devices> devices;
    /**
     * Cache for getLinks; once built it is never rebuilt, so devices or links changed later are
     * not reflected in it.
     */
    private List<links> linksList;

    private boolean isUpdated;

    public void setUpdated(boolean b) {
        isUpdated = b;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    /**
     * Four probe colours picked by id through Mod; they match statusColorRGB entry by entry
     * (#ac5a54 is 172, 90, 84).
     */
    private static String[] statusColorHex = new String[]{"#ac5a54", "#706c98", "#9f7e49", "#648872"};

    /**
     * Loaded from R.array.color_probe on the first call to getStatusColor(Context, int) and reused
     * afterwards.
     */
    private static int[] statusColor;

    private static HIColor[] statusColorRGB = new HIColor[]{HIColor.initWithRGB(172, 90, 84), HIColor.initWithRGB(112, 108, 152),
            HIColor.initWithRGB(159, 126, 73), HIColor.initWithRGB(100, 136, 114)};

    /**
     * Colours for the years 2004 to 2026, filled by an instance initialiser; some colours repeat,
     * so 2004, 2015 and 2023 all share #3A4290.
     */
    private static final Map<String, String> yearColorHex = new HashMap<String, String>() {{
        put("2004","#3A4290");
        put("2005","#579583");
        put("2006","#C4523C");
        put("2007","#828282");
        put("2008","#929626");
        put("2009","#973B78");
        put("2010","#DDA701");
        put("2011","#648498");
        put("2012","#C97931");
        put("2013","#528F4F");
        put("2014","#A73737");
        put("2015","#3A4290");
        put("2016","#579583");
        put("2017","#E08898");
        put("2018","#80ABD0");
        put("2019","#F8453C");
        put("2020","#AABB19");
        put("2021","#808080");
        put("2022","#579583");
        put("2023","#3A4290");
        put("2024","#C4523C");
        put("2025","#828282");
        put("2026","#929626");
    }};

    /**
     * Wraps the id onto the four colours, so id 6 gives index 2, "#9f7e49".
     */
    public static String getStatusColor(int id) {
        return (statusColorHex[Mod(statusColorHex.length, id)]);
    }

    public static String getYearColor(String year) {
        // Returns null for a year that is not in the map, such as "2030".
        return yearColorHex.get(year);
    }

    public static ArrayList<String> getYearsColors(List<String> years) {
        ArrayList<String> colors = new ArrayList<>();
        for(String year : years){
            // Unknown years get black, so the result has one colour per input year in the same
            // order.
            colors.add(yearColorHex.containsKey(year) ? yearColorHex.get(year) : "#000000");
        }
        return colors;
    }

    public static ArrayList<String> getProbesColors() {
        // Copied into a new ArrayList, so callers can change the list without touching the static
        // array.
        return new ArrayList<>(Arrays.asList(statusColorHex));
    }
    public static HIColor getStatusHiColor(int id) {
        return (statusColorRGB[Mod(statusColorRGB.length, id)]);
    }

    public static int getStatusColor(Context context, int id) {
        // Once loaded, the array is kept, so the context passed on later calls is not read.
        if (statusColor == null)
            statusColor = context.getResources().getIntArray(R.array.color_probe);

        return (statusColor[Mod(statusColor.length, id)]);
    }

    /**
     * Reduces a non-negative index below arrLen: index 9 with arrLen 4 gives 9 - 4 * 2 = 1.
     * Negative indexes are returned unchanged.
     */
    private static int Mod(int arrLen, int index) {
        if (index >= arrLen) {
            index -= (arrLen * (index / arrLen));
        }
        return index;
    }

    /**
     * Builds new facilities carrying only id, name, user and address; devices, status and dates
     * stay null, and user and address are the same objects as the source's. A null list gives an
     * empty result.
     */
    public static List<facility> GetSimplifiedList(List<facility> list) {
        List<facility> result = new ArrayList<>();
        if (list != null) {
            for (facility f : list) {
                facility ff = new facility();
                ff.id = f.id;
                ff.name = f.name;
                ff.user = f.user;
                ff.address = f.address;
                result.add(ff);
            }
        }
        return result;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getUserName() {
        if (user == null)
            return "";
        else return user.getName();
    }

    /**
     * Parses lastReportedAt once and caches the readable form. On a ParseException the trace is
     * printed and the cache stays null, so this call returns null and the next call parses again.
     */
    public String getLastReportDate() {

        if (lastReportedAtDate == null) {
            if (TextUtils.isEmpty(lastReportedAt)) {
                lastReportedAtDate = "";
            } else {
                Date formattedDate;
                try {
                    formattedDate = ISO8601Utils.parse(lastReportedAt, new ParsePosition(0));
                    lastReportedAtDate = UtilsHelper.getInstance().formatDateReadable(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        return lastReportedAtDate;
    }

    /**
     * Capitalises only the first letter: "online" gives "Online"; the rest is left as it is.
     */
    public String getStatus() {
        if (TextUtils.isEmpty(status))
            return "";
        else
            return status.substring(0, 1).toUpperCase() + status.substring(1);
    }

    /**
     * Built anew on each call, and includes disconnected links; this local list hides the
     * linksList field, so the getLinks cache is left untouched.
     */
    public List<links> getAllLinks() {

        List<links> linksList = new ArrayList<>();
        if(devices != null){
            for(devices d : devices) {
                linksList.addAll(d.getLinks());
            }
        }

        return linksList;

    }

    /**
     * Keeps only links whose connected flag is set, and caches them on the first call.
     */
    public List<links> getLinks() {
        if (linksList == null) {
            linksList = new ArrayList<>();
            if(devices != null){
                for(devices d : devices) {
                    List<links> links = d.getLinks();
                    for (links l : links) {
                        if(l.connected)
                            linksList.add(l);
                    }
                }
            }
        }
        return linksList;
    }

    /**
     * A null device list is replaced by a stored empty list, so after this call devices is never
     * null.
     */
    public List<devices> getDevices() {
        if(devices == null)
            devices = new ArrayList<>();
        return devices;
    }

    /**
     * Matches s against the lower-cased street name, city and name, so s must already be lower
     * case to match. A facility without an address never matches, even by name.
     */
    public boolean contains(String s) {
        if (address == null)
            return false;
        else {
            if (!TextUtils.isEmpty(address.streetName) && address.streetName.toLowerCase().contains(s))
                return true;
            if (!TextUtils.isEmpty(address.city) && address.city.toLowerCase().contains(s))
                return true;
            if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(s))
                return true;
        }
        return false;
    }

    public String getAddress() {
        if (address == null)
            return "-";
        else {
            // Gives "street - city", e.g. "Main St - Springfield"; a null street leaves just the
            // city, and a null address gives "-".
            return (address.streetName == null ? "" : address.streetName + " - ")
                    + (address.city == null ? "" : address.city);
        }
    }

    public String getStreet() {
        if (address == null)
            return "-";
        else return (address.streetName == null ? "" : address.streetName);
    }

    public String getStreetNumber() {
        // Like the other address getters: "-" when there is no address, "" when this field is
        // null.
        if (address == null)
            return "-";
        else return (address.streetNumber == null ? "" : address.streetNumber);
    }

    public String getPostalCode() {
        if (address == null)
            return "-";
        else return (address.postalCode == null ? "" : address.postalCode);
    }

    public String getCity() {
        if (address == null)
            return "-";
        else
            return (address.city == null ? "" : address.city);
    }

    public String getCountryCode() {
        // Unlike the other address getters, a missing address gives "" here, not "-".
        if (address == null)
            return "";
        else
            return (address.countryCode == null ? "" : address.countryCode);
    }

    /**
     * Writes one "header : number" line for each device whose config has sms settings and skips
     * the rest; the last newline is cut off, so two devices give "A : 123\nB : 456".
     */
    public String getPhone() {
        if (devices == null)
            return "";
        else {
            String s = "";
            for (devices d : devices) {
                if (d.config != null && d.config.sms != null) {
                    s += (d.config.smsHeader == null ? "" : d.config.smsHeader)+ " : ";
                    s += (d.config.sms.cellNumber == null ? "" : d.config.sms.cellNumber) + "\n";
                }
            }
            return (s.endsWith("\n")) ? s.substring(0, s.length() - 1) : s;
        }
    }

    /**
     * Returns false only when there is exactly one device whose config has a threshold with
     * confirmationStatus null or "seen"; no devices, several devices or a missing config all give
     * true.
     */
    public boolean isThresholdMuted() {

        if(devices != null && devices.size() == 1
                && devices.get(0).config != null && devices.get(0).config.threshold != null
                && (devices.get(0).config.threshold.confirmationStatus == null
                || devices.get(0).config.threshold.confirmationStatus.equals("seen"))){
            return false;
        }
        else
            return true;
    }

    /**
     * True only for exactly one device whose channel is "net".
     */
    public boolean isNetDevice(){

        return devices != null && devices.size() == 1
                && devices.get(0).channel != null
                && devices.get(0).channel.equals("net");

    }

    /**
     * Replaces, in place, the first link in any device with the same id as link, then stops;
     * nothing happens if no id matches. Lists already returned by getLinks or getAllLinks keep the
     * object they held.
     */
    public void updateLink(links link) {
        if(devices != null) {
            int i = 0;
            for (devices d : devices) {
                // i is the position inside the current device's list, so it restarts at zero for
                // each device.
                i = 0;
                for(links l : d.getLinks()){
                    if(l.id == link.id){
                        d.getLinks().set(i, link);
                        return;
                    }
                    i++;
                }

            }
        }
    }

    /**
     * Collects each facility's first-device location, writing the facility id and name into that
     * location object itself. A facility whose first device has no location is skipped, but any
     * facility with no devices ends the method with nothing saved, even locations collected before
     * it.
     */
    public static void saveFacilitiesLocation(List<facility> selectedFacilities, Context context) {
        if(selectedFacilities != null && !selectedFacilities.isEmpty()) {
            ArrayList<FacilityLocation> facilitiesLocations = new ArrayList<>();
            for(facility f : selectedFacilities){

                if(f.devices != null && !f.devices.isEmpty()) {

                    if (f.devices.get(0).location != null) {
                        FacilityLocation fl = f.devices.get(0).location;
                        fl.facilityId = f.id;
                        fl.facilityName = f.name;
                        facilitiesLocations.add(fl);
                    }
                }
                else /*If I don't have devices, return*/
                    return;
            }

            if(facilitiesLocations.isEmpty())
                return;

            DeviceHelper.getInstance().saveFacilitiesLocation(context, facilitiesLocations);
        }
    }
}

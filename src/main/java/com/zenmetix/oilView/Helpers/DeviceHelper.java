/*
 * Singleton of device and app utilities: version info, device identity, dial and email intents,
 * connectivity, locale and time zone, plus settings kept in the default SharedPreferences. The
 * stored keys hold per-key data versions under a shared prefix and a stored Realm version that
 * wipes those data versions when it changes. They also hold the chosen UI language and a Gson JSON
 * list of facility locations. Activity helpers apply the stored language to resources and schedule
 * a relaunch before ending the process.
 */
package com.zenmetix.oilView.Helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zenmetix.oilView.Model.FacilityLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceHelper {

    public static final String LANG_EN = "en";
    public static final String LANG_DE = "de";
    public static final String LANG_AR = "ar";
    public static final String LANG_FR = "fr";

    /**
     * Every data-version key is this prefix plus the caller's key, e.g. key news becomes
     * DATA_VERSION_news, which is how resetDataVersion finds them all.
     */
    private final String DATA_PREFIX = "DATA_VERSION_";
    private final String DATA_KEY = "DATA_KEY_";
    private final String KEY_PRIVATE = "YOUR_PRIVATE_KEY";
    private final String REALM_VERSION = "REALM_VERSION";
    private final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";
    private final String FACILITY_LOCATIONS = "FACILITY_LOCATIONS";

    private static final DeviceHelper ourInstance = new DeviceHelper();

    public static DeviceHelper getInstance() {
        return ourInstance;
    }

    /**
     * Null means the system default is read on the next getTimeZone; setTimeZone(null) restores
     * that.
     */
    private String timeZone = null;

    private DeviceHelper() {
    }

    public String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The fallback uses the current date as two-digit year, unpadded month and two-digit day; it
     * is replaced by versionName whenever the package lookup succeeds.
     */
    public String getApplicationVersion(Context context) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yy.M.dd", Locale.getDefault());

        String strDate = sdf.format(cal.getTime());
        String version = "BETA 0." + strDate;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Gives -1 when the package lookup fails.
     */
    public int getApplicationVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * The check is case-sensitive: manufacturer Maker with model Maker X1 gives Maker X1, with
     * model X1 gives Maker X1 as well.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Tries the telephony identifier first, then ANDROID_ID, then a fixed constant, so the result
     * is never null. Exceptions such as a refused permission are logged and fall through to the
     * next source.
     */
    public String getImei(Context context) {
        String deviceID = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceID = telephonyManager.getImei();
                } else {
                    //noinspection deprecation
                    deviceID = telephonyManager.getDeviceId();
                }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("DeviceHelper", "getImei" + e.getMessage());
        }

        // Also when reading the phone's identifier was refused.
        if (deviceID == null || deviceID.length() == 0) {
            //noinspection SpellCheckingInspection
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }


        if (deviceID == null)
            deviceID = "123456789012345";

        return deviceID;
    }

    @SuppressWarnings("SameParameterValue")
    public void MakeCall(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    @SuppressWarnings("SpellCheckingInspection")
    public void SendEmail(Activity activity, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * True for a network that is connected or still connecting; false when there is no active
     * network.
     */
    public boolean checkOnlineState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        // Returns the country's display name in the default locale's language, not a country code.
        return Locale.getDefault().getDisplayCountry();
    }

    /**
     * Cached on first read, so a later change of the system time zone is not seen until
     * setTimeZone(null).
     */
    public String getTimeZone() {
        if (timeZone == null)
            timeZone = TimeZone.getDefault().getID();
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public void ShowLocationSetting(Activity activity) {
        if (activity == null)
            return;

        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static final long LOAD_VIEW_DELAY = 500;

    /**
     * Gives -1 for a key never set or removed by resetDataVersion.
     */
    public int getDataVersion(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(DATA_PREFIX + key, -1);
    }

    public void setDataVersion(Context context, String key, int version) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(DATA_PREFIX + key, version)
                .apply();
    }

    /**
     * Only keys with the data-version prefix are removed; other preferences are kept, and all
     * removals go out in one apply.
     */
    public void resetDataVersion(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> allEntries = sp.getAll();
        SharedPreferences.Editor ed = sp.edit();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith(DATA_PREFIX))
                ed.remove(entry.getKey());
        }
        ed.apply();
    }

    /**
     * Example: stored 3 and passed 4 removes every data version and stores 4; a second call with 4
     * removes nothing. On first run the stored -1 differs from any real version, so a reset
     * happens then too.
     */
    public void CheckIfResetNeeded(Context context, long version) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long defaultVersion = sp.getLong(REALM_VERSION, -1);
        if (defaultVersion != version)
            resetDataVersion(context);
        sp.edit()
                .putLong(REALM_VERSION, version)
                .apply();
    }

    public String getCurrentLanguage(Context context) {
        // German is returned until a language has been chosen.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, LANG_DE);
    }

    public void setCurrentLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();
    }

    /**
     * The relaunch alarm is set 2500 ms ahead and the process exits after 1250 ms, so the alarm
     * fires into a fresh process. FLAG_CANCEL_CURRENT replaces an earlier pending relaunch with
     * the same request code. The no-argument Handler needs a thread with a Looper, such as the
     * main thread.
     */
    public void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 2500, pendingIntent);

        new Handler().postDelayed(() -> System.exit(0), 1250);
    }

    public boolean isArabic(Context context) {
        // Compares the stored app language, not the device locale.
        return DeviceHelper.getInstance().getCurrentLanguage(context).equals(LANG_AR);
    }

    /**
     * Strings resolved after this call use the stored language; views already inflated keep their
     * current text.
     */
    public void setAppLanguage(Activity activity) {
        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        String selectedLang = DeviceHelper.getInstance().getCurrentLanguage(activity);
        conf.setLocale(new Locale(selectedLang));
        res.updateConfiguration(conf, dm);
    }
    public String getNotificationToken(Activity activity) {

        return "";
    }

    /**
     * Overwrites any earlier list with the whole new list as one JSON string.
     */
    public void saveFacilitiesLocation(Context context, ArrayList<FacilityLocation> facilityLocation) {
        String fac_locations = new Gson().toJson(facilityLocation);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(FACILITY_LOCATIONS, fac_locations)
                .apply();
    }

    public ArrayList<FacilityLocation> getFacilityLocations(Context context) {
        String fac_loc = PreferenceManager.getDefaultSharedPreferences(context).getString(FACILITY_LOCATIONS, "");
        // A missing or empty entry gives a new empty list rather than null.
        if (fac_loc == null || fac_loc.isEmpty())
            return new ArrayList<>();

        // The TypeToken keeps the element type, so Gson builds FacilityLocation objects instead of
        // generic maps.
        Type listType = new TypeToken<ArrayList<FacilityLocation>>() {
        }.getType();
        return new Gson().fromJson(fac_loc, listType);
    }
    /**
     * After removal getFacilityLocations returns an empty list; SignOut calls this.
     */
    public void removeFacilityLocations(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(FACILITY_LOCATIONS).apply();
    }
}

/*
 * Holds one shared instance of helpers that keep no state: date formatting with German-locale
 * patterns, Gson conversion to and from JSON, the local images folder path, copying a string map
 * into a Bundle, and the time span of a calendar year. Each call builds its own SimpleDateFormat
 * or Gson, so no formatter or parser object is shared between calls.
 */
package com.zenmetix.oilView.Helpers;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.zenmetix.oilView.R;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UtilsHelper {

    /**
     * Created eagerly when the class loads, and the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static final UtilsHelper ourInstance = new UtilsHelper();

    private UtilsHelper(){

    }

    public final String LOCAL_MEDIA = "images";


    public static UtilsHelper getInstance() {
        return ourInstance;
    }

    public String formatDate(Date date){
        String pattern = "dd.MM.yyyy";
        // A new SimpleDateFormat on every call, because instances of that class are not safe to
        // share between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.GERMANY);
        return formatter.format(date);
    }
    public String formatDateReadable(Date date){
        String pattern = "dd.MM.yyyy HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.GERMANY);
        return formatter.format(date);
    }
    public String formatDateSql(Date date){
        // SSS is the millisecond field, padded to three digits and shown after a literal plus
        // sign.
        String pattern = "dd.MM.yyyy HH:mm:ss +SSS";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.GERMANY);
        return formatter.format(date);
    }

    public <T> String toJson(T data){
        return new Gson().toJson(data);
    }

    public <T>T fromJson(String data,Class<T> cls){
        return new Gson().fromJson(data,cls);
    }

    /**
     * Takes a reflective Type so generic targets, such as a List of a model class, can be read,
     * which a Class argument cannot express.
     */
    public <T>T fromJson(String data, Type cls){
        return new Gson().fromJson(data,cls);
    }

    public String getImagesLocalFolder(Context context){
        // Joins the external storage root, the app_name string and LOCAL_MEDIA, each followed by
        // the separator, giving root/appName/images/ with a trailing separator.
        return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator)
                .append(context.getString(R.string.app_name))
                .append(File.separator)
                .append(LOCAL_MEDIA)
                .append(File.separator)
                .toString();
    }

    public Bundle MapToBundle(Map<String,String> dataMap){
        Bundle result = new Bundle();
        // A null map yields an empty Bundle, and each entry is stored as a String extra under its
        // own key.
        if (dataMap!=null){
            Set<Map.Entry<String, String>> entries = dataMap.entrySet();
            for (Map.Entry<String,String> entry:entries){
                result.putString(entry.getKey(),entry.getValue());
            }
        }
        return result;
    }

    /**
     * Returns {start, end} for the given year: January 1 at 00:00:00.000 and December 31 at
     * 23:59:59.999.
     */
    public Calendar[] getYearBorder(int year){
        Calendar result[] = new Calendar[2];
        Calendar start = Calendar.getInstance();
        // clear() zeroes every field, so the time of day and milliseconds start at zero rather
        // than at the current moment.
        start.clear();
        start.set(year,Calendar.JANUARY,1);
        // set() only records fields, and getTimeInMillis makes the calendar compute its time now.
        start.getTimeInMillis();
        result[0]=start;

        Calendar endYear = Calendar.getInstance();
        endYear.clear();
        endYear.set(year,Calendar.DECEMBER,31,23,59,59);
        endYear.set(Calendar.MILLISECOND,999);
        endYear.getTimeInMillis();

        // For the current year or a later one the end would lie after now, so it is replaced by
        // the current moment; for this year the range runs from January 1 to now, in the default
        // time zone.
        if (endYear.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()){
            endYear = Calendar.getInstance();
        }

        result[1]=endYear;

        return result;
    }

}

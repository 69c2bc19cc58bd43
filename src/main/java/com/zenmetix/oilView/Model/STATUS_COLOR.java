/*
 * Maps each facility status code to a color resource and an icon resource, with lookups by status
 * text.
 */
package com.zenmetix.oilView.Model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zenmetix.oilView.R;

public enum STATUS_COLOR {
    ok(R.color.facility_status_ok,"ok",R.drawable.vc_status_ok),
    unknown(R.color.facility_status_unknown,"unknown",R.drawable.vc_status_unknown),
    alarm(R.color.facility_status_alarm,"alarm",R.drawable.vc_status_alarm),
    threshold(R.color.facility_status_threshold,"threshold",R.drawable.vc_status_threshold);

    /**
     * Holds a color resource id, not a resolved color; getColor(Context, String) resolves it.
     */
    private int color;
    private String code;
    private int icon;

    public int getColor(){
        return color;
    }

    public String getCode(){
        return code;
    }

    STATUS_COLOR(int color, String code,int icon){
        this.color = color;
        this.code = code;
        this.icon=icon;
    }

    /**
     * Matches the code while ignoring case, so "ALARM" finds alarm. A status that matches nothing
     * returns 0, which as an ARGB color is fully transparent.
     */
    public static int getColor(Context context ,String status){
        for (STATUS_COLOR item: STATUS_COLOR.values()) {
            if(status.toLowerCase().equals(item.code.toLowerCase()))
                return ContextCompat.getColor(context,item.getColor());
        }
        return 0;
    }

    /**
     * A status that matches nothing falls back to the unknown icon instead of 0.
     */
    public  static int getIcon(String status){
        for (STATUS_COLOR item: STATUS_COLOR.values()) {
            if(status.toLowerCase().equals(item.code.toLowerCase()))
                return item.icon;
        }
        return STATUS_COLOR.unknown.icon;
    }

}

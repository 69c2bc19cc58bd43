/*
 * Provides a lazily created shared instance that installs the crash handler as the process-wide
 * default and can relaunch the app after a delay.
 */
package com.zenmetix.oilView.Support;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenmetix.oilView.Activities.activity_splash;

public class SupportHelper {

    private static SupportHelper supportHelper;


    public static SupportHelper getSupportHelper(){
        if (supportHelper  == null)
            supportHelper= new SupportHelper();

        return supportHelper;
    }

    public void RegisterUncaughtExceptionHandler(Activity activity, int customID){
        // Passing null as the pending intent means a crash ends the process without scheduling a
        // relaunch.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(null,activity));
    }

    public void restartApp(Activity activity){
        Intent i = new Intent(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
        i.putExtra(activity_splash.UNCAUGHT_EXCEPTION_OCCUR, true);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent
        // before creating this one; the alarm fires two seconds later, after System.exit(0) has
        // ended the current process.
        PendingIntent penIntent = PendingIntent.getActivity(activity, 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, penIntent);

        //close the current instance of the application
        System.exit(0);

    }

}

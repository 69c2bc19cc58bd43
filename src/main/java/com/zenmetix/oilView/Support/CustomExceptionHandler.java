/*
 * Catches any exception no thread handles, writes a text crash report to external storage,
 * optionally schedules a relaunch and then ends the process. uncaughtException calls
 * generateErrorLog, which fills the device and version fields and builds the report from the
 * throwable, its cause chain, memory and build data, then returns the report path. The activity
 * given to the constructor supplies the system services and device helper lookups both methods
 * need. generateErrorLog can also be called directly with a custom name to file a report without
 * stopping the app.
 */
package com.zenmetix.oilView.Support;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Support.Log.Log;

import java.util.Date;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String BACKUP_LOG = "/weesav/Logs/";
    /**
     * Subfolders under the external storage root: BACKUP_EXCEPTION receives crash reports and
     * BACKUP_CUSTOM_EXCEPTION receives reports requested with a custom name.
     */
    public static final String BACKUP_EXCEPTION = "/weesav/support/exception/";
    public static final String BACKUP_CUSTOM_EXCEPTION = "/weesav/support/CustomException/";
    private static final String CUSTOM_STACK_TRACE_END = "END TRACE";
    /**
     * When non-null, the alarm manager fires it one second after a crash to relaunch the app; null
     * means the process simply exits.
     */
    private PendingIntent _penIntent;
    private Activity activity;
    private boolean is_uploaded;
    private String attachment;

    /**
     * These fields describe only the most recent report; every generateErrorLog call overwrites
     * them.
     */
    private long id;
    private Date date;
    private String summary;
    private String device_name;
    private String brand;
    private String device_id;
    private String product;

    private String os;
    private String app_version;
    private String software_version;
    private String trace;

    private String account_code;


    public CustomExceptionHandler(PendingIntent pintent, Activity activity) {
        _penIntent = pintent;
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            Log.e("Catch Exception : ", "uncaughtException " + e);
            e.printStackTrace();

            is_uploaded = false;

            // The assignment inside the condition keeps the report path in attachment;
            // generateErrorLog either returns a path or throws into the catch below.
            if ((attachment = generateErrorLog(null, e)) != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        } catch (Exception ex) {
            // A failure while building the report is only logged, so the relaunch scheduling and
            // exit below still run.
            Log.e("Error Generating Report", ex.getMessage(), ex);

        }

        if (_penIntent != null) {
            AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time, so the relaunch is due 1000 ms after this moment.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, _penIntent);//restart the application
        }
        // Exiting here means the system's own crash handling never runs; the non-zero status marks
        // the exit as abnormal.
        System.exit(2);

    }

    /**
     * customName chooses the folder: null writes to BACKUP_EXCEPTION, otherwise to
     * BACKUP_CUSTOM_EXCEPTION with the name and an underscore before the timestamp. Returns the
     * full path built for the report.
     */
    public String generateErrorLog(String customName, Throwable e) {
        id = System.currentTimeMillis();
        date = new Date();

        summary = e.toString();

        device_name = DeviceHelper.getInstance().getDeviceName();

        brand = Build.BRAND;

        device_id = DeviceHelper.getInstance().getImei(activity);

        product = Build.PRODUCT;

        os = "Android";

        app_version = DeviceHelper.getInstance().getApplicationVersion(activity);

        software_version = Build.VERSION.RELEASE;

        StackTraceElement[] arr = e.getStackTrace();

        StringBuffer report = new StringBuffer(summary);
        report.append("\n");
        report.append("------------" + date.toString() + "-----------------\n\n");
        report.append("\n");
        report.append("--------- " + "START TRACE" + " ---------\n\n");
        // Each stack frame goes on its own line, indented four spaces.
        for (int i = 0; i < arr.length; i++) {
            report.append("    ");
            report.append(arr[i].toString());
            report.append("\n");
        }

        Throwable cause = e.getCause();

        // Walks the cause chain outward, adding each cause's summary and frames between dashed
        // separators until getCause returns null.
        while (cause != null) {
            report.append("--------- Cause ---------\n");
            report.append(cause.toString());
            report.append("\n");
            report.append("-------------------------------\n");

            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++) {
                report.append("    ");
                report.append(arr[i].toString());
                report.append("\n");
            }
            report.append("-------------------------------\n");
            cause = cause.getCause();
        }

        report.append("--------- USER ---------\n");

        report.append("USER DETAILS: ");
        try {
            // account_code is always empty, so the USER DETAILS line ends with nothing after the
            // label.
            account_code = "";
            report.append(account_code);
        } catch (Exception ex) {
            report.append("UNAVAILABLE");
        }

        report.append("\n");

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Dividing by 1048576 (1024 × 1024) turns bytes into whole megabytes and truncates, so
        // 1610612736 bytes is reported as 1536 MB.
        long availableMegs = mi.availMem / 1048576L;

        report.append("--------- MEMORY ---------\n");
        report.append("AVAILABLE : " + availableMegs + " MB");
        report.append("\n");
        report.append("IS LOW MEMORY : " + (mi.lowMemory ? "true" : "false"));
        report.append("\n");
        report.append("THRESHOLD : " + (mi.threshold / 1048576L) + " MB");
        report.append("\n");

        report.append("--------- DEVICE ---------\n");
        report.append("DEVICE NAME: ");
        report.append(device_name);
        report.append("\n");
        report.append("BRAND: ");
        report.append(brand);
        report.append("\n");
        report.append("DEVICE: ");
        report.append(Build.DEVICE);
        report.append("\n");
        report.append("DEVICE ID: ");
        report.append(device_id);
        report.append("\n");
        report.append("GCM ID: ");
        report.append(DeviceHelper.getInstance().getNotificationToken(activity));
        report.append("\n");

        report.append("MODEL: ");
        report.append(Build.MODEL);
        report.append("\n");
        report.append("ID: ");
        report.append(Build.ID);
        report.append("\n");
        report.append("PRODUCT: ");
        report.append(product);
        report.append("\n");

        report.append("--------- FIRMWARE ---------");
        report.append("\n");
        report.append("SDK: ");
        report.append(Build.VERSION.SDK_INT);
        report.append("\n");
        report.append("APP VERSION: ");
        report.append(app_version);
        report.append("\n");
        report.append("RELEASE: ");
        report.append(software_version);
        report.append("\n");
        report.append("INCREMENTAL: ");
        report.append(Build.VERSION.INCREMENTAL);
        report.append("\n");
        report.append("--------- END TRACE ---------");
        report.append("\n");

        // With customName "sync", the path is the external storage path, then "/",
        // "/weesav/support/CustomException/", "/", "sync_", the current milliseconds and ".txt".
        String file = Environment.getExternalStorageDirectory().getPath() + "/"
                + (customName == null ? BACKUP_EXCEPTION + "/" : BACKUP_CUSTOM_EXCEPTION + "/" + customName + "_")
                + System.currentTimeMillis() + ".txt";

        trace = report.toString();
        Log.createLogDir(file);
        Log.e("Report ::", trace, file);

        return file;

    }

}

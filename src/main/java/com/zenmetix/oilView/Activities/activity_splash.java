package com.zenmetix.oilView.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Model.User;
import com.zenmetix.oilView.R;
import com.zenmetix.oilView.Support.SupportHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * app splash screen
 */
public class activity_splash extends AppCompatActivity {

    /* Key for uncaught exception flag */
    public static final String UNCAUGHT_EXCEPTION_OCCUR = "UNCAUGHT_EXCEPTION_OCCUR";

    /* start time */
    private final long startTime = System.currentTimeMillis();
    /**
     * Only the entries not yet granted are requested. The list is checked again on every launch.
     */
    private final String[] PERMISSION_ADD_ARRAY = new String[] {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.VIBRATE,
    };

    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult does not compare it.
     */
    private final int PERMISSION_REQUEST = 500;

    /**
     * at the beginning of lifecycle show logo
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* set app language */
        DeviceHelper.getInstance().setAppLanguage(this);
        /* init crash log to save individual crash */
        SupportHelper.getSupportHelper().RegisterUncaughtExceptionHandler(this, -1);

        /* set view for this activity */
        setContentView(R.layout.activity_splash);

        /* continue only when all permissions are granted */
        if (VerifyNeededPermissions()){

            /* get app version name */
            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                ((TextView)findViewById(R.id.app_version)).setText(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            /* go */
            StartApp();
        }
    }

    /**
     * Returns true when nothing is missing, so onCreate can continue. Returns false after a
     * request is sent, leaving the next step to onRequestPermissionsResult. Below Android M,
     * runtime requests don't exist, so this always returns true.
     */
    private boolean VerifyNeededPermissions(){
        // on Marshmallow and above ask for permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // assemble list of missing permissions
            List<String> list = new ArrayList<>();
            for (String permission : PERMISSION_ADD_ARRAY) {
                // Only permissions not yet granted go into the request list.
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }
            // ask for missing permissions
            if (list.size() > 0) {
                // The array is sized to the list, so toArray fills it in place.
                String[] mandatoryPermissions = new String[list.size()];
                list.toArray(mandatoryPermissions);
                requestPermissions(mandatoryPermissions, PERMISSION_REQUEST);

                // onCreate skips the version label and StartApp on this path. StartApp is called
                // later from the permission result.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The app starts whatever the user answered, even if every permission was denied. On this
        // path the version label is never filled.
        StartApp();
    }

    /**
     * delegate for delayed start activity
     */
    private void StartApp(){

        /* delay route again for splash screen display purpose */
        final Handler handler = new Handler();
        // The SPLASH_TIME delay keeps the splash visible. The Handler is created on the main thread,
        // so the routing code runs there.
        handler.postDelayed(() -> {
            // nextIntent stays null for a stored user without keepLogin. That user is signed out
            // and the splash just finishes without opening another screen.
            Intent nextIntent = null;
            /* get logged in user */
            User currentUser = AccountManager.getInstance().getCurrentUser();

            /* send to login screen */
            if (currentUser == null) {
                nextIntent = new Intent(activity_splash.this, activity_login.class);
            }
            /* go to main screen */
            else if (currentUser.realmGet$keepLogin()) {
                nextIntent = new Intent(activity_splash.this, activity_main.class);
            } else {
                /* delete old user data */
                AccountManager.getInstance().SignOut(activity_splash.this);
            }

            if (nextIntent!=null){
                startActivity(nextIntent);
            }

            // The splash finishes on every path, so Back never returns to it.
            finish();
        }, UIHelper.SPLASH_TIME);
    }
}

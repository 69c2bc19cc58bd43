/*
 * Checks the splash screen's routing after its delay, its permission request and the crash handler
 * it installs. routeAfter moves the main looper forward by a given time and returns the next
 * started activity, so the delay is measured on the test's own clock. The splash replaces the
 * default uncaught exception handler, so keepHandler and restoreHandler save it and put it back
 * around each test.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenmetix.oilView.Activities.activity_login;
import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Activities.activity_splash;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Support.CustomExceptionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class SplashTest extends AppTest {

    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void keepHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /** Lets the splash delay pass and returns the screen it started, or null. */
    private static Intent routeAfter(activity_splash splash, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutUserShowsVersionThenOpensLoginAfterTheDelay() {
        activity_splash splash = open(activity_splash.class);
        assertEquals("1.0", text(splash.getWindow().getDecorView(), R.id.app_version));
        // Nothing starts within 1400 ms, but login has started by 1600 ms in total, so the delay
        // lies between the two.
        assertNull(routeAfter(splash, 1400));
        Intent next = routeAfter(splash, 200);
        assertEquals(activity_login.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedUserGoesToMainOnlyWhenKeptSignedIn() throws Exception {
        signIn();
        activity_splash kept = open(activity_splash.class);
        // A user signed in with keep set goes straight to main.
        assertEquals(activity_main.class.getName(), routeAfter(kept, 1500).getComponent().getClassName());

        // Storing the same user with false turns keep off; the splash then signs the user out and
        // opens login.
        AccountManager.getInstance().SignIn(AccountManager.getInstance().getCurrentUser(), false);
        activity_splash notKept = open(activity_splash.class);
        Intent next = routeAfter(notKept, 1500);
        assertNull(AccountManager.getInstance().getCurrentUser());
        assertEquals(activity_login.class.getName(), next.getComponent().getClassName());
        assertTrue(notKept.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedBeforeStarting() {
        shadowOf(app).denyPermissions(Manifest.permission.VIBRATE);
        activity_splash splash = open(activity_splash.class);
        // Only the denied permission is asked for.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, asked.length);
        assertEquals(Manifest.permission.VIBRATE, asked[0]);
        // The request starts an activity of its own, which is taken off here so routeAfter sees
        // only the routing.
        shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
        // Routing waits for the permission answer.
        assertNull(routeAfter(splash, 1500));

        splash.onRequestPermissionsResult(500, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // Even a denied answer lets the app go on to login.
        assertEquals(activity_login.class.getName(), routeAfter(splash, 1500).getComponent().getClassName());
    }

    @Test
    public void installedCrashHandlerWritesTheReport() throws Exception {
        // the phone's own id is not for this app (it does not ask to read the phone's state),
        // so the report takes the device's id
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // A known id makes the DEVICE ID line of the report checkable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e9a01c2d4b6e7");
        activity_splash splash = open(activity_splash.class);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler);
        // A second handler built here with no previous handler writes reports directly, without an
        // exception having to be thrown.
        CustomExceptionHandler handler = new CustomExceptionHandler(null, splash);

        // With no name the report goes under the exception backup path and starts with the
        // throwable, followed by its cause, the app version and the device id.
        String path = handler.generateErrorLog(null,
                new IllegalStateException("tank overflow", new ArithmeticException("level")));
        String report = new String(Files.readAllBytes(new File(path).toPath()));
        assertTrue(path.contains(CustomExceptionHandler.BACKUP_EXCEPTION));
        assertTrue(report.startsWith("java.lang.IllegalStateException: tank overflow"));
        assertTrue(report.contains("java.lang.ArithmeticException: level"));
        assertTrue(report.contains("APP VERSION: 1.0"));
        assertTrue(report.contains("DEVICE ID: 5f3e9a01c2d4b6e7"));

        // With a name the report goes under the custom backup path, in a file named with that name
        // and an underscore.
        String custom = handler.generateErrorLog("sync", new RuntimeException("x"));
        assertTrue(custom.contains(CustomExceptionHandler.BACKUP_CUSTOM_EXCEPTION));
        assertTrue(new File(custom).getName().startsWith("sync_"));
        assertTrue(new File(custom).isFile());
    }
}

/*
 * Runs the app once on Robolectric rather than a device. main starts the stub backend with port 0,
 * builds the oilView.backend URL from the port that getPort reports, and runs Host through JUnit
 * in this same JVM. Host grants permissions and opens the launcher activity. It then runs two
 * seconds of main-looper time and opens whatever activity was started in that time, and writes
 * that screen as a PNG under target/start. The exit code is 0 only when JUnit reports success.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: starts the stub backend, then opens the app under Robolectric (its host
 * here) from its launcher activity, pointed at that backend, and saves a screenshot of the screen
 * reached. Not a test.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        StubBackend backend = StubBackend.start(0, "stubs/backend/seed.json");
        System.setProperty("oilView.backend", "http://localhost:" + backend.getPort() + "/");
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The backend is stopped here because System.exit ends the JVM and nothing after it runs.
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part: grant the permissions, launch, let the splash delay pass. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = open(intent);
            // idleFor runs main-looper tasks due within the next 2000 ms, so a delayed
            // startActivity from the first screen has already run; getNextStartedActivity then
            // returns that intent, or null if none was started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) activity = open(next);
            shadowOf(Looper.getMainLooper()).idle();

            View view = activity.getWindow().getDecorView();
            // Uses the decor view's size after setup has laid it out; a width or height of zero
            // would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // For an activity class named MainActivity this gives target/start/MainActivity.png,
            // resolved against the working directory.
            File file = new File("target/start/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen reached: " + activity.getClass().getSimpleName() + ", screenshot: " + file);
        }

        @SuppressWarnings("unchecked")
        private static Activity open(Intent intent) throws ClassNotFoundException {
            // Robolectric needs the concrete Activity class, so the intent's component class name
            // is loaded by reflection; an intent with no component fails here with a
            // NullPointerException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, so its views
            // exist before the screenshot is drawn.
            return Robolectric.buildActivity(type, intent).setup().get();
        }
    }
}

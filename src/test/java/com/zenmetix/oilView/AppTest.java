package com.zenmetix.oilView;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;


import com.zenmetix.oilView.API.BACKEND_API;
import com.zenmetix.oilView.API.API_INTERFACE;
import com.zenmetix.oilView.Activities.activity_facilities;
import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Model.User;

import backend.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/**
 * Runs each test against a fresh stub backend from its seed, always on the port the app was
 * pointed at, with the app's stored data cleared and the permissions granted as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static StubBackend backend;
    private static int port;

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start(port, StubBackend.DEFAULT_SEED);
        port = backend.getPort();
        System.setProperty(BACKEND_API.BACKEND_SETTING, "http://localhost:" + port + "/");
        Realm db = Realm.getDefaultInstance();
        db.beginTransaction();
        db.deleteAll();
        db.commitTransaction();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static API_INTERFACE api() {
        return BACKEND_API.getInstance().getApiInstance();
    }

    /** Signs the seeded user in as the login screen does, kept signed in. */
    protected static User signIn() throws Exception {
        User form = new User();
        form.setUsername("demo");
        form.setPassword("oilview1");
        User user = api().loginUser(form).execute().body();
        AccountManager.getInstance().SignIn(user, true);
        return user;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Opens the screen that the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity openNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no screen was started");
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The dashboard of the signed-in user, once its list has arrived. */
    protected activity_main openDashboard() throws Exception {
        signIn();
        activity_main main = open(activity_main.class);
        waitUntil(() -> String.valueOf(main.getSupportActionBar().getTitle()).endsWith("[3]"));
        return main;
    }

    /** The dashboard row at this position, scrolled into view. */
    protected static View row(activity_main main, int position) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.fragment_facilities_recycler);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a dashboard row and opens the facility screen it starts. */
    protected activity_facilities openFacility(int position) throws Exception {
        activity_main main = openDashboard();
        row(main, position).performClick();
        return (activity_facilities) openNext(main);
    }

    /** Picks a page from the drawer's menu. */
    protected static void navigate(activity_main main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Lets the main looper and the clock run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Gives work on other threads (requests, background tasks) a second to post back, and runs it. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Whether the label's lines break only between words. */
    protected static boolean readsWhole(Activity screen, int labelId) {
        TextView label = screen.findViewById(labelId);
        Layout layout = label.getLayout();
        for (int i = 0; i < layout.getLineCount() - 1; i++)
            if (!Character.isWhitespace(label.getText().charAt(layout.getLineEnd(i) - 1))) return false;
        return true;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

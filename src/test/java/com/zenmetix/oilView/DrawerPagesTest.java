/*
 * Tests the drawer items other than contact and the back button on the main screen. Complaint and
 * about pages swap into fragment_holder with their own title and text. Oil price starts a browser
 * intent, and logout clears the stored user and locations before starting login in a new task. The
 * English flag saves the language and restarts main with English titles. Back first closes an open
 * drawer, then returns from a drawer page to the dashboard, and only on the dashboard finishes the
 * activity.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenmetix.oilView.Activities.activity_login;
import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Fragment.fragment_facility;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Helpers.DeviceHelper;

import org.junit.Test;

import java.util.Locale;

public class DrawerPagesTest extends AppTest {

    private static String title(activity_main main) {
        // String.valueOf turns a missing title into "null", so the string comparisons fail instead
        // of throwing.
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /** Whether a shown text view under root holds exactly this text. */
    private static boolean shows(View root, String text) {
        // isShown also needs every ancestor to be visible, so text in a hidden view that is still
        // attached does not count. The search is depth first and stops at the first match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()))
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void complaintAndAboutPagesShowTheirText() throws Exception {
        activity_main main = openDashboard();
        View holder = main.findViewById(R.id.fragment_holder);
        navigate(main, R.id.nav_complain);
        assertEquals(main.getString(R.string.menu_complain), title(main));
        assertTrue(shows(holder, main.getString(R.string.label_complain_text)));

        navigate(main, R.id.nav_about);
        assertEquals(main.getString(R.string.menu_about), title(main));
        assertTrue(shows(holder, main.getString(R.string.label_about_text)));
        // The about page replaces the complaint page instead of stacking visibly on top of it.
        assertFalse(shows(holder, main.getString(R.string.label_complain_text)));
    }

    @Test
    public void oilPriceOpensTheBrowser() throws Exception {
        activity_main main = openDashboard();
        navigate(main, R.id.nav_oil_price);
        // No page opens in the app; the item starts a view intent whose URL comes from a string
        // resource.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.web_oil_price), browser.getDataString());
    }

    @Test
    public void signOutClearsStoredDataAndOpensLogin() throws Exception {
        activity_main main = openDashboard();
        // Stored locations must exist first, so their absence after logout proves logout cleared
        // them.
        assertFalse(DeviceHelper.getInstance().getFacilityLocations(main).isEmpty());
        navigate(main, R.id.nav_logout);
        assertNull(AccountManager.getInstance().getCurrentUser());
        assertTrue(DeviceHelper.getInstance().getFacilityLocations(main).isEmpty());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(activity_login.class.getName(), next.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK, login starts a fresh task, so back cannot return to the
        // signed-out main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void languageFlagRestartsTheScreenInEnglish() throws Exception {
        activity_main main = openDashboard();
        main.findViewById(R.id.language_de).performClick();
        // Clicking the German flag does not restart the screen, while switching to English does.
        assertFalse(main.isFinishing());

        main.findViewById(R.id.language_en).performClick();
        assertTrue(main.isFinishing());
        assertEquals("en", DeviceHelper.getInstance().getCurrentLanguage(main));
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(activity_main.class.getName(), again.getComponent().getClassName());

        // The expected title is read through an English configuration context, so the check does
        // not depend on the default locale. The restarted screen is opened with the intent main
        // started, and its title is the facilities title plus " [3]".
        Configuration english = new Configuration(app.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        String facilities = app.createConfigurationContext(english).getString(R.string.title_facilities);
        activity_main restarted = open(activity_main.class, again);
        waitUntil(() -> title(restarted).equals(facilities + " [3]"));
    }

    @Test
    public void backClosesTheDrawerThenReturnsToTheDashboard() throws Exception {
        activity_main main = openDashboard();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once for the assertion.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the dashboard title stays in place.
        main.onBackPressed();
        // the test host draws no frames, so the closing slide is stepped here as a frame would
        waitUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(title(main).endsWith("[3]"));

        navigate(main, R.id.nav_contact);
        // Back from a drawer page swaps fragment_facility back in and keeps the activity running.
        main.onBackPressed();
        idle();
        assertTrue(title(main).startsWith(main.getString(R.string.title_facilities)));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof fragment_facility);
        assertFalse(main.isFinishing());

        // Back on the dashboard itself finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

/*
 * Covers the profile page reached from the dashboard drawer. It shows the signed-in user's fields
 * and leads to the password change. A session whose token the backend refuses ends in the
 * authorization dialog and a sign-out, and an answer for a page that is not shown is dropped. A
 * refused token is made by storing the current user again under a token the backend does not know.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Activities.activity_login;
import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Activities.activity_password;
import com.zenmetix.oilView.Fragment.fragment_profile;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Model.User;
import com.zenmetix.oilView.Model.UserWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {

    @Test
    public void profileShowsTheUserAndLeadsToPasswordChange() throws Exception {
        activity_main main = openDashboard();
        navigate(main, R.id.nav_profile);
        View root = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.menu_profile), main.getSupportActionBar().getTitle());
        // The profile loads from the backend, so the test waits for the first name before reading
        // the other fields.
        waitUntil(() -> text(root, R.id.fragment_profile_name).equals("Demo"));
        assertEquals("Nutzer", text(root, R.id.fragment_profile_surname));
        assertEquals("demo@example.com", text(root, R.id.fragment_profile_email));
        assertEquals("Demo Hausverwaltung GmbH", text(root, R.id.fragment_profile_company));
        assertEquals("Hauptstraße", text(root, R.id.fragment_profile_street));
        assertEquals("12", text(root, R.id.fragment_profile_street_number));
        assertEquals("10115", text(root, R.id.fragment_profile_postal));
        assertEquals("Berlin", text(root, R.id.fragment_profile_city));
        assertEquals("DE", text(root, R.id.fragment_profile_country));
        assertEquals("52.5321,13.3849", text(root, R.id.fragment_profile_geo));

        View change = root.findViewById(R.id.fragment_profile_change_password);
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        activity_password password = (activity_password) openNext(main);
        assertEquals(password.getString(R.string.title_change_password), password.getSupportActionBar().getTitle());
    }

    @Test
    public void refusedSessionShowsTheAuthorizationDialogThenSignsOut() throws Exception {
        activity_main main = openDashboard();
        User stale = AccountManager.getInstance().getCurrentUser();
        stale.setAuthToken("stale-token");
        // Storing the user again with the altered token makes the next request carry it.
        AccountManager.getInstance().SignIn(stale, true);

        navigate(main, R.id.nav_profile);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_authorization_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The refused request fills in nothing.
        assertEquals("", text(main.getWindow().getDecorView(), R.id.fragment_profile_name));

        dialog.findViewById(R.id.dialog_ok).performClick();
        // OK on the dialog signs the user out before the login screen opens.
        assertNull(AccountManager.getInstance().getCurrentUser());
        Activity next = openNext(main);
        assertEquals(activity_login.class, next.getClass());
    }

    @Test
    public void anAnswerForAPageNoLongerShownIsDropped() throws Exception {
        User stale = signIn();
        stale.setAuthToken("stale-token");
        AccountManager.getInstance().SignIn(stale, true);
        boolean[] heard = {false};
        // a page that asked while it had no screen, and is not shown when the refusal arrives
        new API_HANLDER().GetUserMe(null, fragment_profile.init(), new AsyncCallBack<UserWrapper, String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnCompleted(UserWrapper result) {
                heard[0] = true;
            }

            @Override
            public void OnFailed(String error) {
                heard[0] = true;
            }
        });
        // settle lets the pending request finish before the checks.
        settle();
        assertFalse(heard[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }
}

/*
 * Signs in through the login screen with right, wrong and missing credentials. login opens a fresh
 * screen, types both fields and taps sign in; each test then checks where the app goes next and
 * whether AccountManager holds a user.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenmetix.oilView.Activities.activity_login;
import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Activities.activity_password;
import com.zenmetix.oilView.Helpers.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTest {

    private activity_login login(String user, String password) {
        activity_login login = open(activity_login.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.activity_login_user, user);
        type(root, R.id.activity_login_password, password);
        root.findViewById(R.id.activity_login_sign_in).performClick();
        return login;
    }

    @Test
    public void rightCredentialsOpenTheDashboard() throws Exception {
        // Signing in with the email address gives the username demo and stores a token.
        activity_login login = login("demo@example.com", "oilview1");
        // The screen finishes on success, so waiting for that marks the end of the request.
        waitUntil(login::isFinishing);
        assertEquals("demo", AccountManager.getInstance().getCurrentUser().getUsername());
        assertNotNull(AccountManager.getInstance().getToken());
        assertEquals(activity_main.class, openNext(login).getClass());
    }

    @Test
    public void wrongPasswordShowsTheErrorDialogThatLeadsToReset() throws Exception {
        activity_login login = login("demo", "wrong");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.dialog_message);
        assertEquals(login.getString(R.string.dialog_login_error_title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertNull(AccountManager.getInstance().getCurrentUser());
        // Tapping the error message leads to the password screen.
        message.performClick();
        assertEquals(activity_password.class, openNext(login).getClass());
    }

    @Test
    public void emptyFieldGetsItsError() {
        // An empty password is caught before any request: the field carries the error and the
        // screen stays.
        activity_login login = login("demo", "");
        TextView password = login.findViewById(R.id.activity_login_password);
        assertEquals(login.getString(R.string.validation_empty), String.valueOf(password.getError()));
        assertTrue(!login.isFinishing());
    }
}

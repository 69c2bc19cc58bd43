/*
 * Exercises the password screen in its two modes: reset by email when nobody is signed in, and
 * change when a user is. Each test drives the form, waits for the dialog or toast it produces, and
 * then proves the outcome on the backend with loginStatus. A reset that goes through makes the
 * known password stop working and a refused one leaves it working, while a change switches which
 * password signs in.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenmetix.oilView.Activities.activity_password;
import com.zenmetix.oilView.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {

    /**
     * Signs in as demo directly against the backend and returns only the HTTP status; the tests
     * expect 200 for an accepted password and 401 for a refused one.
     */
    private static int loginStatus(String password) throws Exception {
        User form = new User();
        form.setUsername("demo");
        form.setPassword(password);
        return api().loginUser(form).execute().code();
    }

    private static AlertDialog awaitDialog() throws Exception {
        // Waits for any dialog and casts it, so it suits only steps that end in an AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills the old, new and confirmation fields in that order, then presses the change button.
     */
    private static void change(View root, String old, String fresh, String confirm) {
        type(root, R.id.activity_password_change_old, old);
        type(root, R.id.activity_password_change_new, fresh);
        type(root, R.id.activity_password_change_confirm, confirm);
        root.findViewById(R.id.activity_password_change_password).performClick();
    }

    @Test
    public void resetByEmailWhenNobodyIsSignedIn() throws Exception {
        activity_password screen = open(activity_password.class);
        View root = screen.getWindow().getDecorView();
        assertEquals(screen.getString(R.string.title_reset_password), screen.getSupportActionBar().getTitle());
        // Without a signed-in user the change group is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.activity_password_group_change).getVisibility());

        type(root, R.id.activity_password_email, "demo@example.com");
        root.findViewById(R.id.activity_password_reset_password).performClick();
        AlertDialog dialog = awaitDialog();
        assertEquals(screen.getString(R.string.message_reset_password),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The reset has already taken effect on the backend, so the known password no longer signs
        // in.
        assertEquals(401, loginStatus("oilview1"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetRefusesABadOrUnknownEmail() throws Exception {
        activity_password screen = open(activity_password.class);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.activity_password_email, "demo@");
        root.findViewById(R.id.activity_password_reset_password).performClick();
        // A malformed address is refused on the device with a toast.
        assertEquals(screen.getString(R.string.validation_mandatory_email), toast());

        type(root, R.id.activity_password_email, "nobody@example.com");
        root.findViewById(R.id.activity_password_reset_password).performClick();
        // An unknown address is refused by the server: its message reaches the toast, no dialog
        // opens and the password still works.
        waitUntil(() -> toast().contains("No account with this email address."));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(200, loginStatus("oilview1"));
    }

    @Test
    public void signedInUserChangesThePassword() throws Exception {
        signIn();
        activity_password screen = open(activity_password.class);
        View root = screen.getWindow().getDecorView();
        assertEquals(screen.getString(R.string.title_change_password), screen.getSupportActionBar().getTitle());
        assertEquals(View.GONE, root.findViewById(R.id.activity_password_group_forget).getVisibility());

        change(root, "oilview1", "heizoel2", "heizoel2");
        AlertDialog dialog = awaitDialog();
        assertEquals(200, loginStatus("heizoel2"));
        assertEquals(401, loginStatus("oilview1"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeChecksItsFieldsAndReportsRefusal() throws Exception {
        signIn();
        activity_password screen = open(activity_password.class);
        View root = screen.getWindow().getDecorView();

        // Each check on the device is tried in turn: an empty old password, a new password the
        // rule refuses, then a confirmation that differs only in case; none of them opens a
        // dialog.
        change(root, "", "heizoel2", "heizoel2");
        assertEquals(screen.getString(R.string.validation_empty), toast());
        change(root, "oilview1", "kurz5", "kurz5");
        assertEquals(screen.getString(R.string.validation_password), toast());
        change(root, "oilview1", "sechs6", "Sechs6");
        assertEquals(screen.getString(R.string.validation_password_confirm), toast());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong old password passes the device checks, but the server refuses it, so an error
        // dialog shows, the screen stays open and the old password still works.
        change(root, "wrong-old", "heizoel2", "heizoel2");
        Dialog dialog = awaitDialog();
        assertEquals(screen.getString(R.string.dialog_error_change_password_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
        assertEquals(200, loginStatus("oilview1"));
    }
}

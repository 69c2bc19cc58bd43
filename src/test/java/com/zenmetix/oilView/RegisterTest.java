/*
 * Drives the registration form for network, GSM and IoT devices and checks its field checks, its
 * messages and where its links lead. openForm opens a fresh screen before each test and remembers
 * the default uncaught exception handler, and restoreHandler puts it back afterwards, so a handler
 * set while the screen runs does not stay for later tests. fillPerson supplies the shared personal
 * fields, each test adds its device fields and submits, and confirmSuccess proves the account
 * exists by asking the backend for a password reset on its address.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmetix.oilView.Activities.activity_register;
import com.zenmetix.oilView.Objects.apiPasswordWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    /**
     * Saved in openForm and put back in restoreHandler.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    private activity_register screen;
    private View root;

    @Before
    public void openForm() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        screen = open(activity_register.class);
        root = screen.getWindow().getDecorView();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    private void fillPerson(String email) {
        type(root, R.id.activity_register_email, email);
        type(root, R.id.activity_register_first_name, "Erika");
        type(root, R.id.activity_register_last_name, "Muster");
        type(root, R.id.activity_register_address_street, "Lindenweg");
        type(root, R.id.activity_register_address_street_number, "3");
        type(root, R.id.activity_register_address_postal_code, "80331");
        type(root, R.id.activity_register_address_city, "München");
    }

    private void submit() {
        root.findViewById(R.id.activity_register_sign_btn).performClick();
    }

    private String error(int id) {
        // String.valueOf yields "null" when the field has no error.
        return String.valueOf(((TextView) root.findViewById(id)).getError());
    }

    /** Waits for the success dialog, taps OK and checks the backend now knows the address. */
    private void confirmSuccess(String email) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.label_register_success_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The screen stays open while the success dialog shows and finishes only once OK is
        // tapped.
        assertFalse(screen.isFinishing());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(screen.isFinishing());
        // A reset request succeeds only for an address the backend knows, so this shows the
        // registration reached it.
        assertTrue(api().ResetPassword(new apiPasswordWrapper(email)).execute().isSuccessful());
    }

    @Test
    public void registersANetworkDeviceWithDealer() throws Exception {
        fillPerson("erika@example.com");
        type(root, R.id.activity_register_device_ident_code, "NET-4711");
        // Choosing a dealer reveals the dealer name field, which is then filled.
        root.findViewById(R.id.activity_register_dealer_yes).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.activity_register_dealer_holder).getVisibility());
        type(root, R.id.activity_register_dealer_name, "Heizöl Meyer");
        submit();
        confirmSuccess("erika@example.com");
    }

    @Test
    public void gsmTakesTheCountryFromAValidPhoneNumber() throws Exception {
        fillPerson("gsm@example.com");
        root.findViewById(R.id.activity_register_type_gsm).performClick();
        ViewGroup phone = root.findViewById(R.id.activity_register_device_cell_number);
        assertEquals(View.VISIBLE, phone.getVisibility());
        // The country starts empty and is meant to come from the phone number.
        assertEquals("", text(root, R.id.activity_register_address_country_code));
        EditText number = null;
        // The cell number view is a group, so its EditText is found by scanning the children; if
        // there are several, the last one wins.
        for (int i = 0; i < phone.getChildCount(); i++)
            if (phone.getChildAt(i) instanceof EditText) number = (EditText) phone.getChildAt(i);

        // 0151 alone is not a valid number, so no country is derived and the submit stops at the
        // mandatory country field without a dialog.
        number.setText("0151");
        submit();
        assertEquals(screen.getString(R.string.label_mandatory_field), error(R.id.activity_register_address_country_code));
        assertNull(ShadowDialog.getLatestDialog());

        number.setText("015112345678");
        // The full number yields DE at once, before any submit.
        assertEquals("DE", text(root, R.id.activity_register_address_country_code));
        // away to IoT and back keeps the number and so its country
        root.findViewById(R.id.activity_register_type_iot).performClick();
        root.findViewById(R.id.activity_register_type_gsm).performClick();
        assertEquals("DE", text(root, R.id.activity_register_address_country_code));
        submit();
        confirmSuccess("gsm@example.com");
    }

    @Test
    public void iotNeedsAndSendsTheThingName() throws Exception {
        fillPerson("iot@example.com");
        root.findViewById(R.id.activity_register_type_iot).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.activity_register_iot_name_holder).getVisibility());
        // IoT swaps the ident code field for a thing name, which must be filled before a submit
        // passes.
        assertEquals(View.GONE, root.findViewById(R.id.activity_register_device_ident_code_holder).getVisibility());
        submit();
        assertEquals(screen.getString(R.string.label_mandatory_field), error(R.id.activity_register_iot_name));

        type(root, R.id.activity_register_iot_name, "thing-ostsee-2");
        submit();
        confirmSuccess("iot@example.com");
    }

    @Test
    public void badFieldsAndServerRefusalAreReported() throws Exception {
        fillPerson("not-an-address");
        submit();
        // A bad address is marked on the email field and toasted as well.
        assertEquals(screen.getString(R.string.label_mandatory_field), error(R.id.activity_register_email));
        assertEquals(screen.getString(R.string.label_mandatory_field), ShadowToast.getTextOfLatestToast());

        fillPerson("new@example.com");
        type(root, R.id.activity_register_address_city, "");
        submit();
        // With a valid address the earlier email error is gone and the empty city is flagged
        // instead.
        assertNull(((TextView) root.findViewById(R.id.activity_register_email)).getError());
        assertEquals(screen.getString(R.string.label_mandatory_field), error(R.id.activity_register_address_city));

        fillPerson("demo@example.com");
        type(root, R.id.activity_register_device_ident_code, "NET-1");
        submit();
        // The backend refuses an address it already knows; its field name and message come through
        // in the toast, no dialog opens and the form stays.
        waitUntil(() -> "email_address : This email address is already registered."
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void privacyAndFeesOpenTheBrowserAndTheLinkBack() {
        root.findViewById(R.id.activity_register_disclaimer).performClick();
        // The disclaimer and fees links open ACTION_VIEW intents on URLs held in string resources,
        // while the already-registered link finishes the screen.
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(screen.getString(R.string.web_privacy), privacy.getDataString());

        root.findViewById(R.id.activity_register_fees).performClick();
        assertEquals(screen.getString(R.string.web_fees), shadowOf(screen).getNextStartedActivity().getDataString());

        root.findViewById(R.id.activity_register_already).performClick();
        assertTrue(screen.isFinishing());
    }
}

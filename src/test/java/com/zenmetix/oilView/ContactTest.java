/*
 * Tests the contact page reached from the dashboard. Each check fills all five inputs through send
 * and clicks the send button on the same activity, so every attempt overwrites the one before. A
 * valid form shows a bottom-sheet dialog and empties every input. A rejected form sets error text
 * on the failing field only, opens no dialog and keeps what was typed.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenmetix.oilView.Activities.activity_main;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ContactTest extends AppTest {

    /**
     * The title check confirms the contact page is showing before any of its views are looked up
     * by id.
     */
    private activity_main openContact() throws Exception {
        activity_main main = openDashboard();
        navigate(main, R.id.nav_contact);
        assertEquals(main.getString(R.string.menu_contact), main.getSupportActionBar().getTitle());
        return main;
    }

    /**
     * All five fields are typed before the click, so one call fully replaces the form; passing an
     * empty string leaves that field blank for the validation checks.
     */
    private static void send(activity_main main, String first, String last, String email, String subject, String content) {
        type(main.getWindow().getDecorView(), R.id.fragment_contact_firstname, first);
        type(main.getWindow().getDecorView(), R.id.fragment_contact_lastname, last);
        type(main.getWindow().getDecorView(), R.id.fragment_contact_email_input, email);
        type(main.getWindow().getDecorView(), R.id.fragment_contact_subject_input, subject);
        type(main.getWindow().getDecorView(), R.id.fragment_contact_content_input, content);
        main.findViewById(R.id.fragment_contact_send).performClick();
    }

    /**
     * Yields null when the field has no error. Callers wrap it in String.valueOf, so a missing
     * error reads "null" and fails the equals check instead of throwing.
     */
    private static CharSequence error(activity_main main, int id) {
        return ((TextView) main.findViewById(id)).getError();
    }

    @Test
    public void sentMessageShowsThePopupAndClearsTheForm() throws Exception {
        activity_main main = openContact();
        send(main, "Erika", "Muster", "erika@example.com", "Füllstand", "Der Tank meldet nichts mehr.");
        // The sheet appears asynchronously after the click, so the test waits until the latest
        // dialog is a bottom sheet before reading it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(main.getString(R.string.label_contact_message_title),
                ((TextView) sheet.findViewById(R.id.dialog_sheet_title)).getText().toString());
        assertEquals(main.getString(R.string.label_contact_message_content),
                ((TextView) sheet.findViewById(R.id.dialog_sheet_message)).getText().toString());
        // A successful send must leave each of the five inputs blank.
        for (int id : new int[]{R.id.fragment_contact_firstname, R.id.fragment_contact_lastname,
                R.id.fragment_contact_email_input, R.id.fragment_contact_subject_input, R.id.fragment_contact_content_input})
            assertEquals("", text(main.getWindow().getDecorView(), id));
    }

    @Test
    public void eachFieldIsCheckedBeforeSending() throws Exception {
        activity_main main = openContact();
        // A three-letter first name is rejected here, while the four-letter name passes on the
        // next send.
        send(main, "Eri", "Muster", "erika@example.com", "Betreff", "Text");
        assertEquals(main.getString(R.string.validation_first_name), String.valueOf(error(main, R.id.fragment_contact_firstname)));

        send(main, "Erik", "Mus", "erika@example.com", "Betreff", "Text");
        // The error on a field that now passes is cleared, so errors are recomputed on each
        // attempt rather than kept from the last one.
        assertNull(error(main, R.id.fragment_contact_firstname));
        assertEquals(main.getString(R.string.validation_last_name), String.valueOf(error(main, R.id.fragment_contact_lastname)));

        // An address whose domain has no dot suffix is rejected.
        send(main, "Erik", "Muster", "erika@example", "Betreff", "Text");
        assertEquals(main.getString(R.string.validation_email), String.valueOf(error(main, R.id.fragment_contact_email_input)));

        send(main, "Erik", "Muster", "erika@example.com", "", "Text");
        assertEquals(main.getString(R.string.validation_subject), String.valueOf(error(main, R.id.fragment_contact_subject_input)));

        send(main, "Erik", "Muster", "erika@example.com", "Betreff", "");
        assertEquals(main.getString(R.string.validation_content), String.valueOf(error(main, R.id.fragment_contact_content_input)));

        // After five rejected sends no dialog was ever shown, and the first name still holds its
        // typed value, which a successful send would have cleared.
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Erik", text(main.getWindow().getDecorView(), R.id.fragment_contact_firstname));
    }
}

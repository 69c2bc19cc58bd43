/*
 * Drives the facility link editor from the dashboard and checks both the form and what the backend
 * stored. Each test opens the editor from a dashboard row through openLinks, which also keeps the
 * activity in main for string lookups and for confirmSaved. Edits go through the form, and a
 * submit or a link switch runs its checks. A good save shows a dialog whose OK returns to the
 * dashboard, after which storedLink re-reads the facilities from the backend to prove the stored
 * values. Row 0 leads to a facility with a single link choice, row 1 to one with three links and
 * tank fields.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Model.links;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LinkEditTest extends AppTest {

    /**
     * Set by openLinks, which every test calls first; confirmSaved and the resource string lookups
     * depend on it.
     */
    private activity_main main;

    /** Opens the dashboard and taps the links button of a row; returns the screen's root view. */
    private View openLinks(int row) throws Exception {
        main = openDashboard();
        // idle runs after the click so that the screen it opens is in place before the root view
        // is handed back.
        row(main, row).findViewById(R.id.row_setting_facility_edit_links).performClick();
        idle();
        return main.getWindow().getDecorView();
    }

    private static String error(View form, int id) {
        // String.valueOf turns a field with no error into the text "null", so a comparison against
        // a message fails instead of throwing.
        return String.valueOf(((TextView) form.findViewById(id)).getError());
    }

    /** Confirms the success dialog and waits for the dashboard to be back. */
    private void confirmSaved() throws Exception {
        // The latest dialog may not exist yet or may lack the OK view, so the wait goes on until
        // it carries dialog_ok; only then is it the success dialog checked below.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.label_facility_edit_success_title), text(done.getWindow().getDecorView(), R.id.dialog_title));
        done.findViewById(R.id.dialog_ok).performClick();
        idle();
        // Waiting for the facilities list means the dashboard is back before the caller reads rows
        // or the backend.
        waitUntil(() -> main.findViewById(R.id.fragment_facilities_recycler) != null);
    }

    private static links storedLink(int facilityIndex, int device, int link) throws Exception {
        // Fetches the facilities fresh from the backend on each call, so the result reflects what
        // the save stored rather than what the form shows; the three indices pick facility, device
        // and link in that order.
        return api().GetFacilities().execute().body().facilities.get(facilityIndex).getDevices().get(device).getLinks().get(link);
    }

    @Test
    public void iotLinkIsSavedWithAnUpperLimitFrom1To100() throws Exception {
        // Row 0's facility shows only the first link choice and no tank form, and its stored name,
        // capacity 3000 and upper limit 95 are prefilled.
        View form = openLinks(0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.fragment_link_edit_link_1).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.fragment_link_edit_link_2).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.fragment_link_edit_link_4).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tank_form_item).getVisibility());
        assertEquals("Heizöltank", text(form, R.id.fragment_link_edit_name));
        assertEquals("3000", text(form, R.id.fragment_link_edit_capacity));
        assertEquals("95", text(form, R.id.fragment_link_edit_upper_limit_value));

        type(form, R.id.fragment_link_edit_name, "Heizöl Keller");
        type(form, R.id.fragment_link_edit_capacity, "3200");
        // Both values just outside 1 to 100 must be refused with the range error, so 0 and 101 are
        // each submitted before 100 passes.
        for (String outside : new String[]{"0", "101"}) {
            type(form, R.id.fragment_link_edit_upper_limit_value, outside);
            form.findViewById(R.id.fragment_link_edit_submit).performClick();
            assertEquals(main.getString(R.string.label_error_range), error(form, R.id.fragment_link_edit_upper_limit_value));
        }
        // No dialog yet shows that neither refused submit reached the save.
        assertNull(ShadowDialog.getLatestDialog());
        type(form, R.id.fragment_link_edit_upper_limit_value, "100");
        form.findViewById(R.id.fragment_link_edit_submit).performClick();
        confirmSaved();
        // The dashboard row shows the new name only once its reload finishes, so this waits rather
        // than reading at once.
        waitUntil(() -> text(main.findViewById(R.id.fragment_facilities_recycler), R.id.row_facility_progress_name).equals("Heizöl Keller"));

        links saved = storedLink(0, 0, 0);
        assertEquals("Heizöl Keller", saved.getName());
        assertEquals(3200, saved.getCapacityInt());
        assertEquals(100, saved.getUpperLimit());
    }

    @Test
    public void ampLinkSendsTankFormHeightAndDensity() throws Exception {
        // Row 1's facility offers a fourth link choice and a tank form, prefilled with height
        // 1600, density 840 and the second tank form entry.
        View form = openLinks(1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.fragment_link_edit_link_4).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tank_form_item).getVisibility());
        assertEquals("1600", text(form, R.id.fragment_link_tank_height_value));
        assertEquals("840", text(form, R.id.fragment_link_content_density_value));
        Spinner tankForm = form.findViewById(R.id.fragment_link_edit_tank);
        assertEquals(1, tankForm.getSelectedItemPosition());

        // 1202 has three links, so there is no fourth to load
        form.findViewById(R.id.fragment_link_edit_link_4).performClick();
        // Tapping a link that does not exist only shows a toast and leaves the first link's data
        // in the form.
        assertEquals(main.getString(R.string.error_unsupported_link), ShadowToast.getTextOfLatestToast());
        assertEquals("Diesel Hoftankstelle", text(form, R.id.fragment_link_edit_name));
        form.findViewById(R.id.fragment_link_edit_link_1).performClick();

        // the third link has no content yet, so none is chosen for it
        Spinner content = form.findViewById(R.id.fragment_link_edit_content);
        form.findViewById(R.id.fragment_link_edit_link_3).performClick();
        assertEquals("Eingang 2", text(form, R.id.fragment_link_edit_name));
        assertEquals(0, content.getSelectedItemPosition());
        form.findViewById(R.id.fragment_link_edit_link_1).performClick();
        assertEquals("Diesel Hoftankstelle", text(form, R.id.fragment_link_edit_name));

        // Spinner position 2 is expected back as geometry 2 in the stored config, next to the
        // typed height 1750 and density 845.
        tankForm.setSelection(2);
        type(form, R.id.fragment_link_tank_height_value, "1750");
        type(form, R.id.fragment_link_content_density_value, "845");
        form.findViewById(R.id.fragment_link_edit_submit).performClick();
        confirmSaved();

        links saved = storedLink(1, 0, 0);
        assertEquals(2, saved.config.geometry);
        assertEquals(1750, saved.getTankHeight());
        assertEquals(845, saved.getContentDensity());
    }

    @Test
    public void switchingLinksAsksOnlyWhenTheFormWasEdited() throws Exception {
        View form = openLinks(1);
        // With nothing edited, switching links loads the other link at once without a prompt.
        form.findViewById(R.id.fragment_link_edit_link_2).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Heizöl Halle", text(form, R.id.fragment_link_edit_name));

        // discarding the edit loads the chosen link
        type(form, R.id.fragment_link_edit_name, "Halle Ost");
        form.findViewById(R.id.fragment_link_edit_link_1).performClick();
        // After an edit, switching asks first; the negative button drops the edit and loads the
        // chosen link.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Diesel Hoftankstelle", text(form, R.id.fragment_link_edit_name));

        // an edited density alone asks too
        type(form, R.id.fragment_link_content_density_value, "845");
        form.findViewById(R.id.fragment_link_edit_link_2).performClick();
        AlertDialog densityPrompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each switch builds its own prompt, so the earlier dialog cannot stand in for this one.
        assertNotSame(prompt, densityPrompt);
        densityPrompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        form.findViewById(R.id.fragment_link_edit_link_1).performClick();
        // Back on the first link the stored 840 shows again, so the typed 845 was discarded.
        assertEquals("840", text(form, R.id.fragment_link_content_density_value));

        // a save that the form refuses stays on its link, and the other link can still be chosen
        type(form, R.id.fragment_link_edit_upper_limit_value, "0");
        form.findViewById(R.id.fragment_link_edit_link_2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.label_error_range), error(form, R.id.fragment_link_edit_upper_limit_value));
        assertTrue(((RadioButton) form.findViewById(R.id.fragment_link_edit_link_1)).isChecked());
        type(form, R.id.fragment_link_edit_upper_limit_value, "90");

        // saving it keeps it on the link it was made on
        type(form, R.id.fragment_link_edit_capacity, "5200");
        form.findViewById(R.id.fragment_link_edit_link_2).performClick();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.error_unsaved_changes_title),
                String.valueOf(((TextView) second.findViewById(androidx.appcompat.R.id.alertTitle)).getText()));
        // Saving from the prompt stores 5200 on facility 1's first device; that facility's second
        // device keeps its own link name, so the save landed on the link the edit was made on.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirmSaved();
        assertEquals(5200, storedLink(1, 0, 0).getCapacityInt());
        assertEquals("Heizöl Halle", storedLink(1, 1, 0).getName());
    }

    @Test
    public void savedLinkStaysOnTheDashboardWhenTheReloadFails() throws Exception {
        View form = openLinks(0);
        type(form, R.id.fragment_link_edit_name, "Heizöl Keller");
        form.findViewById(R.id.fragment_link_edit_submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        // The backend is stopped only after the save succeeded, so the dashboard reload that
        // follows OK cannot reach it and ends in a toast.
        stopBackend();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Even with the reload failed, the row must show the name that was saved.
        assertEquals("Heizöl Keller", text(main.findViewById(R.id.fragment_facilities_recycler), R.id.row_facility_progress_name));
    }
}

/*
 * Tests the facility edit form and the recreation of the edit pages. The form opens filled with
 * the first facility's data and stops on an emptied mandatory field. It takes new text and a
 * country picked from a list dialog, then saves. After the success dialog is confirmed, the
 * dashboard reloads, and the api returns the saved values. A second test opens each edit page in
 * turn, recreates the activity through its controller, and expects the dashboard to load again.
 */
package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Model.facility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class FacilityEditTest extends AppTest {

    /**
     * Searches depth first for the first ListView under view and returns null if there is none.
     * This lets the test find the country list inside the picker dialog without knowing the
     * dialog's layout.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void editedFacilityIsSavedAndTheDashboardReloads() throws Exception {
        activity_main main = openDashboard();
        row(main, 0).findViewById(R.id.row_setting_facility_edit).performClick();
        idle();
        View form = main.getWindow().getDecorView();
        // The form opens filled from row 0's facility, with the country shown as its two-letter
        // code.
        assertEquals("Ferienhaus Ostsee", text(form, R.id.fragment_facility_edit_name));
        assertEquals("DE", text(form, R.id.fragment_facility_edit_country));

        // an emptied field stops the form there
        type(form, R.id.fragment_facility_edit_postal, "");
        form.findViewById(R.id.fragment_facility_edit_submit).performClick();
        // The emptied field gets the mandatory-field error, and the test continues on the same
        // form.
        assertEquals(main.getString(R.string.label_mandatory_field),
                String.valueOf(((TextView) form.findViewById(R.id.fragment_facility_edit_postal)).getError()));

        type(form, R.id.fragment_facility_edit_name, "Ferienhaus Rügen");
        type(form, R.id.fragment_facility_edit_street, "Dünenweg");
        type(form, R.id.fragment_facility_edit_postal, "18609");
        type(form, R.id.fragment_facility_edit_city, "Binz");
        form.findViewById(R.id.fragment_facility_edit_country_picker).performClick();
        ListView countries = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The country name comes from the JVM default locale, so it matches only if the picker
        // labels countries in that same locale. The loop clicks every matching position, after
        // which the field holds the code "AT".
        String austria = new Locale("", "AT").getDisplayCountry();
        for (int i = 0; i < countries.getCount(); i++)
            if (austria.equals(countries.getItemAtPosition(i))) countries.performItemClick(null, i, i);
        assertEquals("AT", text(form, R.id.fragment_facility_edit_country));
        // Toggling public access is checked later through public_url_access_enabled on the first
        // device.
        form.findViewById(R.id.fragment_facility_enable_public_status).performClick();
        form.findViewById(R.id.fragment_facility_edit_submit).performClick();

        // The picker dialog may still be the latest until the save finishes. Waiting for a dialog
        // that has dialog_title picks out the success dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.label_facility_edit_success_title), text(done.getWindow().getDecorView(), R.id.dialog_title));
        done.findViewById(R.id.dialog_ok).performClick();
        // dialog_ok dismisses the success dialog.
        assertFalse(done.isShowing());

        idle();
        RecyclerView reloaded = main.findViewById(R.id.fragment_facilities_recycler);
        // After the reload, the row title shows street and city. The new name is still searchable,
        // so "rügen" leaves exactly one row.
        waitUntil(() -> reloaded.findViewHolderForAdapterPosition(0) != null
                && text(reloaded.findViewHolderForAdapterPosition(0).itemView, R.id.row_setting_facility_name_title).equals("Dünenweg - Binz"));
        ((SearchView) main.findViewById(R.id.fragment_facilities_filter_input)).setQuery("rügen", false);
        waitUntil(() -> reloaded.getAdapter().getItemCount() == 1);

        // Reading back through the api confirms the changes were stored, not just shown.
        facility saved = api().GetFacilities().execute().body().facilities.get(0);
        assertEquals("Ferienhaus Rügen", saved.getName());
        assertEquals("18609", saved.getPostalCode());
        assertEquals("AT", saved.getCountryCode());
        assertTrue(saved.getDevices().get(0).config.public_url_access_enabled);
    }

    @Test
    public void editPagesSurviveTheScreenBeingRecreated() throws Exception {
        // signIn plus an ActivityController is used instead of openDashboard so the activity can
        // be recreated.
        signIn();
        ActivityController<activity_main> screen = Robolectric.buildActivity(activity_main.class).setup();
        for (int button : new int[]{R.id.row_setting_facility_edit, R.id.row_setting_facility_edit_links}) {
            // The activity is fetched again from the controller on each pass, because recreate
            // replaces the instance the previous pass used.
            activity_main main = screen.get();
            waitUntil(() -> String.valueOf(main.getSupportActionBar().getTitle()).endsWith("[3]"));
            row(main, 0).findViewById(button).performClick();
            idle();
            screen.recreate();
            idle();
        }
        activity_main recreated = screen.get();
        // The last recreation starts on the link edit page; the test waits until the dashboard
        // title shows the three facilities again.
        waitUntil(() -> String.valueOf(recreated.getSupportActionBar().getTitle()).endsWith("[3]"));
    }
}

package com.zenmetix.oilView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Helpers.DeviceHelper;

import org.junit.Test;

public class DashboardTest extends AppTest {

    @Test
    public void listsTheFacilitiesAndSearchesThem() throws Exception {
        activity_main main = openDashboard();
        RecyclerView list = main.findViewById(R.id.fragment_facilities_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, DeviceHelper.getInstance().getFacilityLocations(main).size());

        View filter = main.findViewById(R.id.fragment_facilities_filter_spinner_holder);
        main.findViewById(R.id.fragment_facilities_filter_toggle).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
        ((SearchView) main.findViewById(R.id.fragment_facilities_filter_input)).setQuery("müller", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        ((SearchView) main.findViewById(R.id.fragment_facilities_filter_input)).setQuery("", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }
}

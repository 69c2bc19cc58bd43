/*
 * Lists facilities for the settings area in a searchable RecyclerView, with each row wired to the
 * two edit callbacks given to init. On the first view it fetches facilities through
 * API_HANLDER.GetFacilities, saves their locations with facility.saveFacilitiesLocation and hands
 * the list to FacilityAdapter. Later view creations on the same instance reuse the cached
 * facilities field instead of fetching again. Search text is passed to the adapter's filter on
 * every change and submit. The facilities field, the adapter and the countries list of distinct
 * country codes are shared state that filldata rebuilds.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Adapter.FacilityAdapter;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Interfaces.DelegateCall;
import com.zenmetix.oilView.Model.facilitiesWrapper;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.Objects.apiResponse;
import com.zenmetix.oilView.R;

import java.util.ArrayList;
import java.util.List;

public class fragment_setting_facility extends _FragmentWrapper<facility> {

    private View rootView;
    private FacilityAdapter adapter;

    private List<facility> facilities;
    private final List<String> countries = new ArrayList<>();
    private DelegateCall<facility> onFacilityEdit;
    private DelegateCall<facility> onFacilityLinkEdit;

    /**
     * The callbacks are held only in fields, not in the arguments bundle, so they exist only on
     * instances built through this method.
     */
    public static fragment_setting_facility init(DelegateCall<facility> onFacilityEdit, DelegateCall<facility> onFacilityLinkEdit) {
        fragment_setting_facility fragment = new fragment_setting_facility();

        fragment.onFacilityEdit = onFacilityEdit;
        fragment.onFacilityLinkEdit = onFacilityLinkEdit;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_facilities, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        SetupView();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.title_facilities);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setData(facility obj) {

    }

    private void SetupView() {
        SearchView filterInput = rootView.findViewById(R.id.fragment_setting_facilities_filter_input);
        filterInput.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!TextUtils.isEmpty(query)) {
                    filterList(query);
                    return true;
                }
                // Reached only for an empty query, so this evaluates to false.
                return !TextUtils.isEmpty(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!TextUtils.isEmpty(newText)) {
                    // A non-empty change filters at once and reports the event as handled.
                    filterList(newText);
                    return true;
                }
                // an emptied box shows the whole list again
                filterList(newText);
                return false;
            }
        });

        // Rows open the edit pages; this page has no details or map to open.
        adapter = new FacilityAdapter(getContext(), new ArrayList<>(), null, onFacilityEdit, onFacilityLinkEdit, location -> null);

        RecyclerView recyclerView = rootView.findViewById(R.id.fragment_setting_facilities_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Null only until filldata first runs, so a recreated view on a kept instance reuses the
        // list and skips the network call.
        if (facilities == null)
            FetchData();
        else
            filldata(facilities);
    }

    /**
     * Filtering is done entirely by the adapter's Filter; this only forwards the text.
     */
    private void filterList(String query) {
        adapter.getFilter().filter(query);
    }

    private void FetchData() {
        new API_HANLDER().GetFacilities(getActivity(), this, new AsyncCallBack<facilitiesWrapper, String>() {
            @Override
            public void OnStart() {
                ShowProgress(true);
            }

            @Override
            public void OnCompleted(facilitiesWrapper data) {
                ShowProgress(false);
                // On a null answer the list is left as is and facilities stays null, so the next
                // SetupView fetches again.
                if (data == null)
                    return;

                // Locations are saved before the list is shown; requireContext throws if the
                // fragment is no longer attached when the answer arrives.
                facility.saveFacilitiesLocation(data.facilities, requireContext());
                filldata(data.facilities);
            }

            @Override
            public void OnFailed(String error) {
                ShowProgress(false);
                // A transport failure's message is no JSON and is only shown.
                try {
                    apiResponse response = UtilsHelper.getInstance().fromJson(error, apiResponse.class);
                    response.isTokenError();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs whether or not the parse above succeeded, so the raw error text is what the
                // user sees.
                ShowErrorMessage(error);
            }
        });
    }

    private void ShowErrorMessage(String error) {
        MessageHelper.getInstance().showErrorToast(getContext(), error);
    }

    private void filldata(List<facility> data) {
        // A null list becomes an empty one so the adapter and fillCountrySpinner can always
        // iterate; the field and the adapter receive the same reference here.
        facilities = data == null ? new ArrayList<>() : data;
        adapter.setData(facilities);
        fillCountrySpinner();
    }

    /**
     * Rebuilds countries as distinct codes in first-seen order, e.g. codes DE, AT, DE give [DE,
     * AT]; each contains check scans the list, and a null code can be kept once.
     */
    private void fillCountrySpinner() {
        countries.clear();

        for (facility fac : facilities) {
            String country = fac.getCountryCode();
            if (!countries.contains(country)) {
                countries.add(country);
            }
        }
    }

    /**
     * Same loader handling as elsewhere: a missing loader include is skipped, otherwise bar and
     * container share one visibility.
     */
    private void ShowProgress(boolean show) {
        View loaderView = rootView.findViewById(R.id.loaderView);
        if (loaderView == null)
            return;

        ProgressBar progressBar = loaderView.findViewById(R.id.rotateloading);
        if (progressBar != null)
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        loaderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

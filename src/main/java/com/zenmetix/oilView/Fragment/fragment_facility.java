/*
 * Lists facilities fetched from the API in a RecyclerView, with a search filter and a collapsible
 * filter panel. init stores three callbacks. onViewCreated runs SetupView, which builds the
 * adapter and either fetches or reuses the cached facilities list, and then fetches again when the
 * RELOAD argument is true. A successful fetch saves the facility locations through
 * facility.saveFacilitiesLocation and passes the list to filldata. filldata caches the list in
 * facilities, hands it to the adapter and writes the count into the action bar title. Adapter
 * callbacks open details through onFacilityClicked or open a map link for a location.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Adapter.FacilityAdapter;
import com.zenmetix.oilView.Constants;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Interfaces.DelegateCall;
import com.zenmetix.oilView.Interfaces.OnFacilitySelected;
import com.zenmetix.oilView.Model.FacilityLocation;
import com.zenmetix.oilView.Model.facilitiesWrapper;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.Objects.apiResponse;
import com.zenmetix.oilView.R;

import java.util.ArrayList;
import java.util.List;

public class fragment_facility extends _FragmentWrapper<facility> {

    /**
     * These three callbacks are set only by init. A fragment built another way has them null; only
     * onFacilityClicked is null-checked before use.
     */
    private DelegateCall<facility> onFacilityEdit;
    private DelegateCall<facility> onFacilityLinkEdit;
    private OnFacilitySelected onFacilityClicked;

    public static fragment_facility init(OnFacilitySelected onFacilityClicked, DelegateCall<facility> onFacilityEdit, DelegateCall<facility> onFacilityLinkEdit) {
        fragment_facility fragment = new fragment_facility();
        fragment.onFacilityEdit = onFacilityEdit;
        fragment.onFacilityLinkEdit = onFacilityLinkEdit;
        fragment.onFacilityClicked = onFacilityClicked;
        return  fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facilities, container, false);
    }

    /**
     * The panel that toggleFilterView shows and hides. Its visibility is the only open or closed
     * state.
     */
    private View filterView;
    private View iconView;
    private View rootView;

    private FacilityAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        SetupView();

        // The caller must supply arguments. A true RELOAD fetches again even after SetupView has
        // shown cached data.
        if(getArguments().getBoolean(Constants.RELOAD)){
            FetchData();
        }
    }

    private void SetupView(){

        // The adapter starts with an empty list and is filled later by filldata. The item-click
        // and map lambdas wrap ToDetails and showOnMap, and both return null.
        adapter = new FacilityAdapter(getContext(), new ArrayList<>(), (selected) -> ToDetails(selected), onFacilityEdit, onFacilityLinkEdit, location -> showOnMap(location));

        filterView = rootView.findViewById(R.id.fragment_facilities_filter_spinner_holder);
        iconView   = rootView.findViewById(R.id.fragment_facilities_filter_toggle_icon);

        rootView.findViewById(R.id.fragment_facilities_filter_toggle).setOnClickListener(view -> toggleFilterView(view));
        ((SearchView)rootView.findViewById(R.id.fragment_facilities_filter_input)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(!TextUtils.isEmpty(query)){
                    filterList(query); return true;
                }
                if(TextUtils.isEmpty(query)){
                    filldata(facilities);
                }

                return  !TextUtils.isEmpty(query);

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the search box puts the full cached facilities list back into the
                // adapter instead of filtering it.
                if(!TextUtils.isEmpty(newText)){
                    filterList(newText);
                    return true;
                }
                if(TextUtils.isEmpty(newText)){
                    filldata(facilities);
                }
                return false;
            }
        });

        ((RecyclerView)rootView.findViewById(R.id.fragment_facilities_recycler)).setAdapter(adapter);

        // facilities lasts as long as this fragment instance, so a recreated view reuses the list
        // without a request. Only a null list triggers a fetch.
        if(facilities == null) FetchData(); else filldata(facilities);
    }

    private FacilityLocation showOnMap(FacilityLocation destination){
        if(destination == null) return null;
        // With lat "1.5" and lng "2.5", the link ends in q=loc:1.5,2.5.
        String uri = "http://maps.google.com/maps?q=loc:" + destination.lat + "," + destination.lng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        // prefer the Google Maps app, fall back to any handler of the link
        intent.setPackage("com.google.android.apps.maps");
        // A null resolution means no activity in the maps package handles the link. The intent is
        // rebuilt without a package so any handler of the link can open it.
        if (intent.resolveActivity(requireActivity().getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }

        startActivity(intent);

        return null;
    }

    private void filterList(String query){
        adapter.getFilter().filter(query);
    }

    private void toggleFilterView(View view){
        // Open means the panel is VISIBLE. Closing hides it and sets the icon rotation to 0;
        // opening shows it and turns the icon 180 degrees.
        boolean isOpened = filterView.getVisibility() == View.VISIBLE;
        if(isOpened){
            filterView.setVisibility(View.GONE);
            iconView.setRotation(0);
        }
        else {
            filterView.setVisibility(View.VISIBLE);
            iconView.setRotation(180);
        }
    }

    private facility ToDetails(facility data){
        if(onFacilityClicked != null){
            // Finds the position of the clicked item by comparing ids with == over the adapter's
            // full data. For ids [4, 7, 9] and a clicked id of 7, the index is 1. With no match,
            // the index equals the list size.
            int selectedIndex = 0;
            for(facility item : adapter.getAlldata()) {
                if(item.id == data.id) break;
                selectedIndex++;
            }

            onFacilityClicked.OnSelect(adapter.getAlldata(), selectedIndex);
        }


        return null;
    }


    @Override
    public void setData(facility data) {
    }

    private List<facility> facilities;

    private void FetchData(){
        new API_HANLDER().GetFacilities(getActivity(),this, new AsyncCallBack<facilitiesWrapper, String>() {
            @Override
            public void OnStart() {
                ShowProgress(true);
            }

            @Override
            public void OnCompleted(facilitiesWrapper result) {
                ShowProgress(false);

                if(result != null){
                    // A null result leaves the shown list unchanged; the loader has already been
                    // hidden.
                    facility.saveFacilitiesLocation(result.facilities, requireContext());
                    filldata(result.facilities);
                }

            }

            @Override
            public void OnFailed(String error) {
                ShowProgress(false);
                // error is parsed as apiResponse JSON, and isTokenError runs before the toast is
                // shown. A transport failure's message is no JSON and is only shown.
                try {
                    UtilsHelper.getInstance().fromJson(error,apiResponse.class).isTokenError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShowErrorMessage(error);
            }
        });
    }

    private void ShowErrorMessage(String error){
        MessageHelper.getInstance().showErrorToast(getContext(),error);
    }

    private void filldata(List<facility> list){
        // A null list becomes an empty list, so the adapter gets a list and the title shows a
        // count of 0.
        if(list == null){
            list = new ArrayList<>();
        }
        facilities = list;
        adapter.setData(facilities);

        FragmentActivity activity = getActivity();

        // For 12 facilities the title becomes the facilities title followed by " [12]".
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(String.format("%s [%d]", getString(R.string.title_facilities), list.size()));
        }
    }

    private void ShowProgress(boolean show){

        View loader = rootView.findViewById(R.id.loaderView);
        if(loader == null) return;

        ProgressBar progressBar = loader.findViewById(R.id.rotateloading);
        // The progress bar is null-checked here before use, and the loader container is still
        // toggled either way.
        if(progressBar!= null) progressBar.setVisibility(show ? View.VISIBLE :View.GONE);

        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTitle(Context context) {
        // This is the only wrapper shown here that returns a real title: the facilities string.
        return context.getString(R.string.title_facilities);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}

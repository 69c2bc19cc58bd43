/*
 * Lets the user edit a facility's name, address, country and public status page flag, then send
 * the changes to the server. onViewCreated fills the fields from the facility, wires the country
 * picker and only then reveals the submit button. submitData checks each field in turn and builds
 * a request from the trimmed values and the checkbox. It then calls API_HANLDER's
 * UpdateSettingFacility, and after a success dialog the facility is marked updated and the
 * completion callback gets true.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Helpers.ValidatorHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Interfaces.DelegateCall;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.Objects.apiResponse;
import com.zenmetix.oilView.Objects.apiSettingFacilityUpdate;
import com.zenmetix.oilView.R;
import com.mukesh.countrypicker.CountryPicker;

public class fragment_facility_edit extends _FragmentWrapper
{
    /**
     * Invoked with true from the success dialog. No other call to it appears in this class.
     */
    DelegateCall<Boolean> onCompleted;
    /**
     * Source of the form's starting values and of the id sent with the update. It is marked
     * updated after a successful save.
     */
    facility facility;

    private View rootView;
    private AppCompatCheckBox enableStatusPageCheckBox;
    /**
     * The facility and callback go into plain fields, not the arguments bundle. The facility is
     * saved as JSON in onSaveInstanceState and read back in onCreateView; the callback is not.
     */
    public static fragment_facility_edit init(facility facility, DelegateCall<Boolean> onCompleted)
    {
        fragment_facility_edit fragment = new fragment_facility_edit();
        fragment.facility = facility;
        fragment.onCompleted = onCompleted;
        return fragment;
    }

    @Override
    public String getTitle(Context ctx)
    {
        // No title string is returned. Instead, fillData sets the activity title to the facility
        // name when the host is activity_main.
        return null;
    }

    private final String KEY_FACILITY_DATA = "FACILITY_DATA";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Saved JSON, when present, replaces the facility handed to init. Otherwise the field set
        // by init is kept.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_FACILITY_DATA) != null)
            facility = UtilsHelper.getInstance().fromJson(savedInstanceState.getString(KEY_FACILITY_DATA), facility.class);
        return inflater.inflate(R.layout.fragment_facility_edit, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(KEY_FACILITY_DATA, UtilsHelper.getInstance().toJson(facility));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        rootView = view;
        setupView();
    }


    private void setupView()
    {
        // Submit stays hidden until fillData has filled the fields and attached its click
        // listener, and fillData then shows it again.
        rootView.findViewById(R.id.fragment_facility_edit_submit).setVisibility(View.GONE);
        enableStatusPageCheckBox = rootView.findViewById(R.id.fragment_facility_enable_public_status);
        fillData();
    }


    private void fillData()
    {
        // The title changes only when the host is activity_main. Other hosts are left alone.
        if(getActivity() instanceof activity_main)
            ((activity_main) getActivity()).updateTitle(facility.getName());

        // The checkbox reflects the first device's config only, and stays off without a device.
        enableStatusPageCheckBox.setChecked(!facility.getDevices().isEmpty() && facility.getDevices().get(0).config.public_url_access_enabled);

        ((TextView)rootView.findViewById(R.id.fragment_facility_edit_name)).setText(facility.getName());
        ((TextView)rootView.findViewById(R.id.fragment_facility_edit_street)).setText(facility.getStreet());
        ((TextView)rootView.findViewById(R.id.fragment_facility_edit_street_number)).setText(facility.getStreetNumber());
        ((TextView)rootView.findViewById(R.id.fragment_facility_edit_postal)).setText(facility.getPostalCode());
        ((TextView)rootView.findViewById(R.id.fragment_facility_edit_city)).setText(facility.getCity());
        ((TextView)rootView.findViewById(R.id.fragment_facility_edit_country)).setText(facility.getCountryCode());


        // The picker writes the chosen country's code into the same country field that submitData
        // validates.
        rootView.findViewById(R.id.fragment_facility_edit_country_picker).setOnClickListener(v->selectCountry());
        rootView.findViewById(R.id.fragment_facility_edit_submit).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.fragment_facility_edit_submit).setOnClickListener(v->submitData());
    }


    private void selectCountry()
    {
        CountryPicker.Builder b = new CountryPicker.Builder();
        b.with(getContext())
                .canSearch(true).listener(country -> {
            if(country!=null)
                ((TextView)rootView.findViewById(R.id.fragment_facility_edit_country)).setText(country.getCode());
        });
        CountryPicker picker = b.build();
        picker.showDialog(getActivity());
    }

    private void submitData()
    {
        TextView name = rootView.findViewById(R.id.fragment_facility_edit_name);
        TextView street = rootView.findViewById(R.id.fragment_facility_edit_street);
        TextView streetNumber = rootView.findViewById(R.id.fragment_facility_edit_street_number);
        TextView postalCode = rootView.findViewById(R.id.fragment_facility_edit_postal);
        TextView city = rootView.findViewById(R.id.fragment_facility_edit_city);
        TextView country = rootView.findViewById(R.id.fragment_facility_edit_country);

        ValidatorHelper helper = ValidatorHelper.getInstance();

        // Fields are checked from top to bottom, and the first invalid one stops submission with a
        // toast, an error animation and an inline error. Each field that passes has its old error
        // cleared, so errors from an earlier attempt go away as they are fixed.
        if(!helper.isValidString(name.getText().toString()))
        {
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(name,null,false);
            name.setError(getString(R.string.label_mandatory_field));
            return;
        }
        name.setError(null);
        if(!helper.isValidString(street.getText().toString()))
        {
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(street,null,false);
            street.setError(getString(R.string.label_mandatory_field));
            return;
        }
        street.setError(null);
        if(!helper.isValidString(streetNumber.getText().toString()))
        {
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(streetNumber,null,false);
            streetNumber.setError(getString(R.string.label_mandatory_field));
            return;
        }
        streetNumber.setError(null);

        if(!helper.isValidString(postalCode.getText().toString()))
        {
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(postalCode,null,false);
            postalCode.setError(getString(R.string.label_mandatory_field));
            return;
        }
        postalCode.setError(null);

        if(!helper.isValidString(city.getText().toString()))
        {
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(city,null,false);
            city.setError(getString(R.string.label_mandatory_field));
            return;
        }
        city.setError(null);

        if(!helper.isValidString(country.getText().toString()))
        {
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(country,null,false);
            country.setError(getString(R.string.label_mandatory_field));
            return;
        }
        country.setError(null);

        // Values are trimmed only here, after validation has run on the untrimmed text. The
        // checkbox state is sent as the public status flag.
        apiSettingFacilityUpdate obj = new apiSettingFacilityUpdate(
                name.getText().toString().trim(),
                street.getText().toString().trim(),
                streetNumber.getText().toString().trim(),
                postalCode.getText().toString().trim(),
                city.getText().toString().trim(),
                country.getText().toString().trim(),
                enableStatusPageCheckBox.isChecked());

        // Progress is shown in OnStart and hidden in both OnCompleted and OnFailed, so the loader
        // never stays up after a reply.
        new API_HANLDER().UpdateSettingFacility(getActivity(),this,facility.id, obj,new AsyncCallBack<apiResponse, String>() {
            @Override
            public void OnStart() {
                ShowProgress(true);
            }

            @Override
            public void OnCompleted(apiResponse response) {

                ShowProgress(false);
                // A null response gets the general error message, while a response that reports
                // failure gets the failed-registration message.
                if(response==null)
                {
                    showMessageError(getString(R.string.error_general));
                    return;
                }
                if(response.isSuccess())
                {
                    // The facility is marked updated and the callback fired only from inside the
                    // dialog's callback, not as soon as the response arrives.
                    MessageHelper.getInstance().ShowDialogMessage(getContext(), getString(R.string.label_facility_edit_success_title),"",false,(ok)->{
                        facility.setUpdated(true);
                        onCompleted.Invoke(true);
                        return null;
                    });
                }
                else {
                    showMessageError(getString(R.string.label_register_failed));
                }

            }

            @Override
            public void OnFailed(String error) {

                ShowProgress(false);
                showMessageError(error);

            }

        });
    }

    private void ShowProgress(boolean show)
    {
        // Returns quietly when the layout has no loader view. Otherwise it shows or hides the
        // inner spinner and its container together.
        View loadingview = rootView.findViewById( R.id.loaderView);
        if(loadingview == null)
            return;
        ProgressBar loading = loadingview.findViewById( R.id.rotateloading);
        if(loading !=null)
            loading.setVisibility(show ?View.VISIBLE :View.GONE);
        loadingview.setVisibility(show ?View.VISIBLE :View.GONE);
    }

    private void showMessageError(String message)
    {
        MessageHelper.getInstance().showErrorToast(getContext(),message);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Does nothing, because this fragment takes its facility only from init or from saved state.
     */
    @Override
    public void setData(Object data) {

    }
}

/*
 * Shows the signed-in user's profile. After the view is created it hides the change-password
 * control, requests the user record through API_HANLDER.GetUserMe, and shows a loader while the
 * call runs. It then copies the returned fields into text views. The change-password control
 * becomes visible and clickable only once a record has been filled in, and a null wrapper or null
 * user is routed to the same error toast as a failed request.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Activities.activity_password;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Model.UserMe;
import com.zenmetix.oilView.Model.UserWrapper;
import com.zenmetix.oilView.R;

public class fragment_profile extends _FragmentWrapper {
    private View rootView;

    /**
     * Builds a fresh instance with no arguments; the profile is loaded by the fragment itself, not
     * passed in.
     */
    public static fragment_profile init() {
        return new fragment_profile();
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Any object passed in is ignored; the shown data comes only from the request started in
     * setupView.
     */
    @Override
    public void setData(Object obj) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept because setupView, fillData and ShowProgress all look up views through it, so they
        // may only run after this assignment.
        rootView = view;
        setupView();
    }

    private void setupView() {
        // Stays hidden until fillData succeeds, so the password screen cannot be opened while
        // loading or after a failed load.
        rootView.findViewById(R.id.fragment_profile_change_password).setVisibility(View.GONE);
        new API_HANLDER().GetUserMe(getActivity(), this, new AsyncCallBack<UserWrapper, String>() {
            @Override
            public void OnStart() {
                ShowProgress(true);
            }

            @Override
            public void OnCompleted(UserWrapper data) {
                ShowProgress(false);
                // An empty answer is handled as a failure by calling this callback's own OnFailed,
                // which hides the loader again and shows the general error text.
                if (data == null || data.getUserMe() == null) {
                    OnFailed(getString(R.string.error_general));
                    return;
                }

                fillData(data.getUserMe());
            }

            @Override
            public void OnFailed(String error) {
                ShowProgress(false);
                MessageHelper.getInstance().showErrorToast(getContext(), error);
            }
        });
    }

    /**
     * Copies each profile field into its text view; the username value is what fills the email
     * field.
     */
    private void fillData(UserMe data) {
        ((TextView) rootView.findViewById(R.id.fragment_profile_name)).setText(data.getFirstName());
        ((TextView) rootView.findViewById(R.id.fragment_profile_surname)).setText(data.getLastName());
        ((TextView) rootView.findViewById(R.id.fragment_profile_email)).setText(data.getUsername());
        ((TextView) rootView.findViewById(R.id.fragment_profile_company)).setText(data.getCompany());
        ((TextView) rootView.findViewById(R.id.fragment_profile_street)).setText(data.getStreet());
        ((TextView) rootView.findViewById(R.id.fragment_profile_street_number)).setText(data.getStreetNumber());
        ((TextView) rootView.findViewById(R.id.fragment_profile_postal)).setText(data.getPostalCode());
        ((TextView) rootView.findViewById(R.id.fragment_profile_country)).setText(data.getCountry());
        ((TextView) rootView.findViewById(R.id.fragment_profile_city)).setText(data.getCity());
        ((TextView) rootView.findViewById(R.id.fragment_profile_geo)).setText(data.getGeoLocation());
        rootView.findViewById(R.id.fragment_profile_change_password).setVisibility(View.VISIBLE);
        // The listener is attached only here, together with making the control visible, so the
        // button has no action before a profile arrives.
        rootView.findViewById(R.id.fragment_profile_change_password).setOnClickListener(v -> changePassword());
    }

    private void changePassword() {
        startActivity(new Intent(getActivity(), activity_password.class));
    }

    /**
     * Tolerates a layout without the loader include; the inner progress bar and its container are
     * toggled together so both hide or both show.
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

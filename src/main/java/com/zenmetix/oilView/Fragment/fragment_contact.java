/*
 * Collects a contact message from five text fields and posts it to the API. The send button calls
 * ValidateAndSubmit, which checks first name, last name, email, subject and content in that order
 * and stops at the first invalid field, setting its error text and playing an error animation.
 * When every field passes, it builds an apiContact and calls API_HANLDER.PostContact. The callback
 * shows the loader on start and hides it on completion or failure. On success it shows a popup and
 * clears the fields; otherwise it shows the error as a toast. Every view lookup goes through
 * rootView, set in onViewCreated.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.ValidatorHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Objects.apiContact;
import com.zenmetix.oilView.Objects.apiResponse;
import com.zenmetix.oilView.R;

public class fragment_contact extends _FragmentWrapper {

    public static fragment_contact init() {
        return new fragment_contact();
    }

    public fragment_contact() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    private View rootView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        SetupView();
    }

    private void SetupView() {
        rootView.findViewById(R.id.fragment_contact_send).setOnClickListener( view -> ValidateAndSubmit(view));
    }

    private void ValidateAndSubmit(View v){
        EditText firstName  = rootView.findViewById(R.id.fragment_contact_firstname);
        EditText lastName   = rootView.findViewById(R.id.fragment_contact_lastname);
        EditText email      = rootView.findViewById(R.id.fragment_contact_email_input);
        EditText subject    = rootView.findViewById(R.id.fragment_contact_subject_input);
        EditText content    = rootView.findViewById(R.id.fragment_contact_content_input);

        // A field is checked only when all earlier ones pass, and each passing field has its old
        // error cleared. With an empty first name and a bad email, only the first name is flagged
        // on this attempt.
        if(!ValidatorHelper.getInstance().isNameValid(firstName.getText().toString())){
            firstName.setError(getString(R.string.validation_first_name));
            UIHelper.getInstance().animateError(firstName,null,false);
            return;
        }
        else
            firstName.setError(null);


        if(!ValidatorHelper.getInstance().isNameValid(lastName.getText().toString())){
            lastName.setError(getString(R.string.validation_last_name));
            UIHelper.getInstance().animateError(lastName,null,false);
            return;
        }
        else
            lastName.setError(null);

        if(!ValidatorHelper.getInstance().isValidEmail(email.getText().toString())){
            email.setError(getString(R.string.validation_email));
            UIHelper.getInstance().animateError(email,null,false);
            return;
        }
        else
            email.setError(null);


        // Subject and content use the generic isValidString check, not the name or email rules.
        if(!ValidatorHelper.getInstance().isValidString(subject.getText().toString())){
            subject.setError(getString(R.string.validation_subject));
            UIHelper.getInstance().animateError(subject,null,false);
            return;
        }
        else
            subject.setError(null);


        if(!ValidatorHelper.getInstance().isValidString(content.getText().toString())){
            content.setError(getString(R.string.validation_content));
            UIHelper.getInstance().animateError(content,null,false);
            return;
        }
        else
            content.setError(null);


        // The text is read again from the fields at submit time, after all five checks have
        // passed.
        apiContact contact = new apiContact(firstName.getText().toString(), lastName.getText().toString(),
                                email.getText().toString(), subject.getText().toString(), content.getText().toString());
        new API_HANLDER().PostContact(getActivity(), this, contact, new AsyncCallBack<apiResponse, String>() {
            @Override
            public void OnStart() {
                ShowProgress(true);
            }

            @Override
            public void OnCompleted(apiResponse result) {
                ShowProgress(false);
                // An unsuccessful result is routed to OnFailed with result.getError(), so
                // server-reported errors and request failures share the same loader-hiding and
                // toast path.
                if(result.isSuccess()){
                    MessageHelper.getInstance().ShowMessagePopUp(getContext(),getString(R.string.label_contact_message_title),
                                                                               getString(R.string.label_contact_message_content),null);
                    // Fields are cleared only after a successful send, so a failed send keeps what
                    // the user typed.
                    resetContent();
                }
                else{
                    OnFailed(result.getError());
                }
            }

            @Override
            public void OnFailed(String error) {
                ShowProgress(false);
                MessageHelper.getInstance().showErrorToast(getContext(), error);
            }
        });
    }

    private void resetContent(){
        ((EditText)rootView.findViewById(R.id.fragment_contact_firstname)).setText("");
        ((EditText)rootView.findViewById(R.id.fragment_contact_lastname)).setText("");
        ((EditText)rootView.findViewById(R.id.fragment_contact_email_input)).setText("");
        ((EditText)rootView.findViewById(R.id.fragment_contact_subject_input)).setText("");
        ((EditText)rootView.findViewById(R.id.fragment_contact_content_input)).setText("");
    }

    /**
     * Returns without action when the layout has no loaderView. Otherwise the inner rotateloading
     * view and the loader container are shown or hidden together.
     */
    private void ShowProgress(boolean show){
        View loader = rootView.findViewById(R.id.loaderView);
        if(loader == null) return;

        loader.findViewById(R.id.rotateloading).setVisibility(show ? View.VISIBLE :View.GONE);
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, reporting the back press as not handled by this fragment.
        return false;
    }
}

/*
 * Runs the sign-up screen: it collects personal, address, dealer and device data, checks the
 * fields in a fixed order, and sends them as an apiUserRegister through API_HANLDER.RegisterUser.
 * setUpView wires the view listeners. The device-type radio group shows the input that fits the
 * chosen type and clears the inputs it hides. The phone input's validity listener fills or clears
 * the country code that submitData later checks for GSM. submitData and its callbacks share the
 * isRunning flag, which only ShowProgress sets, so each path that ends a submission must call
 * ShowProgress(false) or later taps on the register button do nothing.
 */
package com.zenmetix.oilView.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Helpers.ValidatorHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Objects.apiResponse;
import com.zenmetix.oilView.Objects.apiUserRegister;
import com.zenmetix.oilView.R;
import com.zenmetix.oilView.Support.SupportHelper;

import net.rimoto.intlphoneinput.IntlPhoneInput;

/**
 * Activity to register new account in app
 */
public class activity_register extends AppCompatActivity {

    /* Flag if ongoing call */
    private boolean isRunning = false;
    /* Flag if Privacy Policy read */
    private boolean isPrivacyRead = false;

    /**
     * initial Activity
     *
     * @param savedInstanceState saved Instance state to restore Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first; the helper calls and view lookups below rely on the
        // activity being set up.
        super.onCreate(savedInstanceState);

        // The language and crash-handler setup both run before setContentView, ahead of any layout
        // inflation or view lookup in this activity.
        DeviceHelper.getInstance().setAppLanguage(this);
        // Registers the shared uncaught-exception handler for this activity, passing -1 as the
        // second argument, the same as the splash screen does.
        SupportHelper.getSupportHelper().RegisterUncaughtExceptionHandler(this, -1);

        /* set layout from xml */
        setContentView(R.layout.activity_register);
        /* set View listener for touch screen to hide keyboard if no edit text */
        UIHelper.hideKeyboardOnTouchScreen(this, findViewById(R.id.rootLayout));

        // Must follow setContentView, because every lookup in setUpView uses findViewById on the
        // inflated layout and would get null before it.
        setUpView();

    }

    /**
     * set up all Views
     */
    private void setUpView(){

        /* show example hints while a field has focus */
        findViewById(R.id.activity_register_email).setOnFocusChangeListener((view, b) -> {
            // b is true when the field gains focus, so the example hint shows only while the user
            // is typing there; on focus loss it is reset to an empty hint.
            if (b){
                ((EditText)findViewById(R.id.activity_register_email)).setHint(R.string.hint_email_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_email)).setHint("");
            }
        });
        // Same focus-driven hint pattern as the email field; each listener looks its field up
        // again by id instead of using the view argument.
        findViewById(R.id.activity_register_first_name).setOnFocusChangeListener((view, b) -> {
            if (b){
                ((EditText)findViewById(R.id.activity_register_first_name)).setHint(R.string.hint_first_name_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_first_name)).setHint("");
            }
        });
        findViewById(R.id.activity_register_last_name).setOnFocusChangeListener((view, b) -> {
            if (b){
                ((EditText)findViewById(R.id.activity_register_last_name)).setHint(R.string.hint_last_name_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_last_name)).setHint("");
            }
        });
        // The four address fields use the same hint toggle; only the string resource changes per
        // field.
        findViewById(R.id.activity_register_address_street).setOnFocusChangeListener((view, b) -> {
            if (b){
                ((EditText)findViewById(R.id.activity_register_address_street)).setHint(R.string.hint_address_street_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_address_street)).setHint("");
            }
        });
        findViewById(R.id.activity_register_address_street_number).setOnFocusChangeListener((view, b) -> {
            if (b){
                ((EditText)findViewById(R.id.activity_register_address_street_number)).setHint(R.string.hint_address_street_number_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_address_street_number)).setHint("");
            }
        });
        findViewById(R.id.activity_register_address_postal_code).setOnFocusChangeListener((view, b) -> {
            if (b){
                ((EditText)findViewById(R.id.activity_register_address_postal_code)).setHint(R.string.hint_address_postal_code_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_address_postal_code)).setHint("");
            }
        });
        findViewById(R.id.activity_register_address_city).setOnFocusChangeListener((view, b) -> {
            if (b){
                ((EditText)findViewById(R.id.activity_register_address_city)).setHint(R.string.hint_address_city_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_address_city)).setHint("");
            }
        });
        // The device ident code and IoT name hints work the same way, although their holders are
        // hidden unless the matching device type is selected.
        findViewById(R.id.activity_register_device_ident_code).setOnFocusChangeListener((view, b) -> {
            if (b){
                ((EditText)findViewById(R.id.activity_register_device_ident_code)).setHint(R.string.hint_device_ident_code_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_device_ident_code)).setHint("");
            }
        });
        findViewById(R.id.activity_register_iot_name).setOnFocusChangeListener((view, b) -> {
            if (b){
                ((EditText)findViewById(R.id.activity_register_iot_name)).setHint(R.string.hint_device_iot_name_example);
            }
            else{
                ((EditText)findViewById(R.id.activity_register_iot_name)).setHint("");
            }
        });

        /* Set default view  */
        findViewById(R.id.activity_register_email).requestFocus();
        /* Set listener for already registered link */
        findViewById(R.id.activity_register_already).setOnClickListener(view -> finish());
        /* Set listener for register button */
        findViewById(R.id.activity_register_sign_btn).setOnClickListener(view -> submitData());

        /* get phone intl view to change number */
        final IntlPhoneInput phoneInputView = findViewById(R.id.activity_register_device_cell_number);
        /* set default country */
        phoneInputView.setEmptyDefault("DE");
        /* fill country code when phone number becomes valid */
        phoneInputView.setOnValidityChange((view, isValid) -> {
            // While the number is valid, the ISO code of the chosen country is written, for
            // example "DE" for a valid German number. As soon as it turns invalid, the field is
            // emptied, which makes the GSM country check in submitData fail.
            if (isValid){
                ((TextView)findViewById(R.id.activity_register_address_country_code)).setText(phoneInputView.getSelectedCountry().getIso());
            }
            else{
                ((TextView)findViewById(R.id.activity_register_address_country_code)).setText("");
            }
        });

        /* set default Value */
        ((TextView)findViewById(R.id.activity_register_address_country_code)).setText("");
        // Disabled, so only code changes this field. "DE" is the starting value and stays until
        // the phone validity listener or a device-type switch overwrites it.
        findViewById(R.id.activity_register_address_country_code).setEnabled(false);
        ((TextView)findViewById(R.id.activity_register_address_country_code)).setText("DE");

        ((RadioGroup)findViewById(R.id.activity_register_type_group)).setOnCheckedChangeListener((radioGroup, i) -> {
            // i is the id of the newly checked radio button. An id that matches none of the three
            // cases, such as after the group is cleared, leaves every view as it was.
            switch (i){
                case R.id.activity_register_type_gsm:
                    // GSM takes the country code from the phone number: the selected country
                    // while the number is valid, empty while it is not.
                    findViewById(R.id.activity_register_device_cell_number).setVisibility(View.VISIBLE);
                    // The ident code is hidden and emptied, so a later switch to the network type
                    // starts with an empty code field.
                    findViewById(R.id.activity_register_device_ident_code_holder).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.activity_register_device_ident_code)).setText("");

                    /* country code is taken from the phone number */
                    ((TextView)findViewById(R.id.activity_register_address_country_code)).setText(phoneInputView.getNumber() != null ? phoneInputView.getSelectedCountry().getIso() : "");

                    /* Hide iot data and country code */
                    findViewById(R.id.activity_register_iot_name_holder).setVisibility(View.GONE);
                    // The country code holder is hidden, but its text is still checked and sent
                    // for GSM, so the value set just above still matters.
                    findViewById(R.id.activity_register_address_country_code_holder).setVisibility(View.GONE);
                    break;
                // IoT shows only the IoT name. The country code keeps whatever it last held, for
                // example "DE" or a GSM value, and is still sent in the request.
                case R.id.activity_register_type_iot:
                    findViewById(R.id.activity_register_iot_name_holder).setVisibility(View.VISIBLE);
                    findViewById(R.id.activity_register_device_ident_code_holder).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.activity_register_device_ident_code)).setText("");

                    // The phone input is hidden; submitData sends a phone number only when GSM is
                    // selected, so any number left in it is ignored.
                    findViewById(R.id.activity_register_device_cell_number).setVisibility(View.GONE);
                    findViewById(R.id.activity_register_address_country_code_holder).setVisibility(View.GONE);
                    break;
                // Network shows an empty ident code field and forces the country code back to a
                // disabled "DE", overwriting any value taken from a phone number.
                case R.id.activity_register_type_network:
                    findViewById(R.id.activity_register_device_ident_code_holder).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.activity_register_device_ident_code)).setText("");

                    /* Hide phone number */
                    findViewById(R.id.activity_register_device_cell_number).setVisibility(View.GONE);

                    /* fixed default country, not editable */
                    findViewById(R.id.activity_register_address_country_code).setEnabled(false);
                    ((TextView)findViewById(R.id.activity_register_address_country_code)).setText("DE");

                    /* Hide iot data */
                    findViewById(R.id.activity_register_iot_name_holder).setVisibility(View.GONE);
                    break;
            }
        });

        /* set listener for Privacy */
        findViewById(R.id.activity_register_disclaimer).setOnClickListener(view -> {
            // The policy address comes from a string resource and is opened in whatever app
            // handles ACTION_VIEW for it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_privacy)));
            startActivity(browserIntent);
            // Set only after startActivity returns, so the flag becomes true once the user has
            // opened the policy link.
            isPrivacyRead = true;
        });

        /* set listener for Price */
        findViewById(R.id.activity_register_fees).setOnClickListener(view -> {
            // Opens the fee page the same way as the privacy link, but sets no flag.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_fees)));
            startActivity(browserIntent);
        });

        /* when dealer selected */
        ((RadioGroup)findViewById(R.id.activity_register_dealer_group)).setOnCheckedChangeListener((radioGroup, i) -> {

            // Only "yes" shows the dealer fields; any other checked id hides them. In both cases
            // the name and branch are cleared, so a hidden dealer section sends empty strings.
            if (i == R.id.activity_register_dealer_yes){
                findViewById(R.id.activity_register_dealer_holder).setVisibility(View.VISIBLE);
            }
            else{
                findViewById(R.id.activity_register_dealer_holder).setVisibility(View.GONE);
            }
            ((TextView)findViewById(R.id.activity_register_dealer_name)).setText("");
            ((TextView)findViewById(R.id.activity_register_dealer_branch)).setText("");
        });

        /* default not displayed */
        findViewById(R.id.activity_register_dealer_holder).setVisibility(View.GONE);
    }

    /**
     * add user data
     */
    private void submitData(){
        /* check if running */
        if (isRunning){
            // A second tap while a request or validation is in progress is ignored, which prevents
            // duplicate registrations.
            return;
        }

        // Sets isRunning before validation starts. Every failing check below therefore calls
        // ShowProgress(false) before it returns; otherwise the register button stays blocked.
        ShowProgress(true);

        /* Find all controls with value */
        TextView email_view =  findViewById(R.id.activity_register_email);
        // The lookups are done on every submit rather than cached, so they always read the current
        // text of each view.
        TextView first_name_view =  findViewById(R.id.activity_register_first_name);
        TextView last_name_view =  findViewById(R.id.activity_register_last_name);
        TextView street_name_view =  findViewById(R.id.activity_register_address_street);
        TextView street_no_view =  findViewById(R.id.activity_register_address_street_number);
        TextView postal_code_view =  findViewById(R.id.activity_register_address_postal_code);
        TextView city_view =  findViewById(R.id.activity_register_address_city);
        TextView country_view =  findViewById(R.id.activity_register_address_country_code);

        TextView device_ident_view =  findViewById(R.id.activity_register_device_ident_code);
        EditText edit_iot_name =  findViewById(R.id.activity_register_iot_name);

        TextView company_name =  findViewById(R.id.activity_register_company);
        TextView dealer_name =  findViewById(R.id.activity_register_dealer_name);
        TextView dealer_branch =  findViewById(R.id.activity_register_dealer_branch);

        // The phone input is read with getText for validation and with getNumber for the request.
        IntlPhoneInput phone_view = findViewById(R.id.activity_register_device_cell_number);

        /* variable for check purpose */
        ValidatorHelper validator = ValidatorHelper.getInstance();

        /* Validate email first */
        if (!validator.isValidEmail(email_view.getText().toString())){
            // Checks stop at the first failing field. That field gets a toast, a shake animation
            // and an inline error, in this order: email, first name, last name, street, number,
            // postal code, city, then the type-specific fields.
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(email_view, null, false);
            email_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            // On success a field's old error marker is removed, so fixing one field and
            // resubmitting clears its error even if a later field fails.
            email_view.setError(null);
        }

        /* Validate First Name string  */
        if (!validator.isValidString(first_name_view.getText().toString())){
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(first_name_view, null, false);
            first_name_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            first_name_view.setError(null);
        }

        /* Validate Last Name string  */
        if (!validator.isValidString(last_name_view.getText().toString())){
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(last_name_view, null, false);
            last_name_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            last_name_view.setError(null);
        }

        /* Validate Street string  */
        if (!validator.isValidString(street_name_view.getText().toString())){
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(street_name_view, null, false);
            street_name_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            street_name_view.setError(null);
        }

        /* Validate Street number string  */
        if (!validator.isValidString(street_no_view.getText().toString())){
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(street_no_view, null, false);
            street_no_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            street_no_view.setError(null);
        }

        // Validate postal code string
        if (!validator.isValidString(postal_code_view.getText().toString())){
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(postal_code_view, null, false);
            postal_code_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            postal_code_view.setError(null);
        }

        // Validate city string
        if (!validator.isValidString(city_view.getText().toString())){
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(city_view, null, false);
            city_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            city_view.setError(null);
        }

        /* Check selected device Type  */
        boolean isGSMSelected = ((RadioButton)findViewById(R.id.activity_register_type_gsm)).isChecked();
        // Exactly one of these is true when a type is checked. If none is checked, every
        // type-specific check below is skipped and all three device fields are sent as null.
        boolean isIoTSelected = ((RadioButton)findViewById(R.id.activity_register_type_iot)).isChecked();
        boolean isNetworkSelected = ((RadioButton)findViewById(R.id.activity_register_type_network)).isChecked();

        /* Validate country code only if GSM selected */
        if (isGSMSelected && !validator.isValidString(country_view.getText().toString())){
            // For GSM the country code has text only while the phone number is valid. So an
            // invalid number fails here, before the phone number check below.
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(country_view, null, false);
            // Because the GSM country code is emptied whenever the number is invalid, this error
            // can point at the hidden country field instead of the phone input.
            country_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            // The else branch also runs for IoT and network, so any earlier country error is
            // always cleared when the type changes.
            country_view.setError(null);
        }

        /* Validate device code only if network selected */
        if (isNetworkSelected && !validator.isValidString(device_ident_view.getText().toString())){
            // Only the network type requires an ident code; for other types the field was emptied
            // on switching and is sent as null.
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(device_ident_view, null, false);
            device_ident_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            device_ident_view.setError(null);
        }

        /* Validate phone number only if GSM selected */
        if (isGSMSelected && !validator.isValidString(phone_view.getText())){
            // This check runs after the country check, so a GSM number that the phone input
            // rejects is usually caught there first.
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(phone_view, null, false);
            phone_view.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            phone_view.setError(null);
        }

        /* Validate iot name string only if IoT selected */
        if (isIoTSelected && !validator.isValidString(edit_iot_name.getText().toString())){
            // The IoT name is required only for the IoT type and is sent as null for the other two
            // types.
            showMessageError(getString(R.string.label_mandatory_field));
            /* Animate Error for input control */
            UIHelper.getInstance().animateError(edit_iot_name, null, false);
            edit_iot_name.setError(getString(R.string.label_mandatory_field));
            ShowProgress(false);
            return;
        }
        else{
            // Every check has passed once this runs. The request below trims most fields, but
            // sends city and country exactly as they are.
            edit_iot_name.setError(null);
        }

        /* create request object for api */
        apiUserRegister userRegister = new apiUserRegister(
                email_view.getText().toString().trim(),
                first_name_view.getText().toString().trim(),
                last_name_view.getText().toString().trim(),
                street_name_view.getText().toString().trim(),
                street_no_view.getText().toString().trim(),
                postal_code_view.getText().toString().trim(),
                city_view.getText().toString(),
                country_view.getText().toString(),
                isNetworkSelected ? device_ident_view.getText().toString().trim() : null,
                isGSMSelected ? phone_view.getNumber().trim() : null,
                company_name.getText().toString().trim(),
                dealer_name.getText().toString().trim(),
                dealer_branch.getText().toString().trim(),
                isIoTSelected ? edit_iot_name.getText().toString().trim() : null);

        /* create api_handler object */
        API_HANLDER handler = new API_HANLDER();
        /* Start registration request */
        handler.RegisterUser(this, null, userRegister, new AsyncCallBack<apiResponse, String>() {
            // Left empty because the progress view was already shown before validation began.
            @Override
            public void OnStart() {

            }

            @Override
            public void OnCompleted(apiResponse data) {

                // Hides the loader and resets isRunning before any dialog, so a failed result
                // allows a new attempt straight away.
                ShowProgress(false);

                // isSuccess decides between the success dialog and a generic failure toast; no
                // other field of data is read here.
                if (data.isSuccess()){
                    /* Show success message, then close activity */
                    MessageHelper.getInstance().ShowDialogMessage(activity_register.this,
                            getString(R.string.label_register_success_title),
                            getString(R.string.label_register_success_message),
                            false,
                            status -> {
                                // The activity closes only from the dialog callback, that is,
                                // after the user reacts to the success message, not when the
                                // response arrives.
                                finish();
                                // The callback interface expects a return value; null is returned
                                // because nothing uses it here.
                                return null;
                            });

                }
                else{
                    /* Show Error message */
                    showMessageError(getString(R.string.label_register_failed));
                }
            }

            @Override
            public void OnFailed(String mError) {
                // Resets the running flag on the failure path too, so the user can submit again
                // after an error.
                ShowProgress(false);

                /* translate simple error message */
                apiResponse response = UtilsHelper.getInstance().fromJson(mError, apiResponse.class);

                // mError is parsed as an apiResponse. If that gives an object with a non-null
                // error, only that text is shown; a null parse result or a missing error falls
                // back to the whole raw string.
                if (response!=null && response.getError()!=null){
                    showMessageError(response.getError());
                }
                /* show complete error message */
                else{
                    showMessageError(mError);
                }
            }
        });
    }



    /**
     * show message for error purpose
     *
     * @param message input message
     */
    private void showMessageError(String message){
        // Every validation and request error goes through this single toast helper.
        MessageHelper.getInstance().showErrorToast(this, message);
    }

    /**
     * Show / hide progress bar while a request is running
     *
     * @param show is TRUE to show loading bar otherwise FALSE
     */
    private void ShowProgress(boolean show) {

        // The flag is set before the loader lookup, so the submit guard works even when the layout
        // has no loaderView.
        isRunning = show;

        View loaderView =findViewById(R.id.loaderView);
        // Without a loader view there is nothing to show; isRunning has already been updated
        // above.
        if (loaderView==null){
            return;
        }
        // The progress bar is looked up inside loaderView, not the whole layout, and is toggled
        // only if it exists.
        ProgressBar progressBar = loaderView.findViewById(R.id.rotateloading);
        if (progressBar!=null){
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        // The container and the progress bar are switched together, so both are visible or gone in
        // step with isRunning.
        loaderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

// Stand-in for the IntlPhoneInput library: a country choice plus a number field, checked with libphonenumber. Not the real library.
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A spinner of the regions libphonenumber supports, sorted by ISO code, next to a number field.
 * The number is read in the selected region; the validity listener hears every change of
 * validity, whether it comes from typing or from picking another country.
 */
public class IntlPhoneInput extends LinearLayout {

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private final List<Country> countries = new ArrayList<>();
    private Spinner countrySpinner;
    private EditText numberInput;
    private IntlPhoneInputListener validityListener;
    private boolean valid;

    public IntlPhoneInput(Context context) {
        super(context);
        init(context);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        List<String> regions = new ArrayList<>(phoneUtil.getSupportedRegions());
        Collections.sort(regions);
        List<String> labels = new ArrayList<>();
        for (String iso : regions) {
            countries.add(new Country(iso));
            labels.add(iso + " +" + phoneUtil.getCountryCodeForRegion(iso));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner = new Spinner(context);
        countrySpinner.setAdapter(adapter);

        numberInput = new EditText(context);
        numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkValidity();
            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkValidity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                checkValidity();
            }
        });

        addView(countrySpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(numberInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Selects the country with this ISO code; an unknown code changes nothing. */
    public void setEmptyDefault(String iso) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getIso().equalsIgnoreCase(iso)) {
                countrySpinner.setSelection(i);
                checkValidity();
                return;
            }
        }
    }

    public void setOnValidityChange(IntlPhoneInputListener listener) {
        this.validityListener = listener;
    }

    public Country getSelectedCountry() {
        int position = countrySpinner.getSelectedItemPosition();
        return position >= 0 && position < countries.size() ? countries.get(position) : null;
    }

    /** The number as typed. */
    public String getText() {
        return numberInput.getText().toString();
    }

    /** The number in E.164 form, for example "+4915123456789", or null while it is not valid. */
    public String getNumber() {
        Phonenumber.PhoneNumber number = validNumber();
        return number == null ? null : phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public void setError(CharSequence error) {
        numberInput.setError(error);
    }

    private void checkValidity() {
        boolean nowValid = validNumber() != null;
        if (nowValid != valid) {
            valid = nowValid;
            if (validityListener != null) {
                validityListener.done(this, nowValid);
            }
        }
    }

    /** The typed number read in the selected country, or null when it does not parse or is not valid. */
    private Phonenumber.PhoneNumber validNumber() {
        Country country = getSelectedCountry();
        String text = getText().trim();
        if (country == null || text.isEmpty()) {
            return null;
        }
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(text, country.getIso());
            return phoneUtil.isValidNumber(number) ? number : null;
        } catch (NumberParseException e) {
            return null;
        }
    }
}

// Stand-in for the CountryPicker library: a dialog listing the ISO countries by name. Not the real library.
package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * showDialog lists every country by name, with a search field above the list when canSearch was
 * set. Tapping a country dismisses the dialog and hands that country to the listener.
 */
public class CountryPicker {

    private final Context context;
    private final boolean canSearch;
    private final OnCountryPickerListener listener;

    private CountryPicker(Builder builder) {
        this.context = builder.context;
        this.canSearch = builder.canSearch;
        this.listener = builder.listener;
    }

    public void showDialog(Activity activity) {
        Context dialogContext = activity != null ? activity : context;
        List<Country> countries = Country.all();
        List<Country> shown = new ArrayList<>();
        // Each row is a plain country name with no flag image, unlike the library, which shows
        // each country's flag.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(dialogContext, android.R.layout.simple_list_item_1);

        LinearLayout layout = new LinearLayout(dialogContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(dialogContext);
        list.setAdapter(adapter);
        if (canSearch) {
            EditText search = new EditText(dialogContext);
            search.setHint(android.R.string.search_go);
            search.setSingleLine(true);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filter(countries, s.toString(), shown, adapter);
                }
            });
            layout.addView(search);
        }
        layout.addView(list);
        filter(countries, "", shown, adapter);

        AlertDialog dialog = new AlertDialog.Builder(dialogContext).setView(layout).create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country picked = shown.get(position);
            dialog.dismiss();
            if (listener != null) {
                listener.onSelectCountry(picked);
            }
        });
        dialog.show();
    }

    /** Keeps the countries whose name contains the query or whose code starts with it. */
    private static void filter(List<Country> countries, String query, List<Country> shown, ArrayAdapter<String> adapter) {
        String wanted = query.trim().toLowerCase(Locale.getDefault());
        List<String> names = new ArrayList<>();
        shown.clear();
        for (Country country : countries) {
            if (country.name().toLowerCase(Locale.getDefault()).contains(wanted)
                    || country.getCode().toLowerCase(Locale.ROOT).startsWith(wanted)) {
                shown.add(country);
                names.add(country.name());
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }

    public static class Builder {

        private Context context;
        private boolean canSearch;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder canSearch(boolean canSearch) {
            this.canSearch = canSearch;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}

// Stand-in for the CountryPicker library: a country with its ISO code and display name. Not the real library.
package com.mukesh.countrypicker;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Country {

    private final String code;
    private final String name;

    private Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** The ISO 3166 two-letter code, for example "DE". */
    public String getCode() {
        return code;
    }

    String name() {
        return name;
    }

    /** Every ISO country, named in the default locale and sorted by that name. */
    static List<Country> all() {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(code, new Locale("", code).getDisplayCountry()));
        }
        Collator collator = Collator.getInstance();
        countries.sort((a, b) -> collator.compare(a.name, b.name));
        return countries;
    }
}

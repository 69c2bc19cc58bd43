// Stand-in for the IntlPhoneInput library: a country of the phone input, by ISO region code. Not the real library.
package net.rimoto.intlphoneinput;

public class Country {

    private final String iso;

    Country(String iso) {
        this.iso = iso;
    }

    /** The ISO 3166 two-letter region code, for example "DE". */
    public String getIso() {
        return iso;
    }
}

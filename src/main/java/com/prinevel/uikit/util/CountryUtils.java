package com.prinevel.uikit.util;

import java.util.Locale;

/**
 * Country names and ISO codes, as the device's locales know them.
 */
public final class CountryUtils {

    private CountryUtils() {
    }

    /**
     * The two-letter code of a country named in English or in the device's language (case
     * ignored), or "" when no country has that name.
     */
    public static String getCountryCode(String countryName) {
        String name = countryName.trim();
        for (String code : Locale.getISOCountries()) {
            Locale country = new Locale("", code);
            if (name.equalsIgnoreCase(country.getDisplayCountry(Locale.ENGLISH))
                    || name.equalsIgnoreCase(country.getDisplayCountry())) {
                return code;
            }
        }
        return "";
    }
}

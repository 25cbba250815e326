/*
 * Shows a dialog listing country names and reports the tapped one, with its code, to a listener.
 * The list is either set from outside or built on first use from the platform's ISO country codes,
 * named in the device's current language and sorted by name without regard to case. The dialog,
 * findCountryName and callers of getCountries all share that one list.
 */
package com.prinevel.uikit.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A list of countries to pick one from: the countries set, else every country the device knows,
 * by name.
 */
public class CountryDialogFragment extends DialogFragment {

    public static final String TAG = "CountryDialogFragment";

    public interface CountrySelectionListener {
        void onCountrySelected(String name, String code);
    }

    public static class Country {
        private final String name;
        private final String code;

        public Country(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Null until first read or set; once it is built, later calls and the dialog share this same
     * list object.
     */
    private List<Country> countries;
    private CountrySelectionListener countrySelectionListener;

    public void setCountrySelectionListener(CountrySelectionListener listener) {
        countrySelectionListener = listener;
    }

    public List<Country> getCountries() {
        // Built once and reused; setCountries(null) makes the next call rebuild it.
        if (countries == null) {
            countries = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                countries.add(new Country(new Locale("", code).getDisplayCountry(), code));
            }
            Collections.sort(countries, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        }
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    /**
     * The name of the country with this code (case ignored), or null.
     */
    public String findCountryName(String code) {
        for (Country country : getCountries()) {
            // A null code never matches, so the method then returns null.
            if (country.getCode().equalsIgnoreCase(code)) {
                return country.getName();
            }
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Country> list = getCountries();
        // names is parallel to list, so the index the dialog passes back as which picks the
        // matching Country.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.country_dialog_title)
                .setItems(names, (dialog, which) -> {
                    // Without a listener, a tap only closes the dialog.
                    if (countrySelectionListener != null) {
                        countrySelectionListener.onCountrySelected(list.get(which).getName(), list.get(which).getCode());
                    }
                })
                .create();
    }
}

/*
 * Collects a shipping address, requires the street, city, state and postal code to be filled in,
 * and saves it through the superclass. onSubmit gathers the field texts, takes the state as a code
 * from the state input and runs validate. On failure it re-enables submit and stops; on success it
 * calls saveShippingDetails with the country fixed to "US".
 */
package com.prinevel.kslottery.redeem;

import android.text.TextUtils;

import com.talrotia.PlayOnKS.R;
import com.prinevel.profile.ui.views.StellarProfileEditText;
import com.prinevel.profile.ui.views.StellarStateEditText;
import com.prinevel.rewards.ui.shipping.ShippingDetailsActivity;

import sdk.app.ui.util.ViewUtils;

/**
 * Activity that collects the details for shipping address.
 */
public class KansasShippingDetailsActivity extends ShippingDetailsActivity {
    @Override
    protected void onSubmit() {
        String firstName = getFieldText(R.id.first_name_edit_text);
        String lastName = getFieldText(R.id.last_name_edit_text);
        String streetAddress = getFieldText(R.id.mailing_street_edit_text);
        String streetAddress2 = getFieldText(R.id.mailing_street_2_edit_text);
        String city = getFieldText(R.id.mailing_city_edit_text);
        String postalCode = getFieldText(R.id.mailing_postal_code_edit_text);
        String country = getFieldText(R.id.mailing_country_edit_text);
        // The state is read as the state input's code, not as its displayed text.
        String state = ((StellarStateEditText) ViewUtils.findView(this, R.id.mailing_state_edit_text)).getStateCode();
        String mobilePhone = getFieldText(R.id.mobile_phone_edit_text);
        // The age attestation comes from the inherited checkbox and is passed through to the save
        // unchanged.
        boolean attestedToAgeRequirement = checkBox.isChecked();

        // A failed check re-enables submit and returns before saving, so the form can be corrected
        // and sent again.
        if (!validate(firstName, lastName, streetAddress, streetAddress2, city, state, postalCode, country, mobilePhone)) {
            setSubmitEnabled(true);
            return;
        }

        // The country argument is the literal "US"; the country field's text is used only as an
        // input to validate.
        saveShippingDetails(firstName, lastName, streetAddress, streetAddress2, city, state, postalCode, "US", mobilePhone, attestedToAgeRequirement);
    }

    /**
     * Only the street address, city, state and postal code must be non-empty; the other parameters
     * are accepted but not checked. Each empty required field gets its own error on its input
     * layout, so every problem shows at once instead of only the first. The method returns false
     * if any of the four is empty, including when a value is null.
     */
    @Override
    protected boolean validate(String firstName, String lastName, String streetAddress, String streetAddress2, String city, String state, String postalCode, String country, String mobilePhone) {
        if(TextUtils.isEmpty(streetAddress) || TextUtils.isEmpty(city) || TextUtils.isEmpty(state) || TextUtils.isEmpty(postalCode))
        {
            if(TextUtils.isEmpty(streetAddress))
            {
                StellarProfileEditText edittext = ViewUtils.findView(this, R.id.mailing_street_edit_text);
                edittext.inputLayout.setError(getString(R.string.error_redeem_streetaddress_empty));
            }

            if(TextUtils.isEmpty(city))
            {
                StellarProfileEditText edittext = ViewUtils.findView(this, R.id.mailing_city_edit_text);
                edittext.inputLayout.setError(getString(R.string.error_redeem_cityaddress_empty));
            }

            if(TextUtils.isEmpty(state))
            {
                StellarProfileEditText edittext = ViewUtils.findView(this, R.id.mailing_state_edit_text);
                edittext.inputLayout.setError(getString(R.string.error_redeem_state_empty));
            }

            if(TextUtils.isEmpty(postalCode))
            {
                StellarProfileEditText edittext = ViewUtils.findView(this, R.id.mailing_postal_code_edit_text);
                edittext.inputLayout.setError(getString(R.string.error_redeem_zip_empty));
            }

            return false;
        }

        return true;
    }

    /**
     * Lists the street, city, state, postal code and country inputs; the second street line is not
     * among them.
     */
    @Override
    protected int[] getAddressFieldIds() {
        return new int[]{R.id.mailing_street_edit_text, R.id.mailing_city_edit_text, R.id.mailing_state_edit_text, R.id.mailing_postal_code_edit_text, R.id.mailing_country_edit_text};
    }
}

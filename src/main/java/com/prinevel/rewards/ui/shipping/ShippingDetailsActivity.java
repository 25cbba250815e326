/*
 * Base screen for the shipping address form; subclasses supply the address field ids, the
 * validation and the submit step. Pressing submit clears the error of each address field that is a
 * StellarProfileEditText with an input layout. It then disables the button and calls onSubmit. A
 * subclass finishes by calling saveShippingDetails, which returns the values as a RESULT_OK result
 * under the keys RedeemDetailsActivity reads back. Re-enabling the button after a failed check is
 * left to the subclass through setSubmitEnabled.
 */
package com.prinevel.rewards.ui.shipping;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prinevel.profile.ui.views.StellarProfileEditText;
import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * Where a reward is shipped: the member's name and address, checked (the address fields' errors
 * are cleared on each try), then sent back to the reward screen that asked (extras of the result).
 */
public abstract class ShippingDetailsActivity extends BaseActivity {

    /**
     * The state of this box is what a subclass passes as attested to saveShippingDetails.
     */
    protected CheckBox checkBox;

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_shipping_details);
        checkBox = findViewById(R.id.shipping_age_check_box);
        submitButton = findViewById(R.id.shipping_submit_button);
        submitButton.setOnClickListener(v -> {
            for (int id : getAddressFieldIds()) {
                if (findViewById(id) instanceof StellarProfileEditText && ((StellarProfileEditText) findViewById(id)).inputLayout != null) {
                    ((StellarProfileEditText) findViewById(id)).inputLayout.setError(null);
                }
            }
            // Disabled before onSubmit so that a second tap cannot submit again while it runs.
            setSubmitEnabled(false);
            onSubmit();
        });
    }

    protected abstract void onSubmit();

    /** The ids of the address fields. */
    protected abstract int[] getAddressFieldIds();

    protected abstract boolean validate(String firstName, String lastName, String street, String street2, String city,
                                        String state, String postalCode, String country, String mobilePhone);

    protected String getFieldText(int id) {
        // Trimmed, so a field holding only spaces reads as an empty string.
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    protected void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    protected void saveShippingDetails(String firstName, String lastName, String street, String street2, String city,
                                       String state, String postalCode, String country, String mobilePhone,
                                       boolean attested) {
        // The launching intent is reused as the result, so any extras it already carried go back
        // along with the address.
        setResult(RESULT_OK, getIntent().putExtra("first_name", firstName).putExtra("last_name", lastName)
                .putExtra("mailing_street", street).putExtra("mailing_street_2", street2)
                .putExtra("mailing_city", city).putExtra("mailing_state", state)
                .putExtra("mailing_postal_code", postalCode).putExtra("mailing_country", country)
                .putExtra("mobile_phone", mobilePhone).putExtra("attested", attested));
        finish();
    }
}

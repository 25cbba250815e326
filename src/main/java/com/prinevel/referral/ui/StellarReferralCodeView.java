package com.prinevel.referral.ui;

public interface StellarReferralCodeView {

    /**
     * The member's code, the address the share link leads to without the code, and the settings
     * of the shared message as a JSON object's text.
     */
    void showReferralCode(String linkPrefix, String code, String additionalData);
}

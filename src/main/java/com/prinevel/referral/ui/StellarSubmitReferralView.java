/*
 * Dialogs for a submitted referral code: accepted, rejected, or the platform's message.
 */
package com.prinevel.referral.ui;

public interface StellarSubmitReferralView {

    void showMessageDialog(String message);

    void showRejectedDialog();

    void showSubmittedDialog();
}

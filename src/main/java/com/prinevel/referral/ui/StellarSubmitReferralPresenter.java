package com.prinevel.referral.ui;

import android.app.Activity;

import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarErrorResponse;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.referral.core.StellarReferral;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Submits a friend's referral code. The platform accepts it, rejects it (an unknown code, or the
 * member's own: error REJECTED_CODE) or refuses it with its own message.
 */
public class StellarSubmitReferralPresenter<V extends StellarSubmitReferralView> extends MvpPresenter<V> {

    /** The platform's error code for a referral code it does not accept. */
    public static final int REJECTED_CODE = 4230;

    public StellarSubmitReferralPresenter(Activity activity) {
    }

    public void submitReferralCode(String code) {
        StellarReferral.saveReferralCode(code, new StellarModule.Listener<StellarSuccessResponse>() {
            @Override
            protected boolean hasSpecialErrorHandling(StellarErrorResponse error) {
                if (error == null || error.getCode() != REJECTED_CODE) {
                    return false;
                }
                if (getView() != null) {
                    getView().showRejectedDialog();
                }
                return true;
            }

            @Override
            public void success(StellarSuccessResponse response) {
                if (getView() != null) {
                    getView().showSubmittedDialog();
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showMessageDialog(message);
                }
            }
        });
    }
}

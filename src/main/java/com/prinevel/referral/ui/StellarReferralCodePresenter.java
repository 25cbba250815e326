/*
 * Chains two requests on each attach: first the platform info with the member's access token,
 * then, only if that succeeds, the member's referral codes. The first code is shown together with
 * the two info values read as text.
 */
package com.prinevel.referral.ui;

import android.app.Activity;

import com.prinevel.corekit.models.StellarInfo;
import com.prinevel.referral.core.StellarReferral;

import java.util.List;
import java.util.Map;

import lib.kit.core.util.TokenStore;
import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Once the screen is attached, loads the platform's referral settings (the link prefix
 * "referral_link" and the message settings "referral_additional_data" of api/info) and the
 * member's referral code, and shows them.
 */
public class StellarReferralCodePresenter<V extends StellarReferralCodeView> extends MvpPresenter<V> {

    /**
     * The activity argument is not kept.
     */
    public StellarReferralCodePresenter(Activity activity) {
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        StellarInfo.getInfo(TokenStore.getAccessToken(), new StellarInfo.InfoReceivedListener() {
            @Override
            public void success(Map<String, Object> info) {
                // Both values go to loadCode, whose callback captures them until the codes arrive.
                loadCode(String.valueOf(info.get("referral_link")), String.valueOf(info.get("referral_additional_data")));
            }

            @Override
            public void failure(String message) {
            }
        });
    }

    private void loadCode(String linkPrefix, String additionalData) {
        StellarReferral.getReferralCodes(new StellarReferral.ReferralCodesReceivedListener() {
            @Override
            public void success(List<StellarReferral.ModelCodes.ReferralCode> codes) {
                // Nothing is shown for a missing or empty code list, or once the view has
                // detached; both failure callbacks likewise leave the screen without a code.
                if (getView() != null && codes != null && !codes.isEmpty()) {
                    getView().showReferralCode(linkPrefix, codes.get(0).getCode(), additionalData);
                }
            }

            @Override
            public void failure(String message) {
            }
        });
    }
}

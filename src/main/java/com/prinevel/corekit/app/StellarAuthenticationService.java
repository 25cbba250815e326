package com.prinevel.corekit.app;

import android.content.Context;

import com.prinevel.corekit.models.StellarAuthentication;

import lib.kit.core.util.TokenStore;
import stellar.kit.core.util.PreferencesEditor;

/**
 * Stores what a login answered: the tokens and the reset-password flag in the session, and
 * whether the member signed in through a third party (read by the network core at start-up).
 */
public class StellarAuthenticationService {

    public static final String IS_THIRD_PARTY = "IS_THIRD_PARTY";

    private final Context context;

    public StellarAuthenticationService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void saveAuthentication(StellarAuthentication.Model.Authentication authentication) {
        TokenStore.setTokens(authentication.getAccessToken(), authentication.getRefreshToken());
        TokenStore.setPasswordResetRequired(authentication.shouldResetPassword());
        PreferencesEditor preferences = new PreferencesEditor(context);
        preferences.put(IS_THIRD_PARTY, authentication.isThirdPartyAuth());
        preferences.save();
    }
}

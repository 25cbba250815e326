package com.prinevel.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.facebook.internal.Utility;

import java.util.Arrays;

/**
 * What Facebook's log-in and share dialogs (FacebookActivity, which the served SDK starts) hand
 * back to the app: they run on Facebook's side, so the tests give their answers.
 */
final class FacebookAnswers {

    private FacebookAnswers() {
    }

    /** The log-in's result: a token granting the permissions, for the request the app started. */
    static Intent login(Intent request, String... granted) {
        Parcelable loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-member-token", FacebookSdk.getApplicationId(), "fb-member",
                Arrays.asList(granted), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Parcel parcel = Parcel.obtain();
        parcel.writeString("SUCCESS");
        parcel.writeParcelable(token, 0);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeParcelable(loginRequest, 0);
        Utility.writeStringMapToParcel(parcel, null);
        Utility.writeStringMapToParcel(parcel, null);
        parcel.setDataPosition(0);
        Parcelable result;
        try {
            // LoginClient is the SDK's package-private class; its Result is read back as it crosses processes
            result = (Parcelable) ((Parcelable.Creator<?>) Class.forName("com.facebook.login.LoginClient$Result")
                    .getField("CREATOR").get(null)).createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        parcel.recycle();
        return new Intent().putExtra("com.facebook.LoginFragment:Result", result);
    }

    /** The link the share dialog was asked to share. */
    static String sharedLink(Intent request) {
        return NativeProtocol.getMethodArgumentsFromIntent(request).getBundle("params").getString("link");
    }

    /** The share dialog's result: posted, with the post's id. */
    static Intent shared(Intent request, String postId) {
        Bundle results = new Bundle();
        results.putString("post_id", postId);
        results.putString("postId", postId);
        return NativeProtocol.createProtocolResultIntent(request, results, null);
    }
}

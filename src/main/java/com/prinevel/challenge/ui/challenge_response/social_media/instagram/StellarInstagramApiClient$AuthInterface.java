package com.prinevel.challenge.ui.challenge_response.social_media.instagram;

import retrofit2.z.n;

public interface StellarInstagramApiClient$AuthInterface {
    /**
     * OAuth 2.0 authorization-code exchange. The redirect_uri must match the one used to obtain
     * the code.
     */
    @retrofit2.z.e_2
    @n("oauth/access_token")
    retrofit2.d_2<AccessTokenResponse> initialize(@retrofit2.z.c_2("client_id") String clientId, @retrofit2.z.c_2("client_secret") String clientSecret, @retrofit2.z.c_2("grant_type") String grantType, @retrofit2.z.c_2("redirect_uri") String redirectUri, @retrofit2.z.c_2("code") String code);
}

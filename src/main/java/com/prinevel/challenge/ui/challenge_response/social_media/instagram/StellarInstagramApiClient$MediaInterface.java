package com.prinevel.challenge.ui.challenge_response.social_media.instagram;

import retrofit2.z.r;
import retrofit2.z.s;

public interface StellarInstagramApiClient$MediaInterface {
    /**
     * Fetches one media item by id; needs the access token from the code exchange.
     */
    @retrofit2.z.f_2("v1/media/{media_id}")
    retrofit2.d_2<InstagramResponse<MediaDetails>> getMediaDetails(@r("media_id") String mediaId, @s("access_token") String accessToken);
}

package com.prinevel.challenge.ui.challenge_response.social_media.instagram;

import retrofit2.z.s;

public interface StellarInstagramApiClient$EmbedInterface {
    /**
     * oEmbed lookup: returns embed markup for a public post URL.
     */
    @retrofit2.z.f_2("oembed")
    retrofit2.d_2<EmbedResponse> getEmbedCode(@s("url") String url);
}

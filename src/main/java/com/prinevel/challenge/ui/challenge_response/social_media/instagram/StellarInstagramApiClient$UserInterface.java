package com.prinevel.challenge.ui.challenge_response.social_media.instagram;

import java.util.List;

import retrofit2.z.r;
import retrofit2.z.s;

public interface StellarInstagramApiClient$UserInterface {
    /**
     * Both calls need a user access token. search takes a free-text query and returns a list of
     * users, possibly empty.
     */
    @retrofit2.z.f_2("v1/users/{user_id}/relationship")
    retrofit2.d_2<InstagramResponse<Relationship>> getRelationship(@r("user_id") String userId, @s("access_token") String accessToken);

    @retrofit2.z.f_2("v1/users/search")
    retrofit2.d_2<InstagramResponse<List<InstagramUser>>> searchUser(@s("q") String query, @s("access_token") String accessToken);
}

/*
 * Declares the Retrofit calls for content pages and static files, each sending the access token as
 * the "access_token" query parameter. StellarContentPages and StellarStaticFiles build a new
 * ContentController for each call and enqueue the matching method of api with their listener.
 */
package com.prinevel.content.core;

import com.prinevel.corekit.models.StellarModule;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The REST calls of the content pages and static files: each list, and one item by its name.
 */
class ContentController extends StellarModule.Controller {

    interface Api {
        @GET(StellarContentPages.ENDPOINT)
        Call<StellarContentPages.Model<List<StellarContentPages.Model.ContentPage>>> getContentPages(
                @Query("access_token") String accessToken);

        /**
         * The name fills the path segment, e.g. "faq" requests api/content_pages/faq.
         */
        @GET(StellarContentPages.ENDPOINT + "/{name}")
        Call<StellarContentPages.Model<StellarContentPages.Model.ContentPage>> getContentPage(
                @Path("name") String name, @Query("access_token") String accessToken);

        @GET(StellarStaticFiles.ENDPOINT)
        Call<StellarStaticFiles.Model<List<StellarStaticFiles.Model.StaticFile>>> getStaticFiles(
                @Query("access_token") String accessToken);

        @GET(StellarStaticFiles.ENDPOINT + "/{name}")
        Call<StellarStaticFiles.Model<StellarStaticFiles.Model.StaticFile>> getStaticFile(
                @Path("name") String name, @Query("access_token") String accessToken);
    }

    /**
     * Built from the base controller's mRestAdapter when each controller is constructed.
     */
    final Api api = mRestAdapter.create(Api.class);
}

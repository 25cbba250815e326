/*
 * The static methods read the current access token from TokenStore at each call, create a
 * ContentController and enqueue the call with the given listener. Each listener is a ListenerModel
 * typed with both the envelope and its data, so success receives the unwrapped page or list. A
 * ContentPage carries the name used to fetch it, the title shown in lists and the URL a web view
 * loads.
 */
package com.prinevel.content.core;

import com.google.gson.annotations.Expose;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;

import java.util.List;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;

/**
 * The platform's content pages (FAQ, terms, privacy...): the list, and one page by its name,
 * with the address of the page to show.
 */
public class StellarContentPages {

    /**
     * Relative path; the single-page call adds "/{name}" to it.
     */
    public static final String ENDPOINT = "api/content_pages";

    public static void getContentPages(ContentPagesReceivedListener listener) {
        // Logs the call for debugging.
        DebugLog.trace();
        // The token is read here rather than stored, so a token saved after login or refresh is
        // used by the next call.
        new ContentController().api.getContentPages(TokenStore.getAccessToken()).enqueue(listener);
    }

    public static void getContentPage(String name, ContentPageReceivedListener listener) {
        DebugLog.trace();
        new ContentController().api.getContentPage(name, TokenStore.getAccessToken()).enqueue(listener);
    }

    /**
     * The answer envelope typed for this module; D is a page or a list of pages.
     */
    public static final class Model<D> extends StellarModel<D> {

        public static class ContentPage {
            @Expose
            private String name;
            @Expose
            private String title;
            /**
             * The address ContentPageFragment loads, with its suffix appended.
             */
            @Expose
            private String url;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * Typed so that success gets the list of pages out of the envelope.
     */
    public abstract static class ContentPagesReceivedListener
            extends StellarModule.ListenerModel<Model<List<Model.ContentPage>>, List<Model.ContentPage>> {
    }

    /**
     * success gets the single page out of the envelope.
     */
    public abstract static class ContentPageReceivedListener
            extends StellarModule.ListenerModel<Model<Model.ContentPage>, Model.ContentPage> {
    }
}

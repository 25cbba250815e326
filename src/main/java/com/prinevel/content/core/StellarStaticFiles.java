package com.prinevel.content.core;

import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;

import java.util.List;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;

/**
 * The platform's static files (rules, how-to pages...): the list, and one file by its name, with
 * the address it is served at.
 */
public class StellarStaticFiles {

    public static final String ENDPOINT = "api/static_files";

    public static void getStaticFiles(StaticFilesReceivedListener listener) {
        DebugLog.trace();
        new ContentController().api.getStaticFiles(TokenStore.getAccessToken()).enqueue(listener);
    }

    public static void getStaticFile(String name, StaticFileReceivedListener listener) {
        DebugLog.trace();
        new ContentController().api.getStaticFile(name, TokenStore.getAccessToken()).enqueue(listener);
    }

    public static final class Model<D> extends StellarModel<D> {

        /** A file has what a content page has: its name, title and address. */
        public static class StaticFile extends StellarContentPages.Model.ContentPage {
        }
    }

    public abstract static class StaticFilesReceivedListener
            extends StellarModule.ListenerModel<Model<List<Model.StaticFile>>, List<Model.StaticFile>> {
    }

    public abstract static class StaticFileReceivedListener
            extends StellarModule.ListenerModel<Model<Model.StaticFile>, Model.StaticFile> {
    }
}

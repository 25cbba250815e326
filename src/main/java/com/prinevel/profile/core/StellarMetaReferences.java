/*
 * Fetches a map of countries and their states from a REST endpoint through Retrofit. The static
 * getCountryStates builds a new Controller on each call. The Controller creates the service proxy
 * from the inherited mRestAdapter and enqueues the request with the caller's listener as its
 * callback, so the result arrives asynchronously. Gson reads the response into
 * Model<CountryStatesData>, where each country entry holds a name and a list of code/label pairs.
 */
package com.prinevel.profile.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.data.StellarData;

import lib.kit.core.util.DebugLog;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class StellarMetaReferences {
    /**
     * Overwritten on every getCountryStates call, so it only ever refers to the most recent
     * controller.
     */
    private static Controller mController;
    public static final String ENDPOINT = "api/meta_references";

    private interface StellarMetaReferencesInterface {
        /**
         * Resolves to api/meta_references/states, with the client credentials sent as the
         * client_id and client_secret query parameters.
         */
        @GET(ENDPOINT + "/states")
        Call<Model<Model.CountryStatesData>> getCountryStates(@Query("client_id") String clientId,
                                                              @Query("client_secret") String clientSecret);
    }

    public static class Controller extends StellarModule.Controller {
        /**
         * Built during field initialization, which runs after the superclass constructor, so
         * mRestAdapter must already be set up by then.
         */
        private StellarMetaReferencesInterface mMetaReferencesInterface = mRestAdapter.create(StellarMetaReferencesInterface.class);

        private void getCountryStates(String clientId, String clientSecret, CountryStatesReceivedListener listener) {
            // enqueue returns at once; Retrofit later calls the listener, which must therefore be
            // a Retrofit Callback for this call to compile.
            mMetaReferencesInterface.getCountryStates(clientId, clientSecret).enqueue(listener);
        }
    }

    public static void getCountryStates(String clientId, String clientSecret, CountryStatesReceivedListener listener) {
        DebugLog.trace();
        // A fresh controller, and so a fresh service proxy, is created for every request.
        mController = new Controller();
        mController.getCountryStates(clientId, clientSecret, listener);
    }

    public static final class Model<D> extends StellarModel<D> {

        public class CountryStatesData extends StellarData {
            @Expose
            @SerializedName("states")
            private Map<String, Country> countries;

            public Map<String, Country> getCountries() {
                return countries;
            }

            public void setCountries(Map<String, Country> countries) {
                this.countries = countries;
            }
        }


        public class Country {
            @Expose
            @SerializedName("country_name")
            private String countryName;

            @Expose
            private List<States> states;

            public String getCountryName() {
                return countryName;
            }

            public void setCountryName(String countryName) {
                this.countryName = countryName;
            }

            public List<States> getStates() {
                return states;
            }

            public void setStates(List<States> states) {
                this.states = states;
            }

        }

        public class States {
            @Expose
            private String code;
            @Expose
            private String label;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

        }
    }

    /**
     * Ties the listener to this response model; callers subclass it to receive the parsed
     * CountryStatesData.
     */
    public abstract static class CountryStatesReceivedListener
            extends StellarModule.ListenerModel<Model<Model.CountryStatesData>, Model.CountryStatesData> {
    }
}

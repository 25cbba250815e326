/*
 * Wraps the places REST API. Each static call builds a fresh Controller, reads the access token
 * from TokenStore at call time and enqueues a Retrofit request whose answer or failure goes to the
 * typed listener passed in. The nested Model classes are the Gson shapes of the answers: one
 * place, a page of places around a position, and the client events a place holds for an action.
 * The calls return at once, before any answer arrives.
 */
package com.prinevel.locations.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.offers.core.StellarOffers;

import java.util.List;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The places of the programme (stores and retailers, each a circle around its position), the
 * places near a position, and the client events (offers) a place holds for entering, dwelling at
 * or leaving it.
 */
public class StellarPlaces extends StellarModule {

    public static final String ENDPOINT = "api/places";

    /**
     * Holds the controller of the latest call; each call replaces it.
     */
    private static Controller mPlacesController;

    /**
     * Each listener type ties one call to its answer model, and it is passed straight to enqueue
     * as the Retrofit callback.
     */
    public abstract static class PlaceReceivedListener extends StellarModule.ListenerModel<Model<Model.Place>, Model.Place> {
    }

    public abstract static class PlacesReceivedListener extends StellarModule.ListenerModel<Model<Model.Places>, Model.Places> {
    }

    public abstract static class PlaceEventsReceivedListener
            extends StellarModule.ListenerModel<Model<Model.ClientEvents>, Model.ClientEvents> {
    }

    public static void getPlace(int placeId, PlaceReceivedListener listener) {
        DebugLog.trace();
        mPlacesController = new Controller();
        // Requests GET api/places/{placeId} with the token as the access_token query parameter, so
        // id 7 becomes api/places/7.
        mPlacesController.mInterface.getPlace(placeId, TokenStore.getAccessToken()).enqueue(listener);
    }

    /** The place's events for an action: "enter", "dwell" or "exit". */
    public static void getPlaceEvents(int placeId, String action, PlaceEventsReceivedListener listener) {
        DebugLog.trace();
        mPlacesController = new Controller();
        // The action string is sent as given in the action query parameter.
        mPlacesController.mInterface.getPlaceEvents(placeId, TokenStore.getAccessToken(), action).enqueue(listener);
    }

    /** The places around a position, with their distances from it. */
    public static void getNearbyPlaces(int page, double latitude, double longitude, PlacesReceivedListener listener) {
        DebugLog.trace();
        mPlacesController = new Controller();
        // Retrofit leaves a null query value out, so this request carries no with_client_events
        // parameter at all.
        mPlacesController.mInterface.getPlaces(TokenStore.getAccessToken(), page, latitude, longitude, null)
                .enqueue(listener);
    }

    /** The places around a position that hold client events, with the event types of each. */
    public static void getNearbyPlacesWithEvents(int page, double latitude, double longitude,
                                                 PlacesReceivedListener listener) {
        DebugLog.trace();
        mPlacesController = new Controller();
        // Sends the same request as getNearbyPlaces with with_client_events=true added.
        mPlacesController.mInterface.getPlaces(TokenStore.getAccessToken(), page, latitude, longitude, true)
                .enqueue(listener);
    }

    public static class Controller extends StellarModule.Controller {
        /**
         * Created from the base controller's mRestAdapter when the Controller is constructed, so
         * each new Controller makes its own interface proxy.
         */
        private final StellarPlacesInterface mInterface = mRestAdapter.create(StellarPlacesInterface.class);
    }

    private interface StellarPlacesInterface {
        @GET(ENDPOINT + "/{id}")
        Call<Model<Model.Place>> getPlace(@Path("id") int placeId, @Query("access_token") String accessToken);

        @GET(ENDPOINT + "/{id}/client_events")
        Call<Model<Model.ClientEvents>> getPlaceEvents(@Path("id") int placeId,
                                                        @Query("access_token") String accessToken,
                                                        @Query("action") String action);

        /**
         * Page, latitude and longitude are always sent; the Boolean is boxed so it can be null and
         * dropped from the query.
         */
        @GET(ENDPOINT)
        Call<Model<Model.Places>> getPlaces(@Query("access_token") String accessToken, @Query("page") int page,
                                            @Query("latitude") double latitude, @Query("longitude") double longitude,
                                            @Query("with_client_events") Boolean withClientEvents);
    }

    /**
     * Answer envelope, parameterised by the data model it carries, matching the listener types
     * above.
     */
    public static final class Model<D> extends StellarModel<D> {

        /**
         * A place: a circle of radius metres around its position. The distance (in distance_unit,
         * miles) is from the position of the request; dwell is in seconds.
         */
        public static class Place {
            @Expose
            private int id;
            @Expose
            private String name;
            @Expose
            private String label;
            @Expose
            private String address;
            @Expose
            @SerializedName("operating_hours")
            private String operatingHours;
            @Expose
            private double latitude;
            @Expose
            private double longitude;
            @Expose
            private double radius;
            @Expose
            private int dwell;
            @Expose
            private double distance;
            @Expose
            @SerializedName("distance_unit")
            private String distanceUnit;
            @Expose
            @SerializedName("client_event_types")
            private List<String> clientEventTypes;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLabel() {
                return label;
            }

            public String getAddress() {
                return address;
            }

            public String getOperatingHours() {
                return operatingHours;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public double getRadius() {
                return radius;
            }

            public int getDwell() {
                return dwell;
            }

            public double getDistance() {
                return distance;
            }

            public String getDistanceUnit() {
                return distanceUnit;
            }

            /**
             * Returns the parsed list itself, not a copy, so changing it changes the model.
             */
            public List<String> getClientEventTypes() {
                return clientEventTypes;
            }
        }

        /** Places around a position, within radius miles of it. */
        public static class Places {
            @Expose
            private List<Place> places;
            @Expose
            private float radius;

            public List<Place> getPlaces() {
                return places;
            }

            public float getRadius() {
                return radius;
            }
        }

        public static class ClientEvents {
            /**
             * With no SerializedName, the events are read from a JSON list named objects.
             */
            @Expose
            private List<ClientEvent> objects;

            public List<ClientEvent> getObjects() {
                return objects;
            }
        }

        /** An event of a place: the offer it makes on the action it was asked for. */
        public static class ClientEvent {
            @Expose
            private StellarOffers.Model.Offer offer;

            public StellarOffers.Model.Offer getOffer() {
                return offer;
            }
        }
    }
}

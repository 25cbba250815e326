/*
 * Registers member-only routes over an in-memory catalogue of places and offers: places near a
 * query position, one place, the offers a place makes for an action, one offer, and a member's
 * response to an offer. Places and offers take their ids from one counter in Catalogue, so no
 * place shares an id with an offer. The nearby list keeps places within NEARBY_MILES by
 * great-circle distance, sorts them nearest first and pages them PER_PAGE at a time, so a page
 * past the end gives an empty list.
 */
package stubs.server;

import stubs.server.LoyaltyServer.Call;
import stubs.server.LoyaltyServer.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The places (stores, each a circle around its position), the places near a position with their
 * distances, the client events (offers) a place makes on entering, dwelling or leaving, and the
 * members' responses to offers.
 */
public final class PlacesEndpoints {

    static final double METRES_PER_MILE = 1609.344;
    private static final double EARTH_RADIUS_METRES = 6371008.8;
    /** How far from a position the nearby places reach, in miles. */
    static final float NEARBY_MILES = 10;
    static final int PER_PAGE = 25;
    static final List<String> ACTIONS = List.of("enter", "dwell", "exit");

    private PlacesEndpoints() {
    }

    /** The places and offers of the programme. */
    public static final class Catalogue {
        public final List<Place> places = new CopyOnWriteArrayList<>();
        public final Map<Integer, Offer> offers = new ConcurrentHashMap<>();
        private final AtomicInteger nextId = new AtomicInteger(1);

        public Place addPlace(String label, String address, double latitude, double longitude) {
            Place place = new Place(nextId.getAndIncrement(), label, address, latitude, longitude);
            places.add(place);
            return place;
        }

        public Offer addOffer(String internalUrl) {
            Offer offer = new Offer(nextId.getAndIncrement(), internalUrl);
            offers.put(offer.id, offer);
            return offer;
        }

        Place place(int id) {
            for (Place place : places) {
                if (place.id == id) {
                    return place;
                }
            }
            return null;
        }
    }

    /** A place: radius in metres (0: none given), dwell in seconds, offers by action. */
    public static final class Place {
        public final int id;
        public final String label;
        public final String address;
        public final double latitude;
        public final double longitude;
        public String operatingHours = "Mon-Sat 8am-9pm";
        public int radius;
        public int dwell;
        public final Map<String, List<Offer>> events = new ConcurrentHashMap<>();

        Place(int id, String label, String address, double latitude, double longitude) {
            this.id = id;
            this.label = label;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Makes the offer when a member's device does the action ("enter", "dwell" or "exit") here. Another action
         * is listed among the place's event types, as a newer server's would be, but no device does it.
         */
        public Place event(String action, Offer offer) {
            events.computeIfAbsent(action, a -> new CopyOnWriteArrayList<>()).add(offer);
            return this;
        }

        List<String> eventTypes() {
            List<String> types = new ArrayList<>();
            for (Map.Entry<String, List<Offer>> event : events.entrySet()) {
                if (!event.getValue().isEmpty()) {
                    types.add(event.getKey());
                }
            }
            return types;
        }

        Map<String, Object> toJson(Double distanceMiles) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("name", label.toLowerCase().replaceAll("[^a-z0-9]+", "_"));
            json.put("label", label);
            json.put("address", address);
            json.put("operating_hours", operatingHours);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("radius", radius);
            json.put("dwell", dwell);
            json.put("client_event_types", eventTypes());
            if (distanceMiles != null) {
                json.put("distance", distanceMiles);
                json.put("distance_unit", "mi");
            }
            return json;
        }
    }

    /** An offer: its name and description, what its internal URL leads to, and the members who responded to it. */
    public static final class Offer {
        public final int id;
        public final String internalUrl;
        public String name;
        public String description;
        public final Set<Integer> respondents = ConcurrentHashMap.newKeySet();

        Offer(int id, String internalUrl) {
            this.id = id;
            this.internalUrl = internalUrl;
        }

        public Offer about(String name, String description) {
            this.name = name;
            this.description = description;
            return this;
        }

        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("name", name);
            json.put("description", description);
            json.put("internal_url", internalUrl);
            return json;
        }
    }

    static void register(LoyaltyServer server) {
        Catalogue catalogue = server.getStore().places;
        server.route("GET", "api/places", call -> CoreEndpoints.member(call, m -> nearby(catalogue, call)));
        server.route("GET", "api/places/(\\d+)", call -> CoreEndpoints.member(call, m -> {
            Place place = catalogue.place(call.pathInt(1));
            return place == null ? placeNotFound() : Reply.data(null, place.toJson(null));
        }));
        server.route("GET", "api/places/(\\d+)/client_events", call -> CoreEndpoints.member(call, m -> {
            Place place = catalogue.place(call.pathInt(1));
            String action = call.query("action");
            if (place == null) {
                return placeNotFound();
            }
            if (!ACTIONS.contains(action)) {
                return Reply.error(422, 4230, "invalid_action", "The action is one of enter, dwell and exit.");
            }
            List<Object> objects = new ArrayList<>();
            for (Offer offer : place.events.getOrDefault(action, List.of())) {
                objects.add(Map.of("event_type", action, "offer", offer.toJson()));
            }
            return Reply.data(null, Map.of("objects", objects));
        }));
        server.route("GET", "api/offers/(\\d+)", call -> CoreEndpoints.member(call, m -> {
            Offer offer = catalogue.offers.get(call.pathInt(1));
            return offer == null ? offerNotFound() : Reply.data(null, offer.toJson());
        }));
        server.route("POST", "api/offers/(\\d+)/respond", call -> CoreEndpoints.member(call, m -> {
            Offer offer = catalogue.offers.get(call.pathInt(1));
            if (offer == null) {
                return offerNotFound();
            }
            offer.respondents.add(m.id);
            return Reply.success("Your response was recorded.");
        }));
    }

    /** The places within NEARBY_MILES of the query's position, nearest first with their distances from it, a page at a time. */
    private static Reply nearby(Catalogue catalogue, Call call) {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(call.query("latitude"));
            longitude = Double.parseDouble(call.query("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            return Reply.error(422, 4231, "invalid_position", "A latitude and a longitude are required.");
        }
        int page = call.query("page") == null ? 1 : Math.max(1, Integer.parseInt(call.query("page")));
        boolean withEvents = "true".equals(call.query("with_client_events"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Place place : catalogue.places) {
            double miles = distanceMetres(latitude, longitude, place.latitude, place.longitude) / METRES_PER_MILE;
            if (miles <= NEARBY_MILES && (!withEvents || !place.eventTypes().isEmpty())) {
                found.add(place.toJson(miles));
            }
        }
        found.sort(Comparator.comparingDouble(json -> (Double) json.get("distance")));
        int from = Math.min(found.size(), (page - 1) * PER_PAGE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("places", found.subList(from, Math.min(found.size(), from + PER_PAGE)));
        data.put("radius", NEARBY_MILES);
        return Reply.data(null, data);
    }

    private static Reply offerNotFound() {
        return Reply.error(404, 4045, "offer_not_found", "No such offer.");
    }

    private static Reply placeNotFound() {
        return Reply.error(404, 4044, "place_not_found", "No such place.");
    }

    /** The great-circle distance between two positions. */
    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }
}

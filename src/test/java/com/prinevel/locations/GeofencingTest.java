/*
 * Robolectric tests for geofencing. A job or a service takes a location fix, loads nearby places
 * from the stub server, and registers a "threshold" exit fence around the fix plus one fence per
 * place that has usable events. Crossing a place fence schedules a notification job, or starts a
 * transitions service, that posts a notification whose tap intent depends on the place's offers.
 * Each test seeds ServerRule's place catalogue and drives the components by simulating fixes
 * through the LocationManager shadow. It then reads the results back from the registered fences,
 * the pending JobScheduler jobs and the posted notifications. setUp runs first: it grants location
 * permission, logs a member in and puts the device at the home point.
 */
package com.prinevel.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PersistableBundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.prinevel.locations.ui.geofences.GeofenceJobService;
import com.prinevel.locations.ui.geofences.GeofenceNotificationJobService;
import com.prinevel.locations.ui.geofences.GeofenceService;
import com.prinevel.locations.ui.geofences.GeofenceTransitionsService;
import com.prinevel.locations.ui.geofences.ThresholdTransitionsService;
import com.prinevel.offers.ui.StellarOfferDetailActivity;
import com.prinevel.offers.ui.StellarOffersListActivity;
import com.talrotia.PlayOnKS.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.navigation.intents.IntentActions;
import stubs.server.PlacesEndpoints;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

/**
 * Robolectric with TestApp as the application makes LocationManager, JobScheduler and
 * NotificationManager shadows that the tests can drive and inspect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GeofencingTest {

    /**
     * Home point every test starts from. The places at 39.01, 39.02 and 39.05 lie 0.01 to 0.05
     * degrees of latitude north of it, about 1.1 to 5.6 km.
     */
    private static final double HOME_LAT = 39.0;
    private static final double HOME_LNG = -95.6;

    /**
     * This rule owns the stub server. Its store's place catalogue is where places and offers come
     * from, and stopping server.server makes those loads fail.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    private Application app;
    private Store.Member member;
    private PlacesEndpoints.Catalogue catalogue;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Fine location is granted before any job or service under test starts asking for fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // logIn returns the member whose id the server later records among an offer's respondents.
        member = server.logIn();
        catalogue = server.store().places;
        // Gives the device an initial fix at home before any test drives a job or service.
        at(HOME_LAT, HOME_LNG);
    }

    private void at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Only wall-clock time is set here. Elapsed realtime keeps its default, unlike in
        // fixTenSecondsLater.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The condition holds at once, so this only gives pending work one pass through
        // Answers.until before returning.
        Answers.until(() -> true);
    }

    /**
     * Builds JobParameters directly through its constructor. Only jobId and extras carry values;
     * every other argument is null, 0 or false.
     */
    private static JobParameters params(int jobId, PersistableBundle extras) {
        return new JobParameters(null, null, jobId, extras, null, null, 0, false, false, false, null, null, null);
    }

    private static void run(JobService job, JobInfo info) {
        // Starts the job with the id and extras of the given JobInfo, as JobScheduler would.
        job.onStartJob(params(info.getId(), info.getExtras()));
        // Returns only after the job has reported jobFinished, so any work it completes before
        // that call is done.
        Answers.until(() -> shadowOf(job).getIsJobFinished());
    }

    /** Runs the geofence job as JobScheduler would, its fix being the device's position then. */
    private void runGeofenceJob(double latitude, double longitude) {
        GeofenceJobService job = Robolectric.buildService(GeofenceJobService.class).create().get();
        // 1000 is the geofence job's id; the rebuild test finds the rescheduled job by the same
        // id.
        job.onStartJob(params(1000, new PersistableBundle()));
        Answers.until(() -> true);
        // The fix is simulated only after onStartJob has run and pending work has had a pass, so
        // the job is already waiting for a location when this fix arrives.
        at(latitude, longitude);
        Answers.until(() -> shadowOf(job).getIsJobFinished());
    }

    private Map<String, Geofence> fences() {
        Map<String, Geofence> fences = new HashMap<>();
        // Keys each fence by request id: place fences use the place id as text, and the threshold
        // uses "threshold". A later fence with a repeated id replaces the earlier one in the map.
        for (Geofence fence : LocationServices.getGeofencingClient(app).getRegisteredGeofences()) {
            fences.put(fence.getRequestId(), fence);
        }
        return fences;
    }

    private List<JobInfo> pendingJobs() {
        // Returns the jobs in whatever order the shadow scheduler gives; the tests search or sort
        // this list rather than rely on that order.
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    /**
     * Returns the first pending job aimed at GeofenceNotificationJobService, or null when none is
     * scheduled.
     */
    private JobInfo pendingNotificationJob() {
        for (JobInfo job : pendingJobs()) {
            if (job.getService().getClassName().equals(GeofenceNotificationJobService.class.getName())) {
                return job;
            }
        }
        return null;
    }

    private static PersistableBundle transition(PlacesEndpoints.Place place, String action) {
        PersistableBundle extras = new PersistableBundle();
        // Uses the same keys enteringAPlaceSchedulesItsNotificationJob reads from a scheduled job:
        // the place id as a string, and the transition name (enter, exit or dwell).
        extras.putString("geofence_request_id", String.valueOf(place.id));
        extras.putString("geofence_action", action);
        return extras;
    }

    /** Runs the notification job for a place's transition; the notification it posts, or null. */
    private Notification notifyFor(PlacesEndpoints.Place place, String action) {
        GeofenceNotificationJobService job = Robolectric.buildService(GeofenceNotificationJobService.class).create().get();
        // Job id 2000 only needs to differ from the geofence job's 1000. The ComponentName is
        // required to build the JobInfo.
        run(job, new JobInfo.Builder(2000, new android.content.ComponentName(app, GeofenceNotificationJobService.class))
                .setExtras(transition(place, action)).build());
        // The notification is looked up by the place id, the id it is expected to be posted under.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(place.id);
    }

    private static Intent target(Notification notification) {
        // Returns the first intent saved by the notification's content PendingIntent, which is
        // what tapping the notification would open.
        return shadowOf(notification.contentIntent).getSavedIntents()[0];
    }

    @Test
    public void theGeofenceJobRegistersTheThresholdAndAFencePerNearbyPlaceWithEvents() {
        PlacesEndpoints.Place store = catalogue.addPlace("Corner Store", "1 Main St", 39.01, -95.6)
                .event("enter", catalogue.addOffer("challenge://42"));
        // This offer-less place gets no fence, so the two fences expected are the threshold and
        // Corner Store's.
        catalogue.addPlace("No Offers Store", "2 Main St", 39.005, -95.6);
        runGeofenceJob(HOME_LAT, HOME_LNG);

        Map<String, Geofence> fences = fences();
        assertEquals(2, fences.size());
        // The threshold fires on exit only and is centred on the fix, not on any place.
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, fences.get("threshold").getTransitionTypes());
        assertEquals(HOME_LAT, fences.get("threshold").getLatitude(), 0);
        assertEquals(39.01, fences.get(String.valueOf(store.id)).getLatitude(), 0);
    }

    @Test
    public void enteringAPlaceSchedulesItsNotificationJob() {
        PlacesEndpoints.Place store = catalogue.addPlace("Corner Store", "1 Main St", 39.01, -95.6)
                .event("enter", catalogue.addOffer("challenge://42"));
        runGeofenceJob(HOME_LAT, HOME_LNG);
        // Moving the fix onto Corner Store's centre triggers its enter fence.
        at(39.01, -95.6);

        JobInfo job = pendingNotificationJob();
        assertNotNull(job);
        assertEquals(String.valueOf(store.id), job.getExtras().getString("geofence_request_id"));
        assertEquals("enter", job.getExtras().getString("geofence_action"));
        // The scheduled notification job is expected to require a network of any type.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    }

    @Test
    public void theNotificationJobRespondsToTheOffersAndPostsTheNotification() {
        PlacesEndpoints.Offer offer = catalogue.addOffer("challenge://42");
        PlacesEndpoints.Place store = catalogue.addPlace("Corner Store", "1 Main St", 39.01, -95.6)
                .event("enter", offer);
        // Runs the notification job directly without registering fences; only the catalogue
        // entries are needed.
        Notification notification = notifyFor(store, "enter");

        assertEquals("Welcome to Corner Store", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(com.talrotia.PlayOnKS.R.string.client_events_offer_found),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(com.talrotia.PlayOnKS.R.string.stellar_geofence_notifications_channel_id),
                notification.getChannelId());
        assertEquals(IntentActions.Challenges.getChallengeAction(app), target(notification).getAction());
        assertEquals(42, target(notification).getIntExtra("CHALLENGE_ID", 0));
        // Waits until the server records the logged-in member among the offer's respondents.
        Answers.until(() -> offer.respondents.contains(member.id));
    }

    @Test
    public void leavingTheThresholdRebuildsTheFencesAroundTheNewPosition() {
        catalogue.addPlace("Corner Store", "1 Main St", 39.01, -95.6).event("enter", catalogue.addOffer("offer://1"));
        runGeofenceJob(HOME_LAT, HOME_LNG);
        // With the only place about 1.1 km away, the threshold is the 10-mile search radius, 10 *
        // 1609 = 16090 m. 39.2 is 0.2 degrees north, about 22.2 km, so this fix exits the
        // threshold.
        at(39.2, -95.6);

        JobInfo rebuild = null;
        // Keeps the last pending job with id 1000, the rebuild scheduled by the exit.
        for (JobInfo job : pendingJobs()) {
            rebuild = job.getId() == 1000 ? job : rebuild;
        }
        assertNotNull(rebuild);
        assertEquals(GeofenceJobService.class.getName(), rebuild.getService().getClassName());
        // Running that job at the new fix recentres the threshold at 39.2.
        runGeofenceJob(39.2, -95.6);
        assertEquals(39.2, fences().get("threshold").getLatitude(), 0);
    }

    @Test
    public void theServicePathRegistersTheFencesAndNotifiesThroughItsActions() {
        PlacesEndpoints.Place store = catalogue.addPlace("Corner Store", "1 Main St", 39.01, -95.6)
                .event("enter", catalogue.addOffer("reward://7"));
        Intent start = new Intent(IntentActions.Geofences.getAction(app)).setPackage(app.getPackageName());
        // The action string must resolve to GeofenceService within this package.
        assertEquals(GeofenceService.class.getName(),
                app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        Robolectric.buildService(GeofenceService.class, start).create().startCommand(0, 1);
        Answers.until(() -> true);
        // A fresh fix after the start, because setUp's fix came before the service existed.
        at(HOME_LAT, HOME_LNG);
        Answers.until(() -> fences().size() == 2);

        at(39.01, -95.6);
        // Entering the place starts a service by intent; the test resolves that intent and runs
        // the service with it.
        Intent transition = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceTransitionsService.class.getName(),
                app.getPackageManager().resolveService(transition, 0).serviceInfo.name);
        Robolectric.buildService(GeofenceTransitionsService.class, transition).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Answers.until(() -> shadowOf(notifications).getNotification(store.id) != null);
        assertEquals(IntentActions.Rewards.getRewardAction(app),
                target(shadowOf(notifications).getNotification(store.id)).getAction());

        at(39.2, -95.6);
        Intent threshold = shadowOf(app).getNextStartedService();
        assertEquals(ThresholdTransitionsService.class.getName(),
                app.getPackageManager().resolveService(threshold, 0).serviceInfo.name);
        // Exiting the threshold starts ThresholdTransitionsService, which is expected to start
        // GeofenceService again.
        Robolectric.buildService(ThresholdTransitionsService.class, threshold).create().startCommand(0, 1);
        Answers.until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(GeofenceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theThresholdReachesPastTheFarthestPlaceOrTheSearchRadius() {
        runGeofenceJob(HOME_LAT, HOME_LNG);
        // With no places, the radius is the search radius alone: 10 miles at 1609 m each, 16090 m.
        assertEquals(10 * 1609, fences().get("threshold").getRadius(), 0.01);

        PlacesEndpoints.Place far = catalogue.addPlace("Far", "3 Main St", 39.05, -95.6)
                .event("exit", catalogue.addOffer("offer://3"));
        far.radius = 120;
        catalogue.addPlace("Near", "4 Main St", 39.01, -95.6).event("enter", catalogue.addOffer("offer://4"));
        runGeofenceJob(HOME_LAT, HOME_LNG);
        // Far is 0.05 degrees north: 0.05 * π / 180 = 0.000873 rad, times the mean Earth radius
        // 6371008.8 m = 5559.8 m, divided by 1609.344 = 3.4547 mi. Converted back at 1609 m per
        // mile that is 5558.6 m, plus Far's own 120 m radius, 5678.6 m, within 0.5 m.
        double farMiles = 0.05 * Math.PI / 180 * 6371008.8 / 1609.344;
        assertEquals(farMiles * 1609 + 120, fences().get("threshold").getRadius(), 0.5);
    }

    @Test
    public void aPlacesFenceFollowsItsEventsDwellAndRadius() {
        PlacesEndpoints.Place store = catalogue.addPlace("Corner Store", "1 Main St", 39.01, -95.6)
                .event("dwell", catalogue.addOffer("offer://5")).event("exit", catalogue.addOffer("offer://6"));
        // dwell is in seconds: 30 becomes a loitering delay of 30000 ms.
        store.dwell = 30;
        PlacesEndpoints.Place plain = catalogue.addPlace("Plain", "2 Main St", 39.02, -95.6)
                .event("enter", catalogue.addOffer("offer://7"));
        plain.radius = 80;
        runGeofenceJob(HOME_LAT, HOME_LNG);

        Geofence fence = fences().get(String.valueOf(store.id));
        // Event names combine into the transition mask, so dwell and exit give DWELL | EXIT.
        assertEquals(Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT, fence.getTransitionTypes());
        assertEquals(30000, fence.getLoiteringDelay());
        // With no radius set, the fence is expected to get 50 m.
        assertEquals(50, fence.getRadius(), 0);
        Geofence other = fences().get(String.valueOf(plain.id));
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, other.getTransitionTypes());
        // A place without a dwell time still gets a 300000 ms (five-minute) loitering delay.
        assertEquals(300000, other.getLoiteringDelay());
        assertEquals(80, other.getRadius(), 0);
    }

    @Test
    public void transitionsAreNamedAndEachTriggeringFenceGetsItsOwnJob() {
        PlacesEndpoints.Place store = catalogue.addPlace("Corner Store", "1 Main St", 39.01, -95.6)
                .event("dwell", catalogue.addOffer("offer://5")).event("exit", catalogue.addOffer("offer://6"));
        store.dwell = 30;
        // Kiosk shares Corner Store's point, so one fix triggers both fences.
        catalogue.addPlace("Kiosk", "1 Main St", 39.01, -95.6).event("enter", catalogue.addOffer("offer://7"))
                .event("exit", catalogue.addOffer("offer://8"));
        runGeofenceJob(HOME_LAT, HOME_LNG);
        at(39.01, -95.6);
        // Idling the main looper for 30 s lets Corner Store's 30 s dwell elapse while the device
        // is inside.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        at(HOME_LAT, HOME_LNG);

        List<String> actions = new java.util.ArrayList<>();
        for (JobInfo job : pendingJobs()) {
            actions.add(job.getExtras().getString("geofence_action"));
        }
        java.util.Collections.sort(actions);
        // Four jobs, one per triggered transition: Corner Store's dwell and exit, and Kiosk's
        // enter and exit. Sorting removes any dependence on scheduling order.
        assertEquals(List.of("dwell", "enter", "exit", "exit"), actions);
    }

    @Test
    public void theNotificationOpensTheOfferChallengeRewardOrTheOffersList() throws Exception {
        PlacesEndpoints.Offer plain = catalogue.addOffer(null);
        Intent offer = target(notifyFor(catalogue.addPlace("A", "a", 39.01, -95.6)
                .event("enter", catalogue.addOffer("offer://9")), "enter"));
        Intent reward = target(notifyFor(catalogue.addPlace("B", "b", 39.01, -95.6)
                .event("exit", catalogue.addOffer("reward://7")), "exit"));
        // An offer with no URL still leads to its own id under ARG_OFFER_ID.
        Intent noUrl = target(notifyFor(catalogue.addPlace("C", "c", 39.01, -95.6).event("dwell", plain), "dwell"));
        PlacesEndpoints.Place two = catalogue.addPlace("D", "d", 39.01, -95.6)
                .event("enter", catalogue.addOffer("offer://1")).event("enter", catalogue.addOffer("reward://2"));
        Notification list = notifyFor(two, "enter");

        assertEquals(IntentActions.Offers.getOfferAction(app), offer.getAction());
        assertEquals(9, offer.getIntExtra(IntentActions.ARG_OFFER_ID, 0));
        assertEquals(IntentActions.Rewards.getRewardAction(app), reward.getAction());
        assertEquals(7, reward.getIntExtra("REWARD_ID", 0));
        assertEquals(plain.id, noUrl.getIntExtra(IntentActions.ARG_OFFER_ID, 0));
        assertEquals(IntentActions.Offers.getOffersListAction(app), target(list).getAction());
        assertEquals("reward://2", new JSONArray(target(list).getStringExtra("offers_list"))
                .getJSONObject(1).getString("internal_url"));
        // The text is the plural string formatted with the offer count, 2.
        assertEquals(String.format(app.getString(com.talrotia.PlayOnKS.R.string.client_events_offers_found), 2),
                list.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(list.extras.getString(Notification.EXTRA_TITLE).endsWith("D"));
    }

    @Test
    public void tappingAnOfferNotificationShowsTheOfferOrTheOffersList() {
        PlacesEndpoints.Offer free = catalogue.addOffer(null).about("Free ticket", "One free ticket with any purchase");
        // bonus links to free's id, so opening bonus from the list must show free's details.
        PlacesEndpoints.Offer bonus = catalogue.addOffer("offer://" + free.id).about("Bonus points", "Double points");
        Intent one = target(notifyFor(catalogue.addPlace("A", "a", 39.01, -95.6).event("enter", free), "enter"));
        assertEquals(StellarOfferDetailActivity.class.getName(), one.resolveActivity(app.getPackageManager()).getClassName());
        StellarOfferDetailActivity detail = Robolectric.buildActivity(StellarOfferDetailActivity.class, one).setup().get();
        TextView name = detail.findViewById(R.id.offer_name);
        // Polls until the detail screen has filled in the offer name.
        Answers.until(() -> "Free ticket".contentEquals(name.getText()));
        assertEquals("One free ticket with any purchase",
                ((TextView) detail.findViewById(R.id.offer_description)).getText().toString());

        Intent several = target(notifyFor(catalogue.addPlace("B", "b", 39.01, -95.6).event("enter", bonus)
                .event("enter", catalogue.addOffer("reward://7").about("A reward", "")), "enter"));
        assertEquals(StellarOffersListActivity.class.getName(),
                several.resolveActivity(app.getPackageManager()).getClassName());
        StellarOffersListActivity list = Robolectric.buildActivity(StellarOffersListActivity.class, several).setup().get();
        RecyclerView offers = list.findViewById(R.id.offers_recycler_view);
        Answers.until(() -> offers.getChildCount() == 2);
        assertEquals("A reward", ((TextView) offers.getChildAt(1)).getText().toString());
        // Rows follow event order, so bonus comes first and the reward second.
        assertEquals("Bonus points", ((TextView) offers.getChildAt(0)).getText().toString());
        offers.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(StellarOfferDetailActivity.class.getName(), opened.resolveActivity(app.getPackageManager()).getClassName());
        assertEquals(free.id, opened.getIntExtra(IntentActions.ARG_OFFER_ID, 0));
    }

    /** Starts the geofence service for a fix at the given position and waits until it stops itself. */
    private GeofenceService runGeofenceService(double latitude, double longitude) {
        GeofenceService service = Robolectric.buildService(GeofenceService.class, new Intent()).create()
                .startCommand(0, 1).get();
        Answers.until(() -> true);
        // As in runGeofenceJob, the fix comes after the start so the service receives it.
        at(latitude, longitude);
        // Returns only once the service has called stopSelf.
        Answers.until(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void anOfferLinkWhoseIdIsNoNumberStillPostsTheNotification() {
        assertNotNull(notifyFor(catalogue.addPlace("A", "a", 39.01, -95.6)
                .event("enter", catalogue.addOffer("challenge://weekly")), "enter"));
    }

    @Test
    public void aPlaceWithOnlyUnknownEventTypesGetsNoFence() {
        PlacesEndpoints.Place store = catalogue.addPlace("Corner Store", "1 Main St", 39.01, -95.6)
                .event("enter", catalogue.addOffer("offer://1"));
        // The event name visit maps to no transition type, so Kiosk gets no fence.
        catalogue.addPlace("Kiosk", "2 Main St", 39.02, -95.6).event("visit", catalogue.addOffer("offer://2"));
        runGeofenceJob(HOME_LAT, HOME_LNG);
        assertEquals(java.util.Set.of("threshold", String.valueOf(store.id)), fences().keySet());

        // 39.001 is about 111 m north, inside the threshold. The service still rebuilds the
        // threshold there, and still without Kiosk.
        runGeofenceService(39.001, HOME_LNG);
        assertEquals(39.001, fences().get("threshold").getLatitude(), 0);
        assertEquals(java.util.Set.of("threshold", String.valueOf(store.id)), fences().keySet());
    }

    @Test
    public void theServiceStopsWhenTheNearbyPlacesCannotBeLoaded() {
        // With the stub server stopped, the place load fails. The test passes only if the service
        // still stops itself, which runGeofenceService waits for.
        server.server.stop();
        runGeofenceService(HOME_LAT, HOME_LNG);
    }

    @Test
    public void aSecondStartOfTheServiceBeforeItsFixBuildsTheFencesOnlyOnce() {
        org.robolectric.android.controller.ServiceController<GeofenceService> service =
                Robolectric.buildService(GeofenceService.class, new Intent()).create().startCommand(0, 1);
        Answers.until(() -> true);
        // A second start command arrives before any fix.
        service.startCommand(0, 2);
        Answers.until(() -> true);
        at(HOME_LAT, HOME_LNG);
        Answers.until(() -> shadowOf(service.get()).isStoppedBySelf() && fences().containsKey("threshold"));

        // A later fix at 39.05 must leave the threshold at home, showing that nothing from the
        // second start goes on to build fences from a later fix.
        fixTenSecondsLater(39.05);
        assertEquals(HOME_LAT, fences().get("threshold").getLatitude(), 0);
    }

    @Test
    public void aSecondStartOfTheGeofenceJobBeforeItsFixBuildsTheFencesOnlyOnce() {
        GeofenceJobService job = Robolectric.buildService(GeofenceJobService.class).create().get();
        job.onStartJob(params(1000, new PersistableBundle()));
        Answers.until(() -> true);
        // The same check for the job: a second onStartJob before the fix.
        job.onStartJob(params(1000, new PersistableBundle()));
        Answers.until(() -> true);
        at(HOME_LAT, HOME_LNG);
        Answers.until(() -> shadowOf(job).getIsJobFinished() && fences().containsKey("threshold"));

        fixTenSecondsLater(39.05);
        assertEquals(HOME_LAT, fences().get("threshold").getLatitude(), 0);
    }

    /** A fix past the location requests' fastest interval after the first. */
    private void fixTenSecondsLater(double latitude) {
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(latitude);
        later.setLongitude(HOME_LNG);
        // Elapsed realtime of 10 s marks this fix as later than the first. Latitude varies while
        // longitude stays at HOME_LNG.
        later.setElapsedRealtimeNanos(Duration.ofSeconds(10).toNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(later);
        Answers.until(() -> true);
    }
}

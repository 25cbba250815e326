/*
 * Handles place-geofence transitions delivered through the transition PendingIntent and posts a
 * notification for places that have events for that transition. For each triggering geofence of an
 * enter, exit or dwell transition, onStartCommand fetches the place by its numeric request id,
 * then fetches that place's events for the action. When any events come back, the notification
 * opens either an offers list or the single offer, and it is keyed by place id. The fetch
 * callbacks call stopSelf on both success and failure.
 */
package com.prinevel.locations.ui.geofences;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.prinevel.locations.core.StellarPlaces;
import com.talrotia.PlayOnKS.R;

import app.common.navigation.intents.IntentActions;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceTransitionsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {
            Log.i("geofencing", "Error: " + geofencingEvent.getErrorCode());
            stopSelf();
            // An error stops the service and returns the default start mode instead of asking for
            // redelivery.
            return super.onStartCommand(intent, flags, startId);
        } else {

            int transitionType = geofencingEvent.getGeofenceTransition();

            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER
                    || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT
                    || transitionType == Geofence.GEOFENCE_TRANSITION_DWELL) {

                // Each triggering geofence starts its own fetch chain; the chains run
                // independently, and each calls stopSelf when it ends.
                for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                    switch (transitionType) {

                        case Geofence.GEOFENCE_TRANSITION_ENTER:
                            fetchPlaceAndNotify(geofence.getRequestId(), "enter");
                            break;
                        case Geofence.GEOFENCE_TRANSITION_EXIT:
                            fetchPlaceAndNotify(geofence.getRequestId(), "exit");
                            break;
                        case Geofence.GEOFENCE_TRANSITION_DWELL:
                            fetchPlaceAndNotify(geofence.getRequestId(), "dwell");
                            break;
                    }
                }
            }
        }
        return START_REDELIVER_INTENT;
    }

    private void fetchPlaceAndNotify(String placeId, final String action) {
        // The request id is parsed as an integer. Only place fences, whose ids are place ids, are
        // registered with this PendingIntent; the "threshold" fence goes to a separate one.
        StellarPlaces.getPlace(Integer.valueOf(placeId), new StellarPlaces.PlaceReceivedListener() {
            @Override
            public void success(final StellarPlaces.Model.Place place) {

                // The parsed id is passed on and later serves as the notification id and the
                // PendingIntent request code.
                fetchPlaceEvents(Integer.valueOf(placeId), place, action);

            }

            @Override
            public void failure(String error) {
                stopSelf();
            }
        });
    }

    private void fetchPlaceEvents(final int placeId, final StellarPlaces.Model.Place place, final String action) {
        Log.i("client_event", "getting events for: " + place.getName());

        StellarPlaces.getPlaceEvents(place.getId(), action, new StellarPlaces.PlaceEventsReceivedListener() {
            @Override
            public void success(StellarPlaces.Model.ClientEvents clientEvents) {

                // A null or empty event list posts nothing; the service stops either way.
                if (clientEvents.getObjects() != null && clientEvents.getObjects().size() > 0) {
                    String message = "";

                    // action is always one of the three values passed from onStartCommand, so
                    // message is always set.
                    switch (action) {

                        case "enter":
                            message = String.format(getString(R.string.entered_region), place.getLabel() + "");
                            break;

                        case "exit":
                            message = String.format(getString(R.string.exited_region), place.getLabel() + "");
                            break;

                        case "dwell":
                            message = String.format(getString(R.string.dwelled_region), place.getLabel() + "");
                            break;
                    }
                    showEventNotification(placeId, message, clientEvents);
                }

                stopSelf();
            }

            @Override
            public void failure(String error) {
                stopSelf();
            }
        });
    }

    private void showEventNotification(int placeId, String title, StellarPlaces.Model.ClientEvents clientEvents) {
        List<StellarPlaces.Model.ClientEvent> clientEventList = clientEvents.getObjects();

        String message;
        // open the offers list, or the single offer
        Intent intent = new Intent();
        // More than one event opens the offers list, with every offer serialized into a JSON
        // array. Otherwise exactly one event remains, since the caller only gets here with a
        // non-empty list, and its offer opens directly.
        if (clientEventList.size() > 1) {

            intent.setAction(IntentActions.Offers.getOffersListAction(this));
            intent.putExtra("offers_list", toJsonArray(clientEventList));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            message = String.format(getString(R.string.client_events_offers_found), clientEventList.size());
        } else {
            intent = GeofenceNotificationJobService.buildOfferIntent(this, clientEventList.get(0).getOffer());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            message = getString(R.string.client_events_offer_found);
        }


        // launch the intent through a task stack pending intent
        final TaskStackBuilder taskBuilder = TaskStackBuilder.create(this.getApplicationContext());
        // Adding the intent with its parent stack gives Back a path through the app's parent
        // screens.
        taskBuilder.addNextIntentWithParentStack(intent);

        // Using placeId as the request code gives each place its own PendingIntent, and
        // FLAG_UPDATE_CURRENT makes a newer notification for the same place replace the old
        // extras.
        final PendingIntent pendingIntent = taskBuilder.getPendingIntent(placeId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimary))
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Keyed by placeId, so a later event at the same place replaces its notification instead
        // of adding another.
        notificationManager.notify(placeId, builder.build());
    }

    /**
     * The action that getTransitionPendingIntent in GeofenceService uses to reach this service.
     */
    public static String getTransitionsAction(Context context) {
        return IntentActions.Geofences.getTransitionAction(context);
    }

    /**
     * Converts each offer to JSON with Gson and reparses it as a JSONObject. A JSONException ends
     * the loop, leaving the array with only the offers converted before it.
     */
    private String toJsonArray(List<StellarPlaces.Model.ClientEvent> clientEventList) {

        JSONArray offers = new JSONArray();

        try {
            for (StellarPlaces.Model.ClientEvent clientEvent : clientEventList) {
                offers.put(new JSONObject(new Gson().toJson(clientEvent.getOffer())));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return offers.toString();
    }

    private int getNotificationIcon() {
        // Lollipop and later get the white small icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.small_notif_icon_white : R.drawable.small_notif_icon;
    }
}

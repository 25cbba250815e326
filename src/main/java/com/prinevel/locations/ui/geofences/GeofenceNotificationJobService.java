/*
 * Turns a geofence transition into a notification. onStartJob reads the place id and the action
 * from the job extras. fetchPlace loads the place, and fetchPlaceEvents loads that place's client
 * events for the action. When there are any, showNotification sends an offer response for each
 * event and posts one notification. Tapping it opens an offers list when there are several events,
 * or the single offer's target when there is one. The job ends once the events request returns or
 * either request fails; offer responses still in flight are not waited for.
 */
package com.prinevel.locations.ui.geofences;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.prinevel.locations.core.StellarPlaces;
import com.prinevel.offers.core.StellarOffers;
import com.talrotia.PlayOnKS.R;

import app.common.navigation.intents.IntentActions;
import app.common.util.text.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jobParameters is set in onStartJob and read by finishJob, which the request callbacks call
 * later.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GeofenceNotificationJobService extends JobService {

    private JobParameters jobParameters;

    /**
     * Uses the white icon on API 21 and later and the other drawable below that.
     */
    private int getSmallIcon(){
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.small_notif_icon_white :R.drawable.small_notif_icon;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // The place id arrives as the geofence request id, in text form.
        final String placeId
                = params.getExtras().getString("geofence_request_id");
        final String action = params.getExtras().getString("geofence_action");

        jobParameters = params;

        fetchPlace(placeId, action);

        // Returning true keeps the job alive while the two place requests run asynchronously.
        return true;
    }

    /**
     * Sends the response without waiting for it. Its outcome is only logged and does not change
     * when the job ends.
     */
    private void respondToOffer(StellarOffers.Model.Offer clientEventOffer) {
        Log.i("GeofenceJob", "responding to offer");

        StellarOffers.respondToOffer(
                clientEventOffer.getId() ,
                new StellarOffers.OfferResponseSuccessListener() {
                    @Override
                    public void failure(String message) {
                        Log.i("GeofenceJob", "offer response failed");
                    }

                    @Override
                    public void success(StellarSuccessResponse stellarSuccessResponse) {
                        Log.i("GeofenceJob", "offer response success");
                    }
                } );
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void finishJob() {
        jobFinished(jobParameters, false);
    }

    /**
     * Integer.valueOf parses the request id. A value that is not a decimal integer throws before
     * any request is made.
     */
    private void fetchPlace(final String placeId, final String action) {
        StellarPlaces.getPlace(
                Integer.valueOf(placeId),
                new StellarPlaces.PlaceReceivedListener() {
                    @Override
                    public void success(StellarPlaces.Model.Place place) {
                        // The parsed id is passed on separately because showNotification uses it
                        // as the notification id, which gives each place its own notification
                        // slot.
                        fetchPlaceEvents(Integer.valueOf(placeId), place, action);
                    }

                    @Override
                    public void failure(String message) {
                        finishJob();
                    }
                }
        );
    }

    private void fetchPlaceEvents(final int placeId, final StellarPlaces.Model.Place place, final String action) {
        Log.i("client_event", "getting events for: " + place.getName());

        StellarPlaces.getPlaceEvents(
                place.getId(),
                action,
                new StellarPlaces.PlaceEventsReceivedListener() {
                    @Override
                    public void success(StellarPlaces.Model.ClientEvents clientEvents) {
                        if (clientEvents.getObjects() != null
                                && clientEvents.getObjects().size() > 0) {
                            // An action other than enter, dwell or exit leaves the title empty.
                            String message = "";
                            switch (action) {
                                case "enter":
                                    message = String.format(getString(R.string.entered_region), place.getLabel() + "");
                                    break;
                                case "dwell":
                                    message = String.format(getString(R.string.dwelled_region), place.getLabel() + "");
                                    break;
                                case "exit":
                                    message = String.format(getString(R.string.exited_region), place.getLabel() + "");
                                    break;
                            }

                            showNotification(
                                    placeId,
                                    message,
                                    clientEvents
                            );
                        }

                        // Reached whether or not a notification was posted, including when the
                        // place has no events for this action.
                        finishJob();
                    }

                    @Override
                    public void failure(String message) {
                        finishJob();
                    }
                }
        );
    }

    /**
     * The caller guarantees at least one event, so events.get(0) below always has an element.
     */
    private void showNotification(final int notificationId,
                                  final String title,
                                  StellarPlaces.Model.ClientEvents clientEvents) {

        List<StellarPlaces.Model.ClientEvent> events = clientEvents.getObjects();

        // respond to each event
        for (StellarPlaces.Model.ClientEvent event : events) {
            respondToOffer(event.getOffer());
        }

        String body;
        Intent deepLinkIntent = new Intent();

        // With several events the tap opens the offers list, carrying all the serialized offers;
        // for example, 3 events give a body formatted with 3. With exactly one event the tap opens
        // the intent from buildOfferIntent.
        if (events.size() > 1) {
            deepLinkIntent.setAction(IntentActions.Offers.getOffersListAction(this));
            deepLinkIntent.putExtra("offers_list", serializeOffers(events));
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            body = String.format(getString(R.string.client_events_offers_found), events.size());

        } else {
            deepLinkIntent = buildOfferIntent(this, events.get(0).getOffer());
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            body = getString(R.string.client_events_offer_found);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent activities declared for the target are added beneath it, so Back leads into
        // the app rather than out of it.
        stackBuilder.addNextIntentWithParentStack(deepLinkIntent);

        // The notification id as request code: a newer notification of another place keeps the
        // extras of the earlier ones.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        notificationId,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(getSmallIcon());
        builder.setContentIntent(pendingIntent);
        builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setAutoCancel(true);

        NotificationManager notificationManager
                = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE
        );

        String notificationChannelId = getString(
                R.string.stellar_geofence_notifications_channel_id
        );

        String channelName = getString(
                R.string.stellar_geofence_notifications_channel_name
        );

        // Creating a channel that already exists leaves it in place, so this can run on every
        // notification. Below API 26 no channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(notificationChannelId, channelName,
                            NotificationManager.IMPORTANCE_LOW)
            );

            builder.setChannelId(notificationChannelId);
        }

        // Posting again with the same place id replaces that place's earlier notification instead
        // of adding another.
        notificationManager.notify(
                notificationId,
                builder.build()
        );
    }

    /** What an offer opens: the challenge, reward or offer its internal URL names, else the offer itself. */
    public static Intent buildOfferIntent(Context context, StellarOffers.Model.Offer offer) {
        Intent offerIntent = new Intent();

        try {
            int offerId = offer.getId();
            String internalURLString = offer.getInternalUrl();

            if (!StringUtils.isEmpty(internalURLString)) {
                // internal URLs carry the item type as scheme and its id as host
                Uri internalUri = Uri.parse(internalURLString);
                String schemeString = internalUri.getScheme();

                String internalIdString = internalUri.getHost();

                int itemId = Integer.parseInt(internalIdString);

                if (schemeString.equals("challenge")) {
                    offerIntent.setAction(IntentActions.Challenges.getChallengeAction(context));
                    offerIntent.putExtra("CHALLENGE_ID", itemId);
                } else if (schemeString.equals("reward")) {
                    offerIntent.putExtra("REWARD_ID", itemId);
                    offerIntent.setAction(IntentActions.Rewards.getRewardAction(context));
                } else if (schemeString.equals("offer")) {
                    offerIntent.setAction(IntentActions.Offers.getOfferAction(context));
                    offerIntent.putExtra(IntentActions.ARG_OFFER_ID, itemId);
                }
            } else {
                offerIntent.setAction(IntentActions.Offers.getOfferAction(context));
                offerIntent.putExtra(IntentActions.ARG_OFFER_ID, offerId);
            }
        } catch (ClassCastException | NumberFormatException ex) {
            ex.printStackTrace();
        }

        return offerIntent;
    }

    /**
     * Each offer goes through Gson to a JSON string and is then parsed back into a JSONObject for
     * the array. A JSONException stops the loop, keeping only the offers added before it.
     */
    private String serializeOffers(List<StellarPlaces.Model.ClientEvent> events) {
        JSONArray jsonArray = new JSONArray();
        try
        {
            for (StellarPlaces.Model.ClientEvent evt : events) {
                jsonArray.put(new JSONObject(new Gson().toJson(evt.getOffer())));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }
}

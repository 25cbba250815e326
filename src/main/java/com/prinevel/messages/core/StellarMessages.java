/*
 * Wraps the notifications REST endpoint with Retrofit. Each static method builds a Controller
 * whose interface proxy comes from the inherited `mRestAdapter`, then enqueues one call, so the
 * listener receives the result asynchronously. The calls fetch a page of messages, refresh a page
 * after clearing cached responses, track an action on a message, or dismiss one. The nested
 * `Model` classes describe the JSON for Gson: a paginated `Messages` list under "notifications",
 * each `Message` optionally carrying an `Attachment`.
 */
package com.prinevel.messages.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.data.StellarData;
import com.prinevel.corekit.models.data.StellarPaginatedListData;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import com.talrotia.PlayOnKS.R;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Static entry points. Each call builds a new Controller, replaces the one held in
 * mMessagesController, and reads the access token from TokenStore at call time.
 */
public class StellarMessages {
    /**
     * `Attachment.type` is held as a plain String rather than this enum, so a type outside this
     * set still deserializes.
     */
    public static enum ATTACHMENT_TYPES {challenge, offer, offerresponse, reward, none, award, post, person, event}
    /**
     * A relative path resolved against the rest adapter's base URL; `refreshMessages` also passes
     * it to the cache removal.
     */
    public static final String ENDPOINT = "api/notifications";

    private static Controller mMessagesController;

    /**
     * The `notificationId` argument becomes the `{id}` path segment of the dismiss request.
     */
    public static void dismissMessage(int notificationId, StellarModule.Listener<StellarSuccessResponse> listener) {
        DebugLog.trace();

        mMessagesController = new Controller();
        mMessagesController.dismissMessage(TokenStore.getAccessToken(), notificationId, listener);
    }

    public static void getMessages(int page, MessagesReceivedListener listener) {
        DebugLog.trace();
        mMessagesController = new Controller();
        mMessagesController.getMessages(TokenStore.getAccessToken(), page, listener);
    }

    /**
     * The cache removal runs before `getMessages` on the same controller; in the reverse order the
     * clearing would happen only after the request had already been enqueued.
     */
    public static void refreshMessages(int page, MessagesReceivedListener listener) {
        DebugLog.trace();
        mMessagesController = new Controller();
        mMessagesController.removeResponsesFromCache(ENDPOINT);
        mMessagesController.getMessages(TokenStore.getAccessToken(), page, listener);
    }

    /**
     * `message` is not a body: it is sent as the "action" query parameter of the track request.
     */
    public static void trackMessage(int messageId, String message, StellarModule.Listener<StellarSuccessResponse> listener) {
        DebugLog.trace();

        mMessagesController = new Controller();
        mMessagesController.trackMessage(TokenStore.getAccessToken(), messageId, message, listener);
    }

    public static class Controller extends StellarModule.Controller {
        private StellarMessagesInterface mStellarMessagesInterface;

        /**
         * The Retrofit proxy is built once per Controller, and each static entry point creates a
         * fresh Controller, so each call also gets a fresh proxy.
         */
        public Controller() {
            super();
            mStellarMessagesInterface = mRestAdapter.create(StellarMessagesInterface.class);
        }

        public void dismissMessage(String accessToken, int messageId, StellarModule.Listener<StellarSuccessResponse> listener) {
            // The access token travels as a query parameter, and the empty string fills the
            // required `@Body` argument.
            mStellarMessagesInterface.dismissMessage(messageId, accessToken, "").enqueue(listener);
        }

        public void getMessages(String accessToken, int currentPage, StellarMessages.MessagesReceivedListener listener) {
            // The page size is read through `getMaxItemsPerPage` from an integer resource, so
            // changing that resource changes the "per_page" value sent.
            mStellarMessagesInterface.getMessages(accessToken, currentPage, getMaxItemsPerPage(R.integer.max_per_page_messages)).enqueue(listener);
        }

        public void trackMessage(String accessToken, int messageId, String message, StellarModule.Listener<StellarSuccessResponse> listener) {
            mStellarMessagesInterface.trackMessage(messageId, accessToken, message, "").enqueue(listener);
        }

        private interface StellarMessagesInterface {
            /**
             * The response is parsed as a `Model` envelope around `Messages`, matching the type
             * parameters of `MessagesReceivedListener`.
             */
            @GET(ENDPOINT)
             Call<Model<Model.Messages>> getMessages(@Query("access_token") String accessToken,
                                                  @Query("page") Integer pageNumber,
                                                  @Query("per_page") Integer itemPerPage);

            // An empty body is sent with these requests
            @POST(ENDPOINT + "/{id}/track")
            Call<StellarSuccessResponse> trackMessage(@Path("id") int messageId,
                                                   @Query("access_token") String accessToken,
                                                   @Query("action") String action,
                                                   @Body String fakeBody);

            /**
             * Same shape as the track request but without the action parameter; the id goes into
             * the path.
             */
            @POST(ENDPOINT + "/{id}/dismiss")
            Call<StellarSuccessResponse> dismissMessage(@Path("id") int messageId,
                                                     @Query("access_token") String accessToken,
                                                     @Body String fakeBody);
        }
    }

    /**
     * Generic envelope whose payload type must extend `StellarData`; the nested classes are the
     * payload shapes used here.
     */
    public final class Model<D extends StellarData> extends StellarModel<D> {
        /**
         * Maps "image_url" and "thumb_image_url" into the full and thumbnail URL fields, next to a
         * numeric id and a type string.
         */
        public class Attachment {

            @Expose
            private int id;
            @Expose
            private String type;
            @Expose
            @SerializedName("image_url")
            private String imageUrl;
            @Expose
            @SerializedName("thumb_image_url")
            private String imageUrlThumb;

            public int getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getImageUrlThumb() {
                return imageUrlThumb;
            }

            public String getType() {
                return type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setImageUrlThumb(String imageUrlThumb) {
                this.imageUrlThumb = imageUrlThumb;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        public class Message extends StellarData {
            @Expose
            @SerializedName("message_id")
            private int messageId;

            @Expose
            private String description;

            /**
             * Gson turns "sent_date" into a `Date`, so the accepted text format depends on how the
             * parsing Gson instance is configured.
             */
            @Expose
            @SerializedName("sent_date")
            private Date sentDate;
            @Expose
            private String text;
            @Expose
            private String title;
            /**
             * Null when the JSON has no "attachment" object; readers of `getAttachment` must allow
             * for that.
             */
            @Expose
            private Attachment attachment;

            public Attachment getAttachment() {
                return attachment;
            }

            public String getDescription() {
                return description;
            }

            public int getMessageId() {
                return messageId;
            }

            public Date getSentDate() {
                return sentDate;
            }

            public String getText() {
                return text;
            }

            public String getTitle() {
                return title;
            }

            public void setAttachment(Attachment attachment) {
                this.attachment = attachment;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setMessageId(int messageId) {
                this.messageId = messageId;
            }

            public void setSentDate(Date sentDate) {
                this.sentDate = sentDate;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * The list is read from the JSON key "notifications", while pagination fields come from
         * `StellarPaginatedListData`.
         */
        public class Messages extends StellarPaginatedListData {
            @Expose
            @SerializedName("notifications")
            private List<Message> messages;

            public List<Message> getMessages() {
                return messages;
            }

            public void setMessages(List<Message> messages) {
                this.messages = messages;
            }
        }
    }


    /**
     * Fixes the listener's type parameters to the messages envelope and payload, so `getMessages`
     * can enqueue it directly as the Retrofit callback.
     */
    public static abstract class MessagesReceivedListener extends StellarModule.ListenerModel<StellarMessages.Model<StellarMessages.Model.Messages>, StellarMessages.Model.Messages> {
    }
}

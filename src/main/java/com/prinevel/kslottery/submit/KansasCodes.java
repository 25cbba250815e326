/*
 * Sends a ticket code to the system ticket checker endpoint through Retrofit. submitTicketCode
 * reads the current access token from TokenStore and creates a fresh controller. It then enqueues
 * an asynchronous call whose result or failure is delivered to the given listener.
 */
package com.prinevel.kslottery.submit;

import com.prinevel.codes.core.StellarCodes;
import com.prinevel.codes.core.StellarCodes.Model.CodeData;
import com.prinevel.corekit.models.StellarModule;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class KansasCodes {

    private interface KansasCodesInterface {
        @POST("api/codes/system_ticket_checker")
        Call<StellarCodes.Model<CodeData>> enterTicketChecker(@Query("access_token") String accessToken,
                                                             @Query("response_method") String responseMethod,
                                                             @Query("ticket_code") String ticketCode,
                                                             @Query("type") String type,
                                                             @Query("embed_prize") boolean embedPrize,
                                                             @Body String gPlusId);
    }

    public static class KansasCodesController extends StellarModule.Controller {
        /**
         * The service is created from mRestAdapter, which the StellarModule.Controller superclass
         * supplies, when each controller instance is constructed.
         */
        private KansasCodesInterface service = mRestAdapter.create(KansasCodesInterface.class);

        public void checkTicket(String accessToken, String responseMethod, String ticketCode, StellarCodes.CodeResponseListener listener) {
            // Retrofit leaves out a @Query parameter whose value is null, so no type parameter is
            // sent. embed_prize is always true and the body is always an empty string.
            service.enterTicketChecker(accessToken, responseMethod, ticketCode, null, true, "").enqueue(listener);
        }
    }

    /**
     * Holds only the most recent controller; each submit replaces it.
     */
    private static KansasCodesController controller;

    public static void submitTicketCode(String responseMethod,
                                        String ticketCode,
                                        StellarCodes.CodeResponseListener listener) {
        DebugLog.trace();
        controller = new KansasCodesController();
        controller.checkTicket(TokenStore.getAccessToken(), responseMethod, ticketCode, listener);
    }
}

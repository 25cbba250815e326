package com.prinevel.kslottery.submit;

import com.prinevel.codes.core.StellarCodes;
import com.prinevel.codes.core.StellarCodes.Model.CodeData;
import com.prinevel.corekit.models.StellarModule;

import sdk.loyalty.core.support.DebugLog;
import sdk.loyalty.core.support.SessionManager;

import retrofit2.Call;
import retrofit2.z.s;

/**
 * Sends a single ticket code to the system ticket checker endpoint, using the access token of the
 * current session.
 */
public class KansasCodes {

    private interface KansasCodesInterface {
        @retrofit2.z.n("api/codes/system_ticket_checker")
        Call<StellarCodes.Model<CodeData>> enterTicketChecker(@s("access_token") String accessToken,
                                                             @s("response_method") String responseMethod,
                                                             @s("ticket_code") String ticketCode,
                                                             @s("type") String type,
                                                             @s("embed_prize") boolean embedPrize,
                                                             @retrofit2.z.a String gPlusId);
    }

    public static class KansasCodesController extends StellarModule.Controller {
        private KansasCodesInterface service = mRestAdapter.a(KansasCodesInterface.class);

        public void checkTicket(String accessToken, String responseMethod, String ticketCode, StellarCodes.CodeResponseListener listener) {
            // The type is always sent as null, embed_prize as true, and the last argument as an
            // empty string.
            service.enterTicketChecker(accessToken, responseMethod, ticketCode, null, true, "").enqueue(listener);
        }
    }

    private static KansasCodesController controller;

    public static void submitTicketCode(String responseMethod,
                                        String ticketCode,
                                        StellarCodes.CodeResponseListener listener) {
        DebugLog.trace();
        // A new controller is built for each submission and replaces the one held in the static
        // field.
        controller = new KansasCodesController();
        // The token is read at call time, so a submission made after the session changes uses the
        // new token.
        controller.checkTicket(SessionManager.getAccessToken(), responseMethod, ticketCode, listener);
    }
}

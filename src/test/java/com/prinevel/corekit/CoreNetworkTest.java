/*
 * Tests the network core against a local LoyaltyServer that ServerRule provides, using the client
 * id and secret from the app's resources. Each asynchronous call reports to a listener that stores
 * what it was told and counts down a latch. The test thread waits on that latch, then checks the
 * stored message or data, the server's Store, and TokenStore. Tests that need a member sign one up
 * first and log in before they use an access token. Login and refresh are also called
 * synchronously through the controller, and those calls return the authentication directly.
 */
package com.prinevel.corekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.prinevel.corekit.app.StellarAuthenticationService;
import com.prinevel.corekit.models.StellarAuthentication;
import com.prinevel.corekit.models.StellarInfo;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.StellarSignUp;
import com.prinevel.corekit.models.StellarTracking;
import com.prinevel.corekit.models.responses.StellarErrorResponse;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.talrotia.PlayOnKS.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import com.prinevel.corekit.rest.errors.GenericErrorHandler;
import lib.kit.core.util.TokenStore;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import stellar.kit.core.sdk.app.BaseApplication;
import stubs.server.LoyaltyServer;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

/**
 * The network core against the local server, set up as the application base sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CoreNetworkTest {

    /**
     * The same credentials are used for every sign-up and log-in, so each test works on a single
     * member.
     */
    private static final String EMAIL = "member@example.com";
    private static final String PASSWORD = "secret-pass";

    @Rule
    public final ServerRule local = new ServerRule();

    /**
     * These are filled in setUp before each test. The server is taken from the rule so that tests
     * can read its Store directly.
     */
    private TestApp app;
    private LoyaltyServer server;
    private String clientId;
    private String clientSecret;

    @Before
    public void setUp() {
        app = (TestApp) RuntimeEnvironment.getApplication();
        clientId = app.getString(R.string.client_id);
        clientSecret = app.getString(R.string.client_secret);
        server = local.server;
    }

    /** Collects what a listener was told. */
    static final class Result<D> {
        /**
         * The latch has a count of one, so await returns after the first callback. A later
         * callback would still overwrite the fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        D data;
        String message;
        int errorCode;

        /**
         * Returns this so a call can be chained to a field, as in signUp().message. On success,
         * message stays null.
         */
        Result<D> await() throws InterruptedException {
            Answers.await(done);
            return this;
        }

        /**
         * Each callback writes its field before it counts down. A thread returning from await on
         * the latch therefore sees the written value.
         */
        StellarModule.Listener<D> listener() {
            return new StellarModule.Listener<D>() {
                @Override
                public void success(D d) {
                    data = d;
                    done.countDown();
                }

                @Override
                public void failure(String m) {
                    message = m;
                    done.countDown();
                }
            };
        }
    }

    /**
     * Adapts the sign-up callback to a Result listener, then blocks until it fires. The fixed
     * profile values include the city "Topeka", which the first test reads back from the Store.
     */
    private Result<StellarSuccessResponse> signUp() throws InterruptedException {
        Result<StellarSuccessResponse> result = new Result<>();
        StellarModule.Listener<StellarSuccessResponse> listener = result.listener();
        new StellarSignUp.Controller().signup(clientId, clientSecret, EMAIL, PASSWORD, PASSWORD, "Ada", "Lovelace",
                "5551234567", null, "1990-01-01", "1 Main St", "Topeka", "KS", "66601", null, null,
                new StellarSignUp.SignUpListener() {
                    @Override
                    public void success(StellarSuccessResponse data) {
                        listener.success(data);
                    }

                    @Override
                    public void failure(String message) {
                        listener.failure(message);
                    }
                });
        return result.await();
    }

    /**
     * Uses its own LoginListener because failure also carries an error code, which the Result
     * listener has no slot for. Success only releases the latch, so message stays null. The
     * listener is wrapped with an authentication service on the test app.
     */
    private Result<Void> login(String password) throws InterruptedException {
        Result<Void> result = new Result<>();
        StellarAuthentication.LoginListener loginListener = new StellarAuthentication.LoginListener() {
            @Override
            public void success() {
                result.done.countDown();
            }

            @Override
            public void failure(String message, int errorCode) {
                result.message = message;
                result.errorCode = errorCode;
                result.done.countDown();
            }
        };
        new StellarAuthentication.Controller().login("password", clientId, clientSecret, EMAIL, null, null, password,
                null, null, new StellarAuthentication().new StellarAuthenticationReceivedListener(
                        new StellarAuthenticationService(app), loginListener));
        return result.await();
    }

    @Test
    public void signUpThenLogInSavesTheTokens() throws Exception {
        assertNull(signUp().message);
        Store.Member member = server.getStore().member(EMAIL);
        assertEquals("Topeka", member.profile.get("mailing_city"));

        assertNull(login(PASSWORD).message);
        assertTrue(TokenStore.isLoggedIn());
        // assertSame shows that the saved access token maps back to the very member object that
        // sign-up created.
        assertSame(member, server.getStore().memberForAccessToken(TokenStore.getAccessToken()));
        assertFalse(TokenStore.isPasswordResetRequired());

        // A second sign-up with the same e-mail must fail with this message.
        assertEquals("This e-mail is already registered.", signUp().message);
    }

    @Test
    public void aWrongPasswordReachesTheLoginListener() throws Exception {
        signUp();
        Result<Void> result = login("wrong-password");
        assertEquals("The e-mail or password is incorrect.", result.message);
        // 4022 is the code the server sends for bad credentials. The change-password test checks
        // for it again to show the old password stopped working.
        assertEquals(4022, result.errorCode);
        assertFalse(TokenStore.isLoggedIn());
    }

    @Test
    public void refreshTokenGivesNewTokensOnceThenEndsTheSession() throws Exception {
        signUp();
        StellarAuthentication.Controller controller = new StellarAuthentication.Controller();
        // Both calls are synchronous here. The first refresh token is exchanged once, and the
        // second pair of tokens must differ from the first and belong to the member.
        StellarAuthentication.Model.Authentication first = controller.login("password", clientId, clientSecret, EMAIL,
                null, null, PASSWORD, null, null);
        StellarAuthentication.Model.Authentication second = controller.refreshToken(clientId, clientSecret,
                first.getRefreshToken());
        assertNotEquals(first.getAccessToken(), second.getAccessToken());
        assertNotNull(server.getStore().memberForAccessToken(second.getAccessToken()));

        // The newer tokens are stored and an activity is started before the spent first refresh
        // token is sent again. That call must throw the session-expired message and leave
        // TokenStore logged out.
        TokenStore.setTokens(second.getAccessToken(), second.getRefreshToken());
        Robolectric.buildActivity(Activity.class).setup();
        try {
            controller.refreshToken(clientId, clientSecret, first.getRefreshToken());
            fail("a used refresh token must end the session");
        } catch (RuntimeException expected) {
            assertEquals("Your session has expired. Please log in again.", expected.getMessage());
        }
        assertFalse(TokenStore.isLoggedIn());
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        signUp();
        login(PASSWORD);
        // A one-slot array holds the failure message because the anonymous listener can only
        // capture effectively final locals.
        String[] message = new String[1];
        // The count is 2 so that both change requests, wrong password then right one, have
        // answered before the checks. Only the wrong one should fail and set the message. The
        // later logins confirm the right one took effect: the old password is refused with 4022
        // and the new one works.
        CountDownLatch done = new CountDownLatch(2);
        for (String current : new String[]{"not-the-password", PASSWORD}) {
            new StellarAuthentication.Controller().changePassword(TokenStore.getAccessToken(), current, "new-password",
                    "new-password", new StellarAuthentication.ChangePasswordSuccessListener() {
                        @Override
                        public void success(StellarAuthentication.Model.Success data) {
                            done.countDown();
                        }

                        @Override
                        public void failure(String m) {
                            message[0] = m;
                            done.countDown();
                        }
                    });
        }
        Answers.await(done);
        assertEquals("The current password is incorrect.", message[0]);
        assertEquals(4022, login(PASSWORD).errorCode);
        assertNull(login("new-password").message);
    }

    @Test
    public void revokedTokensAreRefusedAndReportTheExpiredSession() throws Exception {
        signUp();
        login(PASSWORD);
        String token = TokenStore.getAccessToken();
        Result<StellarSuccessResponse> revoked = new Result<>();
        StellarModule.Listener<StellarSuccessResponse> listener = revoked.listener();
        new StellarAuthentication.Controller().revokeAccessToken(token, clientId, clientSecret,
                new StellarAuthentication.RevokeTokenListener() {
                    @Override
                    public void success(StellarSuccessResponse data) {
                        listener.success(data);
                    }

                    @Override
                    public void failure(String message) {
                        listener.failure(message);
                    }
                });
        // A revoke success carries data, and the server must no longer map the token to a member.
        assertNotNull(revoked.await().data);
        assertNull(server.getStore().memberForAccessToken(token));

        // Using the revoked token must give the session-expired message. The test app must also
        // record that it handled BaseApplication.SESSION_EXPIRED_ERROR_CODE.
        assertEquals("Your session has expired. Please log in again.", info(token).message);
        assertEquals(BaseApplication.SESSION_EXPIRED_ERROR_CODE, app.handledErrorCode);
    }

    private Result<Map<String, Object>> info(String token) throws InterruptedException {
        Result<Map<String, Object>> result = new Result<>();
        StellarModule.Listener<Map<String, Object>> listener = result.listener();
        StellarInfo.InfoReceivedListener infoListener = new StellarInfo.InfoReceivedListener() {
            @Override
            public void success(Map<String, Object> data) {
                listener.success(data);
            }

            @Override
            public void failure(String message) {
                listener.failure(message);
            }
        };
        // A null token selects the client-credential overload, which needs no member. Any other
        // token asks for that member's info.
        if (token == null) {
            StellarInfo.getInfo(clientId, clientSecret, infoListener);
        } else {
            StellarInfo.getInfo(token, infoListener);
        }
        return result.await();
    }

    @Test
    public void infoAnswersTheClientAndTheMember() throws Exception {
        assertEquals(clientId, info(null).data.get("client_id"));
        signUp();
        login(PASSWORD);
        assertEquals(EMAIL, info(TokenStore.getAccessToken()).data.get("email"));
    }

    @Test
    public void memberCallsReachTheServer() throws Exception {
        signUp();
        login(PASSWORD);
        String token = TokenStore.getAccessToken();
        StellarAuthentication.Controller controller = new StellarAuthentication.Controller();
        Result<StellarSuccessResponse> updated = new Result<>();
        StellarModule.Listener<StellarSuccessResponse> listener = updated.listener();
        controller.updateProfile(token, Collections.singletonMap("first_name", "Grace"),
                new StellarAuthentication.UpdateProfileSuccessListener() {
                    @Override
                    public void success(StellarSuccessResponse data) {
                        listener.success(data);
                    }

                    @Override
                    public void failure(String message) {
                        listener.failure(message);
                    }
                });
        assertNull(updated.await().message);
        // registerGcmId is synchronous and returns the response itself. trackMessage takes a
        // StellarModule.Listener, so the Result listener is passed straight in.
        assertNotNull(controller.registerGcmId(token, "device-1", "push-token").getData());
        Result<StellarSuccessResponse> tracked = new Result<>();
        new StellarTracking.Controller().trackMessage(token, 12, "opened", tracked.listener());
        assertNull(tracked.await().message);

        Store.Member member = server.getStore().member(EMAIL);
        assertEquals("Grace", member.profile.get("first_name"));
        assertEquals("push-token", member.devices.get("device-1"));
        // The server records a tracked notification as its id and action joined by a colon, so 12
        // and "opened" give "12:opened".
        assertEquals(Collections.singletonList("12:opened"), member.trackedNotifications);
    }

    @Test
    public void errorsBecomeMessages() throws Exception {
        // The handler reports through the Result listener, so result.message holds the text after
        // each handleError call. A server message is used as it stands. A null error, or an
        // exception, gives the generic text.
        String generic = app.getString(R.string.error_generic);
        Result<Object> result = new Result<>();
        GenericErrorHandler handler = new GenericErrorHandler(result.listener(), R.string.error_generic,
                R.string.error_internet_unavailable);

        StellarErrorResponse withMessage = new StellarErrorResponse();
        withMessage.setMessage("From the server");
        handler.handleError(withMessage);
        assertEquals("From the server", result.message);
        handler.handleError((StellarErrorResponse) null);
        assertEquals(generic, result.message);
        // a body that is not the platform's keeps the HTTP status, which the login screen looks for
        handler.handleError(StellarModule.parseError(Response.error(422,
                ResponseBody.create(MediaType.get("text/html"), "<h1>Unprocessable</h1>"))));
        assertEquals(generic + " (422)", result.message);
        handler.handleError(new IllegalStateException());
        assertEquals(generic, result.message);

        // With the server stopped, the next call fails before any response arrives. The handler
        // then reports the no-internet text instead of the generic one.
        server.stop();
        assertEquals(app.getString(R.string.error_internet_unavailable), info(null).message);
    }
}

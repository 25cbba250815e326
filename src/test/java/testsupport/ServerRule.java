package testsupport;

import android.content.Context;
import android.net.Uri;

import com.talrotia.PlayOnKS.R;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;

import lib.kit.core.util.TokenStore;
import stubs.server.LoyaltyServer;
import stubs.server.Store;

/**
 * Runs the local server on the port of the app's server setting for each test.
 */
public class ServerRule extends ExternalResource {

    public LoyaltyServer server;

    @Override
    protected void before() throws Throwable {
        LocalNetworkOnly.install();
        Context app = RuntimeEnvironment.getApplication();
        server = new LoyaltyServer(app.getString(R.string.api_key), app.getString(R.string.client_id),
                app.getString(R.string.client_secret));
        int port = Uri.parse(app.getString(R.string.api_base_url)).getPort();
        // another checkout's tests may hold the port for a test's length: wait for it
        for (long end = System.currentTimeMillis() + 180_000; ; Thread.sleep(100)) {
            try {
                server.start(port);
                return;
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    public Store store() {
        return server.getStore();
    }

    /** A member of the server whose tokens the app holds, as after a login. */
    public Store.Member logIn() {
        Store.Member member = store().addMember("member@example.com", "secret-pass");
        member.profile.put("first_name", "Ada");
        member.profile.put("last_name", "Lovelace");
        String[] tokens = store().issueTokens(member);
        TokenStore.setTokens(tokens[0], tokens[1]);
        return member;
    }
}

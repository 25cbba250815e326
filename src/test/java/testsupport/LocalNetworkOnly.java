package testsupport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the tests' HTTP on this machine: requests to the loopback address go out as usual, any
 * other request (a library calling its vendor's servers) is sent to a closed loopback port and
 * fails there, without a name lookup.
 */
public final class LocalNetworkOnly extends ProxySelector {

    private static final List<Proxy> DEAD_END =
            Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));

    private LocalNetworkOnly() {
    }

    public static void install() {
        if (!(ProxySelector.getDefault() instanceof LocalNetworkOnly)) {
            ProxySelector.setDefault(new LocalNetworkOnly());
        }
    }

    @Override
    public List<Proxy> select(URI uri) {
        String host = uri.getHost();
        return "127.0.0.1".equals(host) || "localhost".equals(host)
                ? Collections.singletonList(Proxy.NO_PROXY) : DEAD_END;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }
}

package stubs.device;

import com.scottyab.rootbeer.RootBeer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow standing in for the device's root state, which RootBeer reads from the file system,
 * PATH and shell commands: run here, those are the build machine's (which has su). A test sets {@link #rooted};
 * it needs {@code @Config(shadows = ShadowRootBeer.class, instrumentedPackages = "com.scottyab.rootbeer")}.
 */
@Implements(RootBeer.class)
public class ShadowRootBeer {

    public static boolean rooted;

    @Implementation
    protected boolean isRooted() {
        return rooted;
    }
}

/*
 * Models the service state as Stopped or as one of three ActiveState cases: Paused, Connecting or
 * Connected. Each case has a shared INSTANCE, and an instanceof ActiveState check tells whether
 * the service is active.
 */
package app.geolocation;

public abstract class ServiceState {

    public static abstract class ActiveState extends ServiceState {

        public static final class Paused extends ActiveState {
            public static final Paused INSTANCE = new Paused();
        }

        public static final class Connecting extends ActiveState {
            public static final Connecting INSTANCE = new Connecting();
        }

        public static final class Connected extends ActiveState {
            public static final Connected INSTANCE = new Connected();
        }
    }

    public static final class Stopped extends ServiceState {
        public static final Stopped INSTANCE = new Stopped();
    }
}

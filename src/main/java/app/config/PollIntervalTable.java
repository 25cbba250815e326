/*
 * Holds a fixed set of thirteen PollInterval entries, each built from two integers. The first
 * integer runs from 250 to 100000 and the second from 5 to 1800, and both rise together from one
 * entry to the next.
 */
package app.config;

import com.callaria.geolocation.publicapi.entities.PollInterval;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class PollIntervalTable {

    public static final Set<PollInterval> intervals = SetsKt.setOf(
            new PollInterval(250, 5),
            new PollInterval(500, 10),
            new PollInterval(1000, 20),
            new PollInterval(3000, 38),
            new PollInterval(5000, 112),
            new PollInterval(10000, 188),
            new PollInterval(15000, 380),
            new PollInterval(20000, 560),
            new PollInterval(25000, 744),
            new PollInterval(30000, 932),
            new PollInterval(40000, 1120),
            new PollInterval(50000, 1489),
            new PollInterval(100000, 1800)
    );
}

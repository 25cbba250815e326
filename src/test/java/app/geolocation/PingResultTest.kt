/*
 * Builds a PingResultHandler on a Robolectric host activity, a security store in that activity's
 * preferences and a fake gateway. Each test then feeds it ping data, errors or a whole sendPing
 * and compares the events the host recorded. One store instance backs every security use case, so
 * a change made by one is seen by the others and by the assertions.
 */
package app.geolocation

import android.app.Activity
import app.annotation.SafeApiCaller
import app.di.ClearSecurityContextFunction
import app.di.DependencyModule
import app.failure.ApiError
import app.failure.Either
import app.failure.NetworkFailure
import app.failure.PublicKeys
import app.mapping.PingDataMapper
import app.ping.PingService
import app.remote.CollectionApi
import app.security.CsrfStatusProvider
import app.security.crypto.RsaEncrypter
import app.security.crypto.SecurityUseCases
import app.security.usecase.CsrfEpochHolder
import app.security.usecase.FetchSecurityParametersUseCase
import app.security.usecase.GenerateSecurityContextUseCase
import app.security.usecase.GetSecurityContextUseCase
import app.security.usecase.InvalidateCsrfDataUseCase
import app.security.usecase.SecurityContextUseCases
import app.security.PreferencesSecurityStorage
import app.security.SecurityParamsStore
import app.time.SystemTimeSource
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.collection.security.entities.SecurityContext
import com.callaria.geolocation.publicapi.MGeoTest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/**
 * How ping answers become the delegate's calls: distance-to-border forms, poll intervals, failure codes.
 */
@RunWith(RobolectricTestRunner::class)
class PingResultTest {

    private val host = MGeoTest.Host(Robolectric.buildActivity(Activity::class.java).get())
    private val store = PreferencesSecurityStorage(host.getActivity().getSharedPreferences("csrf", 0))
    /**
     * What sendPing answers: a server error unless a test sets it first.
     */
    private var answer: Either<ApiError, PingData> = Either.Failure(ApiError.ServerError())

    /** A gateway whose PKI is off (csrftoken 403), answering pings with [answer]. */
    private val gateway = object : CollectionApi {
        // Not used by these tests; any call would throw and fail the test.
        override suspend fun authenticate(gatewayAcl: String) = throw UnsupportedOperationException()
        override suspend fun sendPing(clientId: String, geoVault: String, path: String, securityContext: SecurityContext?) = answer
        override suspend fun fetchSecurityParameters(clientId: String) =
            Either.Failure(ApiError.GeolocsError(403, "", "", null, null))
    }

    /**
     * One time source serves both the epoch holder and the security context use cases. One context
     * generator is shared by the CSRF status provider and the params store.
     */
    private val handler = SystemTimeSource().let { time ->
        val generate = GenerateSecurityContextUseCase(store, uniqueid.DelegatingIdSource(uniqueid.UuidIdGenerator()), CsrfEpochHolder(time))
        // The unconfined scope runs launched work on the calling thread until its first
        // suspension, so events are recorded before the assertions read them.
        PingResultHandler(host, null, PingService("client", gateway), DependencyModule.createConfigUseCases(emptyList(), null),
            DependencyModule.createConnectionHashUseCases(host.getActivity()).saveConnectionHashUseCase,
            CsrfStatusProvider(SecurityContextUseCases(store, time), FetchSecurityParametersUseCase(gateway),
                InvalidateCsrfDataUseCase(store), generate, GetSecurityContextUseCase(store)),
            SecurityUseCases(RsaEncrypter, SecurityParamsStore(GetSecurityContextUseCase(store), generate,
                ClearSecurityContextFunction(store)), InvalidateCsrfDataUseCase(store)),
            CoroutineScope(Dispatchers.Unconfined))
    }

    private fun okPing(distanceToBorder: String) = PingData("person-1", "Kansas", distanceToBorder, "OK", "hash")

    @Test
    fun distanceToBorderForms() {
        // Each form becomes a number. A plain value stays as is, a range counts as its upper end,
        // "500+" becomes one more than its bound, and an empty string becomes 4,000,000.
        listOf("42", "100-200", "500+", "").forEach { handler.handlePingData(okPing(it), true) }
        assertEquals(listOf(42.0, 200.0, 501.0, 4_000_000.0).map { "validated $it null Kansas true" }, host.events)
    }

    @Test
    fun withoutARemoteTableThePollIntervalComesFromTheBuiltInOne() {
        // The second and third words of each event are the distance and the interval. 600 gives
        // 20000 and 4000 gives 112000; the range 1000-2000 counts as 2000 and gives 38000, and
        // 200000 gives 1800000.
        listOf("600", "4000", "1000-2000", "200000").forEach { handler.handlePingData(okPing(it), false) }
        assertEquals(listOf("600.0 20000", "4000.0 112000", "2000.0 38000", "200000.0 1800000"),
            host.events.map { it.split(" ").subList(1, 3).joinToString(" ") })
    }

    @Test
    fun aStatusOtherThanOkIsOutOfRegion() {
        // Only the status differs from an OK ping. The host gets an error with empty code and
        // message and a 60000 retry, then outOfRegion.
        handler.handlePingData(okPing("42").copy(gatewayStatus = "DENIED"), false)
        assertEquals(listOf("error   60000", "outOfRegion"), host.events)
    }

    @Test
    fun failureCodes() {
        fun failure(code: String) = ApiError.GeolocsError(403, code, "message of $code", null, null)
        // Code 11.2 is followed by outOfRegion and 5.2 is not. A timeout gives an error with empty
        // code and message, then outOfRegion.
        handler.handleResult(failure("11.2"), true)
        handler.handleResult(failure("5.2"), true)
        handler.handleResult(ApiError.ServerError(NetworkFailure.TIMEOUT), true)
        assertEquals(listOf("error 11.2 message of 11.2 null", "outOfRegion", "error 5.2 message of 5.2 null",
            "error   null", "outOfRegion"), host.events)
    }

    @Test
    fun aCsrfFailureTurnsCsrfBackOnAndIsReported() {
        answer = Either.Failure(ApiError.GeolocsError(403, "12.3", "Unsuccessful due to CSRF token expired.", null, null))
        // The ping goes to the fake gateway, which answers with the CSRF failure set above.
        runBlocking { handler.sendPing("client", "vault", null, false) }
        assertEquals(listOf("error 12.3 Unsuccessful due to CSRF token expired. 60000"), host.events)
        assertTrue(store.isEnabled) // the 403 of csrftoken had turned it off
    }

    @Test
    fun gatewayHeadersMapToResultsAndFailureReasons() {
        // A 403 as the gateway sends it, with a failure code header and a public key header
        // holding two keys split by "::".
        val raw = okhttp3.Response.Builder().request(Request.Builder().url("https://localhost/ping").build())
            .protocol(Protocol.HTTP_1_1).code(403).message("Forbidden")
            .header("x-gateway-geo-failure-code", "11.2").header("x-gateway-geo-public-key", "new::old").build()
        val failure = with(object : SafeApiCaller() {}) { Response.error<Void>(ResponseBody.create(null, ""), raw).toErrorResult() }
        // The expected error takes its message from code 11.2 and both keys from the header, in
        // order.
        assertEquals(ApiError.GeolocsError(403, "11.2", "Unsuccessful due to out of region.", null, PublicKeys("new", "old")), failure.error)
        // The same headers plus status, distance and person id on a 200; fields with no header
        // come out null.
        val ok = raw.newBuilder().code(200).header("x-gateway-status", "OK").header("x-gateway-geo-dtb", "300+")
            .header("x-gateway-person-id", "p").build()
        assertEquals(PingData("p", null, "300+", "OK", null, null, PublicKeys("new", "old")),
            PingDataMapper().convert(Response.success(null, ok)))
    }
}

package app.remote;

import com.callaria.geolocation.collection.entities.PingData;
import com.callaria.geolocation.collection.security.entities.SecurityContext;
import com.callaria.geolocation.collection.security.entities.SecurityParameters;

import app.failure.ApiError;
import app.failure.Either;

import kotlin.coroutines.Continuation;

public interface CollectionApi {

    Object sendData(String merchantId, CollectionPayload data);

    /**
     * Kotlin suspend call that returns the Either directly, or COROUTINE_SUSPENDED and resumes the
     * continuation later.
     */
    Object sendPing(String merchantId, String timestamp, String clientId, SecurityContext context, Continuation<? super Either<? extends ApiError, PingData>> continuation);

    /**
     * Uses the same suspend convention, and an ApiError comes back as the left side.
     */
    Object fetchSecurityParameters(String clientId, Continuation<? super Either<? extends ApiError, SecurityParameters>> continuation);
}

package app.config2;

import com.callaria.geolocation.publicapi.entities.GeoPingServiceEndpoint;
import com.callaria.geolocation.publicapi.entities.PollInterval;
import com.callaria.geolocation.publicapi.entities.RemoteConfig;

import java.util.Set;

import app.failure.ApiError;
import app.failure.Either;

import kotlin.coroutines.Continuation;

public interface RemoteConfigSource {

    /**
     * Suspend fetch that returns the Either or COROUTINE_SUSPENDED, with an ApiError as the left
     * side.
     */
    Object fetchRemoteConfig(String clientId, Continuation<? super Either<? extends ApiError, RemoteConfig>> continuation);

    String getContext();

    Set<PollInterval> clear();

    Set<GeoPingServiceEndpoint> isEnabled();

}

/*
 * A closed set of loading failures, so a when over Unknown and InvalidUrl is exhaustive.
 */
package com.callaria.geolocation.publicapi.entities

sealed class ConfigurationFileLoadingError {
    object Unknown : ConfigurationFileLoadingError()

    object InvalidUrl : ConfigurationFileLoadingError()
}

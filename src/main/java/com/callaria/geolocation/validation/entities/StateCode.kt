/*
 * Closed set of validation states, each with a fixed text code.
 */
package com.callaria.geolocation.validation.entities

sealed class StateCode(val code: String) {
    object OK: StateCode(code = "OK")
    object NOLOC: StateCode(code = "NOLOC")
}

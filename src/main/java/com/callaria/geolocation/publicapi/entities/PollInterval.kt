/*
 * Pairs an integer maximum distance to a border with an integer frequency.
 */
package com.callaria.geolocation.publicapi.entities

data class PollInterval(
    val maximumDistanceToBorder: Int,
    val frequency: Int
)

/*
 * Supplies an Android Activity on request through one interface method.
 */
package com.callaria.geolocation.publicapi.delegates

import android.app.Activity

interface ActivityProvider {
    fun getActivity(): Activity
}

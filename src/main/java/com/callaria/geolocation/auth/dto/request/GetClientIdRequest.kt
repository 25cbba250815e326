package com.callaria.geolocation.auth.dto.request

/**
 * Body of gateway/authenticate: the gateway ACL (the host's API key) the client credentials are issued for.
 */
data class GetClientIdRequest(val gatewayAcl: String)

package app.auth

/**
 * Why the gateway environment could not be resolved; MGeo logs the message and reports failedToSetup.
 */
enum class AuthError(val message: String) {
    INVALID_PARAMETERS("Neither a gateway ACL nor a valid gateway environment was given."),
    NO_BASE_ENDPOINT("No valid base endpoint: none in the environment or the remote config."),
    API_ERROR("The gateway could not authenticate the ACL."),
}

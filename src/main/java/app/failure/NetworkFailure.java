/*
 * Lists three network failure kinds: NO_NETWORK, TIMEOUT and DEFAULT.
 */
package app.failure;

public enum NetworkFailure {
    NO_NETWORK, TIMEOUT, DEFAULT
}

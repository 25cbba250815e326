package app.dispatch

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatcher MGeo's work runs on.
 */
interface CoroutineDispatchProvider {
    val ioDispatcher: CoroutineDispatcher
}

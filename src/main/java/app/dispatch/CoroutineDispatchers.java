/*
 * Provides the coroutine IO dispatcher, which is read once in the constructor. The instance
 * initializer runs before the constructor body; it reads the Main dispatcher and discards the
 * result.
 */
package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class CoroutineDispatchers implements CoroutineDispatchProvider {

    {
        Dispatchers.getMain();
    }

    public final CoroutineDispatcher ioDispatcher;

    public CoroutineDispatchers() {
        this.ioDispatcher = Dispatchers.getIO();
    }

    @Override
    public final CoroutineDispatcher getIoDispatcher() {
        return this.ioDispatcher;
    }
}

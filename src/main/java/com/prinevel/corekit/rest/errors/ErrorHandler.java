package com.prinevel.corekit.rest.errors;

import com.prinevel.corekit.models.responses.StellarErrorResponse;

/**
 * Turns a failed call into what the caller is told.
 */
public interface ErrorHandler {

    /**
     * An answer that was not successful; the error is null when the server sent no error body.
     */
    void handleError(StellarErrorResponse error);

    /**
     * A call that got no answer: no connection, a time-out, or a body that could not be read.
     */
    void handleError(Throwable t);
}

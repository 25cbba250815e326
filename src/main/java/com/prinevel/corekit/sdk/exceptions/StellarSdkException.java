/*
 * Unchecked exception whose toString returns only its message, which is null for the no-argument
 * constructor.
 */
package com.prinevel.corekit.sdk.exceptions;

public class StellarSdkException extends RuntimeException {
    static final long serialVersionUID = 1L;

    public StellarSdkException() {
    }

    @Override
    public String toString()
    {
        return getMessage();
    }

    public StellarSdkException(String message) {
        super(message);
    }
}

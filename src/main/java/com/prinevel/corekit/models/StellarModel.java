package com.prinevel.corekit.models;

import com.google.gson.annotations.Expose;

/**
 * The platform's answer envelope: {"success": true, "message": "...", "data": D}.
 */
public class StellarModel<D> {

    @Expose
    private boolean success;
    @Expose
    private String message;
    @Expose
    private D data;

    public String getMessage() {
        return message;
    }

    public D getData() {
        return data;
    }
}

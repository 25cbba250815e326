package com.prinevel.corekit.models.responses;

import com.google.gson.annotations.Expose;

/**
 * The answer of calls that only succeed or fail: {"success": true, "message": "..."}.
 */
public class StellarSuccessResponse {

    @Expose
    private boolean success;
    @Expose
    private String message;

}

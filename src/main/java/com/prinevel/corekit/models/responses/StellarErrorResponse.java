package com.prinevel.corekit.models.responses;

/**
 * The platform's error body: {"code": 4022, "name": "...", "message": "..."}. Read with a plain
 * Gson, so no field needs @Expose.
 */
public class StellarErrorResponse {

    private int code;
    private String name;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

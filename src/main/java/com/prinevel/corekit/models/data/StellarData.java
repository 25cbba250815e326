package com.prinevel.corekit.models.data;

import com.google.gson.annotations.Expose;

/**
 * A record of the platform, known by its id.
 */
public class StellarData {

    @Expose
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

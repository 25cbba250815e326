package com.prinevel.corekit.rest;

/**
 * The HTTP cache controls every REST controller offers.
 */
public interface RestController {

    void evictAllCache();

    void removeResponsesFromCache(String path);
}

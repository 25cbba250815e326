package e.d.f.j;

/**
 * The HTTP cache controls every REST controller offers.
 */
public interface RestController {

    void evictAllCache();

    void removeResponsesFromCache(String path);
}

/*
 * Decides whether a given URL string is valid.
 */
package app.validation;

public interface UrlValidator {

    boolean isValid(String url);
}

/*
 * Names two API error kinds, and each carries a fixed readable description.
 */
package app.error;

public

enum ErrorKind {
    API_ERROR("There was an unknown error with the API."),
    PKI_DISABLED("The PKI is disabled for this account.");

    public final String description;

    ErrorKind(String description) {
        this.description = description;
    }
}

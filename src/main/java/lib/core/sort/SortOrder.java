package lib.core.sort;

/**
 * The direction of a sorted list; toString() gives the API's value.
 */
public enum SortOrder {
    Ascending("asc");

    private final String value;

    SortOrder(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

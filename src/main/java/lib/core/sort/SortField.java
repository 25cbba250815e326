package lib.core.sort;

/**
 * What a list of rewards or challenges is sorted by; toString() gives the API's value.
 */
public enum SortField {
    RequiredMetric("required_metric_amount");

    private final String value;

    SortField(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

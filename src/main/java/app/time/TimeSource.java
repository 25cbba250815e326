package app.time;

public interface TimeSource {

    /**
     * Returns a point earlier than currentTimeMillis by a lag the implementation chooses.
     */
    long getLaggedTime();

    long currentTimeMillis();
}

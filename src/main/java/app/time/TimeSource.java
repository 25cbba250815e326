package app.time;

public interface TimeSource {

    /**
     * Returns a point earlier than getCurrentTime by a lag the implementation chooses.
     */
    long getLaggedTime();

    long getCurrentTime();
}

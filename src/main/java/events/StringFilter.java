package events;

/**
 * Flexible interface to filter string values.
 */
public interface StringFilter {
    /**
     * Answers if the given value is accepted by the filter.
     *
     * @param value the aforementioned value.
     * @return boolean answer.
     */
    boolean accepts(String value);
}

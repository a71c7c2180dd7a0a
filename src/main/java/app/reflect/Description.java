package app.reflect;

/**
 * Collects the text of a {@link Matcher2}'s description.
 */
public interface Description {

    Description appendValue(Object value);
}

package app.reflect;

/**
 * Something that can describe itself into a {@link Description}.
 */
public interface Matcher2 {

    void describeTo(Description description);
}

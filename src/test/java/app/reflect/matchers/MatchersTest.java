/*
 * Checks three reflection helpers against fixtures. ArrayIterator walks a primitive array, and
 * MatcherIterator turns each element into a matcher that reports it through describeTo. The Values
 * recorder collects those reports in call order so the test can read them back by index. Both
 * iterators refuse bad use: a non-array argument, and removal. MethodParameterFinder climbs from a
 * class to its supertypes to find a parameter type by method name, parameter count and index. The
 * Base, Child and Grandchild fixtures give it an override with a generic-erased signature to get
 * past.
 */
package app.reflect.matchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import app.reflect.Description;
import app.reflect.Matcher2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** K6: the reflection matchers, used the way the README shows. */
public class MatchersTest {

    /** Collects what matchers describe. */
    private static class Values implements Description {
        /**
         * Holds values in the order appendValue is called, so index 0 is the first element
         * described.
         */
        final List<Object> values = new ArrayList<>();

        @Override
        public Description appendValue(Object value) {
            values.add(value);
            // Returning the same recorder lets chained appends all land in this one list.
            return this;
        }
    }

    @Test
    public void primitiveArrayBecomesSelfDescribingMatchers() {
        MatcherIterator<Object> matchers = new MatcherIterator<>(new ArrayIterator(new int[]{3, 1, 2}));
        Values description = new Values();
        while (matchers.hasNext()) {
            Matcher2 matcher = matchers.next();
            matcher.describeTo(description);
        }
        // Each matcher is expected to append exactly one value, so the three elements give three
        // entries; index 2 holds the last element, 2, boxed as an Integer.
        assertEquals(3, description.values.size());
        assertEquals(Integer.valueOf(3), description.values.get(0));
        assertEquals(Integer.valueOf(2), description.values.get(2));
        // After three next() calls the wrapped array iterator is exhausted.
        assertFalse(matchers.hasNext());
    }

    @Test
    public void arrayIteratorRefusesNonArraysAndRemoval() {
        try {
            new ArrayIterator("not an array");
            fail();
        } catch (IllegalArgumentException expected) {
            // The exception message is the rejected argument's own text.
            assertEquals("not an array", expected.getMessage());
        }
        try {
            // Removal fails even though an element is still waiting to be read.
            new MatcherIterator<>(new ArrayIterator(new String[]{"a"})).remove();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    static class Base<T> {
        void accept(T value, int times) {
        }
    }

    /**
     * Overriding accept with String while Base erases T to Object makes javac add a second
     * accept(Object, int) method here.
     */
    static class Child extends Base<String> {
        @Override
        void accept(String value, int times) {
        }
    }

    /**
     * Declares nothing, so the finder must look in Child to find accept.
     */
    static class Grandchild extends Child {
    }

    @Test
    public void parameterTypeIsTheDeclaredOneFoundUpTheHierarchy() {
        // The bridge accept(Object, int) that javac adds to Child is skipped.
        assertEquals(String.class, new MethodParameterFinder("accept", 2, 0).findParameterType(Grandchild.class));
        // Index 1 selects the int parameter, and the primitive class is returned, not Integer.
        assertEquals(int.class, new MethodParameterFinder("accept", 2, 1).findParameterType(Child.class));
        try {
            // No accept method in the hierarchy takes one parameter, so the lookup ends in an
            // Error naming the method.
            new MethodParameterFinder("accept", 1, 0).findParameterType(Child.class);
            fail();
        } catch (Error expected) {
            assertEquals("Cannot determine correct type for accept() method.", expected.getMessage());
        }
    }
}

/*
 * Walks any Java array, primitive or object, through java.lang.reflect.Array, which boxes each
 * element. The constructor rejects non-arrays. hasNext reads the array's length again on each
 * call.
 */
package app.reflect.matchers;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Simple array iterator
 */
public class ArrayIterator implements Iterator<Object> {
    private int index = 0;
    private final Object array;

    public ArrayIterator(Object array) {
        if (!array.getClass().isArray()) {
            throw new IllegalArgumentException("not an array");
        }

        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < Array.getLength(array);
    }

    @Override
    public Object next() {
        return Array.get(array, index++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("cannot remove items from an array");
    }
}

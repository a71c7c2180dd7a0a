/*
 * Adapts any iterator into one that yields Matcher2 values by wrapping each element in a
 * SelfDescribingValue. hasNext and remove pass straight through to the wrapped iterator.
 */
package app.reflect.matchers;

import app.reflect.Matcher2;

import java.util.Iterator;

public class MatcherIterator<T> implements Iterator<Matcher2>  {
    private Iterator<T> iterator;

    public MatcherIterator(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Matcher2 next() {
        return new SelfDescribingValue<T>(iterator.next());
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}

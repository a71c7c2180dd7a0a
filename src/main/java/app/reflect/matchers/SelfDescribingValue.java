/*
 * Wraps one value as a Matcher2 whose description is that value, added through
 * Description.appendValue.
 */
package app.reflect.matchers;

import app.reflect.Description;
import app.reflect.Matcher2;

public class SelfDescribingValue<T> implements Matcher2 {
    private T value;

    public SelfDescribingValue(T value) {
        this.value = value;
    }

    @Override
    public void describeTo(Description description) {
        description.appendValue(value);
    }


}

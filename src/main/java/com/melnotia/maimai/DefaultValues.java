/*
 * Shared defaults: a zero Long id and a private empty string.
 */
package com.melnotia.maimai;

public class DefaultValues {
    private final static String emptyText = "";
    public static Long defaultId = 0L;
}

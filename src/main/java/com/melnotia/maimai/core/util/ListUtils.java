package com.melnotia.maimai.core.util;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * True when both lists hold equal elements in the same order; two null lists are the same, a
     * null and a non-null list are not.
     */
    public static boolean isSameList(List<?> first, List<?> second) {
        return first == null ? second == null : first.equals(second);
    }
}

/*
 * Offers a static report call taking a subtype and a map of integer lists; both members have empty
 * bodies.
 */
package com.melnotia.maimai.module.main.stats;

import java.util.ArrayList;
import java.util.Map;

/**
 * 里面所有的方法都不进行任何操作
 */

public class StatsReporter {
    public StatsReporter() {
    }

    public static void report(int subType, Map<String, ArrayList<Integer>> apps) {

    }

}

package com.melnotia.maimai;

public class StateCodes {
    /**
     * StateCodes class holds the constant values used as state codes
     */

    // The following constants represent various state codes
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
    public static final int stateThree = 3;
}

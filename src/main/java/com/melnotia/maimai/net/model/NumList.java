/*
 * Serializable quantity option holding a number, a display name and a string-to-string map.
 * Instances order themselves by number, the same key GiftNumComparator uses.
 */
package com.melnotia.maimai.net.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

public class NumList implements Serializable, Comparable {
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without the accessors.
     */
    int number;
    String numName;
    Map<String, String> numPicVer;

    /**
     * Subtracts the two numbers: 10 against 3 gives 7, so 10 sorts after 3. The argument is cast,
     * so a non-NumList throws ClassCastException.
     */
    public int compareTo(@NonNull Object o) {
        return this.number - ((NumList) o).getNumber();
    }

    public String getNumName() {
        return numName;
    }

    public Map<String, String> getNumPicVer() {
        return numPicVer;
    }

    public int getNumber() {
        return number;
    }

    public void setNumName(String numName) {
        this.numName = numName;
    }

    public void setNumPicVer(Map<String, String> numPicVer) {
        this.numPicVer = numPicVer;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

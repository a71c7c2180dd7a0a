/*
 * Raw Comparator that sorts NumList objects in ascending order of number. It casts both arguments,
 * so any other type throws ClassCastException.
 */
package com.melnotia.maimai.net.model;

import java.util.Comparator;

public class GiftNumComparator implements Comparator {
    @Override
    public int compare(Object lNum, Object rNum) {
        NumList ln = (NumList) lNum;
        NumList rn = (NumList) rNum;
        // For example, numbers 10 and 3 compare as positive, which places 10 after 3.
        return new Integer(ln.getNumber()).compareTo(new Integer(rn.getNumber()));
    }
}

/*
 * Wraps a list of head-wear items so that one serializable object carries the whole list. The
 * setter stores the caller's list reference and the getter hands that same reference back.
 */
package com.melnotia.maimai.net.model.headwear;

import java.io.Serializable;
import java.util.List;

public class HeadWearEntry implements Serializable{

    private List<HeadWearItemInfo> heads;

    public List<HeadWearItemInfo> getHeads() {
        return heads;
    }

    public void setHeads(List<HeadWearItemInfo> heads) {
        this.heads = heads;
    }

    /**
     * Prints the list through List.toString, which in turn calls each HeadWearItemInfo's own
     * toString. An unset list prints as heads=null.
     */
    @Override
    public String toString() {
        return "HeadWearEntry{" +
                "heads=" + heads +
                '}';
    }
}

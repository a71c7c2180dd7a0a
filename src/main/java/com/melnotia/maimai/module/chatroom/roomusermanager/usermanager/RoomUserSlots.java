/*
 * Groups small mutable value holders as public static nested classes. Each one stores its
 * constructor's arguments in public fields and has no methods or checks. Most hold a pair of longs
 * named first and second. The others hold an id with a page and size, a single id, a single key,
 * or a list of ids. Because the fields are public and non-final, any holder can be changed after
 * it is built.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.usermanager;

import java.util.List;

public class RoomUserSlots {
    /**
     * Holds an id with a page number and a page size. No range is checked, so page and size accept
     * any int, including zero and negatives.
     */
    public static class PagedPosition {
        public long id;
        public int page;
        public int size;

        public PagedPosition(long id, int page, int size) {
            this.id = id;
            this.page = page;
            this.size = size;
        }
    }

    public static class SingleId {
        public long id;

        public SingleId(long id) {
            this.id = id;
        }
    }

    public static class SingleKey {
        public long key;

        public SingleKey(long key) {
            this.key = key;
        }
    }

    /**
     * Stores the passed list reference itself, so later changes to that list show through ids, and
     * ids may be null.
     */
    public static class IdList {
        public List<Long> ids;

        public IdList(List<Long> ids) {
            this.ids = ids;
        }
    }

    /**
     * The pair classes from here on share one shape: two longs named first and second, with no
     * equals or hashCode of their own. Two pairs with equal values therefore count as different
     * keys in a hash map.
     */
    public static class UidPair {
        public long first;
        public long second;

        public UidPair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class TimestampPair {
        public long first;
        public long second;
        public TimestampPair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class SeqPair {
        public long first;
        public long second;
        public SeqPair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class OffsetPair {
        public long first;
        public long second;
        public OffsetPair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class CountPair {
        public long first;
        public long second;
        public CountPair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class WindowPair {
        public long first;
        public long second;
        public WindowPair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class RangePair {
        public long first;
        public long second;
        public RangePair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class SpanPair {
        public long first;
        public long second;
        public SpanPair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }
}

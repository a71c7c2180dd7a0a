/*
 * Groups plain event and data classes with public mutable fields: empty marker types, a timestamp
 * holder, and a record with an id, timestamp and title.
 */
package com.melnotia.maimai.base;

/**
 * 提供公共的事件类型
 */
public class EventModels {

    public static class EmptyEvent{}
    public static class EmptyModel{}

    public static class TimestampHolder{
        public long timestamp;

        public TimestampHolder(long timestamp) {
            this.timestamp = timestamp;
        }

    }

    public static class RecordInfo{
        public long id;
        public long timestamp;
        public String title;

        public RecordInfo(long id, long timestamp, String title) {
            this.id = id;
            this.timestamp = timestamp;
            this.title = title;
        }
    }

}

/*
 * Plain holders that carry callback arguments as single objects: a user id with a reason, or a
 * type with extra values.
 */
package io.agora.openacall.model;

public class AgoraInterface {
    public static class onUserOffline {
        public long uid;
        public int reason;

        public onUserOffline(long uid, int reason) {
            this.uid = uid;
            this.reason = reason;
        }
    }

    public static class onExtraCallback {
        public Object[] data;
        public int type;

        /**
         * Called with no extra values, data is an empty array.
         */
        public onExtraCallback(int type, Object... data) {
            this.data = data;
            this.type = type;
        }
    }
}

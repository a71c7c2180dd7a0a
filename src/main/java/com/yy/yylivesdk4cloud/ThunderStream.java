/*
 * Describes a stream by app id, name, speaker uid, target view, scale mode and line sequence,
 * which defaults to -1.
 */
package com.yy.yylivesdk4cloud;

/**
 * {@hide}
 */
public class ThunderStream
{
    public long appId;
    public boolean bVideo;
    public String streamName;
    public long speakerUid;     //成员的uid。
    public Object toView;
    public int scaleMode;
    public int lineSeq = -1;

    /**
     * Two streams match on appId and streamName alone, ignoring every other field. Both the
     * argument and this streamName must be non-null.
     */
    public boolean isEqualToStream(ThunderStream stream) {
        if (appId == stream.appId && streamName.equals(stream.streamName)) {
            return true;
        }

        return false;
    }
}

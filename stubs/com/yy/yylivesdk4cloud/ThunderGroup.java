// Stand-in for the YY Thunder voice SDK (not available here), written from the engine's calls.
package com.yy.yylivesdk4cloud;

/**
 * A media group (room) that streams are published to and played from.
 */
public class ThunderGroup {
    public int appId;
    public String groupName;
}

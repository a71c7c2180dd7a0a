// Stand-in for the YY Thunder voice SDK (not available here), written from the engine's calls.
package com.yy.yylivesdk4cloud;

/**
 * Settings for one audio publish, filled by ThunderEngine.enableAudioEngine.
 */
public class ThunderPublishAudioConfig {
    public int mode;
    public boolean bUseAudioProfile;
    public int roomConfig;
    public int audioConfig;
    public int commutMode;
    public int scenarioMode;

    public ThunderPublishAudioConfig(int mode) {
        this.mode = mode;
    }
}

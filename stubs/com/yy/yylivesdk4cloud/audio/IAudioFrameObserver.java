// Stand-in for the YY Thunder voice SDK (not available here), written from the engine's calls.
package com.yy.yylivesdk4cloud.audio;

/**
 * Raw audio frame observer type taken by ThunderEngine.registerAudioFrameObserver. The stand-in
 * engine captures no audio, so it has no frames to hand over.
 */
public interface IAudioFrameObserver {
}

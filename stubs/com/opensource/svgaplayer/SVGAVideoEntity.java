// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which no registry here serves;
// written from the app's calls only. It does not decode the SVGA format: a file that is read becomes
// a plain placeholder, which a view shows for a fixed time per loop.
package com.opensource.svgaplayer;

/**
 * A loaded animation file; only its size is kept.
 */
public class SVGAVideoEntity {

    final int byteCount;

    SVGAVideoEntity(int byteCount) {
        this.byteCount = byteCount;
    }
}

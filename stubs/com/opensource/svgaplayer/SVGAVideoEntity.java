// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which no registry here serves;
// written from the app's calls only. It cannot decode SVGA files: parsing ends in onError and the
// views show nothing.
package com.opensource.svgaplayer;

/**
 * A decoded animation. Since nothing is decoded here, no instance is ever made.
 */
public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}

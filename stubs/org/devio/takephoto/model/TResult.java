// Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves;
// written from the app's calls only.
package org.devio.takephoto.model;

/**
 * Outcome of a take: the image (null when none was taken).
 */
public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}

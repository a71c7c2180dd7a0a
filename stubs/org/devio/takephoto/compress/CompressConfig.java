// Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves;
// written from the app's calls only.
package org.devio.takephoto.compress;

/**
 * Limits for compressed images: the longest side in pixels and the file size in bytes.
 */
public class CompressConfig {

    private int maxPixel = 1200;
    private int maxSize = 100 * 1024;

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /** Builds a CompressConfig. */
    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}

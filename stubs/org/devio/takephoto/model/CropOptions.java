// Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves;
// written from the app's calls only.
package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * How an image is cropped: an aspect ratio (aspectX:aspectY) and/or an output size in pixels.
 */
public class CropOptions implements Serializable {

    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    /** Builds CropOptions. */
    public static class Builder {

        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}

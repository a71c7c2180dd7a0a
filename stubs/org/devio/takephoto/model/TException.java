// Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves;
// written from the app's calls only.
package org.devio.takephoto.model;

/**
 * A pick, crop or compress step failed.
 */
public class TException extends Exception {

    public TException(String message) {
        super(message);
    }
}

// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.params;

/**
 * Style of an input field. No dialog the app builds shows one, so these values are only kept.
 */
public class InputParams {
    public int inputBackgroundResourceId;
    public int textSize;
    public int textColor;
    public int hintTextColor;
}

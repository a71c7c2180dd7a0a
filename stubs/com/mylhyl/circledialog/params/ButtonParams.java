// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.params;

/**
 * Style of a dialog button. A text size of 0 keeps the default; sizes are in pixels.
 */
public class ButtonParams {
    public int textSize;
    public int textColor = 0xFF007AFF;
}

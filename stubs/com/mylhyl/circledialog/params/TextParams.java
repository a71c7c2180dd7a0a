// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.params;

/**
 * Style of the dialog message: padding (left, top, right, bottom in pixels), text size in pixels
 * (0 keeps the default) and colour.
 */
public class TextParams {
    public int[] padding;
    public int textSize;
    public int textColor = 0xFF333333;
}

// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.params;

/**
 * Style of the item rows. A text size of 0 keeps the default; sizes are in pixels. With
 * dismissOnItemClick off, the item listener decides itself when the dialog closes.
 */
public class ItemsParams {
    public int textSize;
    public int textColor = 0xFF333333;
    public boolean dismissOnItemClick = true;
}

// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.params;

import android.view.Gravity;

/**
 * Window settings of a dialog: position, closing behaviour, width as a share of the screen width,
 * corner radius in dp and the window animation style (0 for none).
 */
public class DialogParams {
    public int gravity = Gravity.CENTER;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public float width = 0.8f;
    public int radius = 10;
    public int animStyle;
}

// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

/**
 * Changes the style of the dialog window before the dialog is built.
 */
public abstract class ConfigDialog {

    public abstract void onConfig(DialogParams params);
}

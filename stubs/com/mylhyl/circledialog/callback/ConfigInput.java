// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.InputParams;

/**
 * Changes the style of the input field before the dialog is built.
 */
public abstract class ConfigInput {

    public abstract void onConfig(InputParams params);
}

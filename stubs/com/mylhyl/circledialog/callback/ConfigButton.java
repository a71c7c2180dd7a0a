// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

/**
 * Changes the style of a button before the dialog is built.
 */
public abstract class ConfigButton {

    public abstract void onConfig(ButtonParams params);
}

// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

/**
 * Changes the style of the message text before the dialog is built.
 */
public abstract class ConfigText {

    public abstract void onConfig(TextParams params);
}

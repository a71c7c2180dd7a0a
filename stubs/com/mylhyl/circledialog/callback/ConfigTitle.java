// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TitleParams;

/**
 * Changes the style of the title before the dialog is built.
 */
public abstract class ConfigTitle {

    public abstract void onConfig(TitleParams params);
}

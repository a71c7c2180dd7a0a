// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ItemsParams;

/**
 * Changes the style of the item rows before the dialog is built.
 */
public abstract class ConfigItems {

    public abstract void onConfig(ItemsParams params);
}

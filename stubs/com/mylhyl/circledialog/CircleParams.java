// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog;

import android.content.DialogInterface;
import android.view.View;

import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.view.listener.OnCircleItemClickListener;

/**
 * Everything a {@link CircleDialog.Builder} collects: contents, styles and listeners.
 */
public class CircleParams {
    public DialogParams dialogParams = new DialogParams();
    public TitleParams titleParams = new TitleParams();
    public TextParams textParams = new TextParams();
    public ItemsParams itemsParams = new ItemsParams();
    public InputParams inputParams = new InputParams();
    public ButtonParams positiveParams = new ButtonParams();
    public ButtonParams negativeParams = new ButtonParams();

    public String title;
    public String text;
    public Object items;
    public OnCircleItemClickListener itemListener;
    public String positiveText;
    public View.OnClickListener positiveListener;
    public String negativeText;
    public View.OnClickListener negativeListener;
    public DialogInterface.OnDismissListener dismissListener;
}

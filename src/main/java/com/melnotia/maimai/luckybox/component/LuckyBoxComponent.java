/*
 * Entry point reached through the CC component bus under the name "LuckyBoxComponent". onCall
 * first maps the action name to a small code, then dispatches on it. Init binds the calling
 * activity to LuckyBoxManager and loads data, close removes the fragment, toggle shows or hides
 * it, and clear releases the manager.
 */
package com.melnotia.maimai.luckybox.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.luckybox.core.LuckyBoxManager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class LuckyBoxComponent implements IComponent {
    @Override
    public String getName() {
        return "LuckyBoxComponent";
    }

    @Override
    public boolean onCall(CC call) {
        Context context = call.getContext();
        // Stays -1 for any action name not listed above, which falls to the default branch and
        // reports an unsupported action.
        int action = -1;
        switch (call.getActionName()) {
            case "LuckyBoxInit":
                action = 0;
                break;

            case "LuckyBoxClose":
                action = 1;
                break;

            case "LuckyBoxToggle":
                action = 2;
                break;

            case "LuckyBoxClear":
                action = 3;
                break;
        }

        switch (action) {
            case 0:
                // The manager is bound only for a FragmentActivity context, yet success is
                // reported either way.
                if (context instanceof FragmentActivity) {
                    // Defaults to true when the caller omits the flag, so the manager fetches box
                    // info unless it is told not to.
                    boolean getinfo = call.getParamItem("LuckyBoxInitKeyGetInfo", Boolean.valueOf(true)).booleanValue();
                    LuckyBoxManager.init((FragmentActivity) context, getinfo);
                }
                CC.sendCCResult(call.getCallId(), CCResult.success());
                break;
            case 1:
                LuckyBoxManager.getInstance().hideFragment();
                CC.sendCCResult(call.getCallId(), CCResult.success());
                break;
            case 2:
                LuckyBoxManager.getInstance().show();
                CC.sendCCResult(call.getCallId(), CCResult.success());
                break;
            case 3:
                LuckyBoxManager.getInstance().release();
                CC.sendCCResult(call.getCallId(), CCResult.success());
                break;

            default:
                CC.sendCCResult(call.getCallId(), CCResult.errorUnsupportedActionName());
        }
        // Every branch has already sent its result with sendCCResult before this return.
        return false;
    }
}

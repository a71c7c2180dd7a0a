/*
 * Routes CC calls addressed to RouletteComponent to RouletteViewManager by action name: init,
 * toggle, close or clear. Each branch answers on the same call id before onCall returns. Only
 * RouletteInit hands a FragmentActivity to RouletteViewManager.init. The other three branches act
 * on whatever RouletteViewManager.getInstance() returns.
 */
package com.melnotia.maimai.roulette.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.roulette.ui.RouletteViewManager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class RouletteComponent implements IComponent {

    @Override
    public String getName() {
        // Callers must use this exact string in CC.obtainBuilder for their calls to reach this
        // component.
        return "RouletteComponent";
    }

    /**
     * Always returns false. Every branch, including unknown actions, calls CC.sendCCResult exactly once.
     */
    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();
        switch (cc.getActionName()) {
            case "RouletteInit":
                // Init is skipped for a non-FragmentActivity context, yet the same CCResult.success() result
                // is still passed.
                if (context instanceof FragmentActivity) {
                    RouletteViewManager.init((FragmentActivity) context);
                }

                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "RouletteToggle":
                RouletteViewManager.getInstance().toggleFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "RouletteClose":
                RouletteViewManager.getInstance().removeFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "RouletteClear":
                RouletteViewManager.getInstance().release();
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            default:
                // Unknown action names get CCResult.errorUnsupportedActionName() instead of CCResult.success().
                CC.sendCCResult(cc.getCallId(), CCResult.errorUnsupportedActionName());
                break;
        }

        // Returning false tells CC that the result was already sent during onCall and will not
        // arrive later asynchronously.
        return false;
    }
}

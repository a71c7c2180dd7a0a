/*
 * Exposes the lottery module on the CC component bus. onCall dispatches on the action name, drives
 * FrenzyEggManager for the close and toggle actions, and answers through CC.sendCCResult with the
 * call id so the result reaches the matching caller.
 */
package com.melnotia.maimai.lottery.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.lottery.manager.FrenzyEggManager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class LotteryComponent implements IComponent {

    @Override
    public String getName() {
        // Callers must use this exact string to reach the component, in the same way that
        // RechargeRouter addresses "AppComponent".
        return "LotteryComponent";
    }

    @Override
    public boolean onCall(CC cc) {

        Context context = cc.getContext();

        // A null action name would make the String switch throw NullPointerException before any
        // result is sent.
        String action = cc.getActionName();
        // Every recognised action answers with CCResult.success() and unrecognised ones with CCResult.errorUnsupportedActionName(); the
        // method returns false in every case.
        switch (action) {
            case "LotteryInit":
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;

            case "LotteryClose":
                // removeFragment forgets the fragment even when it is no longer attached, so a
                // later toggle adds a fresh one.
                FrenzyEggManager.getInstance().removeFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;

            case "LotteryToggle":
                // A context that is not a FragmentActivity skips the toggle but still gets the
                // CCResult.success() answer.
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    FrenzyEggManager.getInstance().showFragment(activity);
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;

            case "LotteryClear":
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;

            default:
                CC.sendCCResult(cc.getCallId(), CCResult.errorUnsupportedActionName());
                break;
        }

        return false;
    }
}

/*
 * Receives component calls and routes four action names to RouletteManager. TarotInit starts it on
 * a FragmentActivity, TarotClose hides its fragment, TarotToggle toggles it and TarotClear
 * releases it.
 */
package com.melnotia.maimai.tarot.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.tarot.roulette.RouletteManager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

/**
 * Dispatches tarot actions by name to RouletteManager and sends a reply through CC.sendCCResult.
 */
public class TarotComponent implements IComponent{
    @Override
    public String getName( ) {
        // Callers reach this component by building a call with this name.
        return "TarotComponent";
    }

    @Override
    public boolean onCall(CC action) {
        String actionName=action.getActionName();
        // The context comes from the caller and may be any Context, which is why TarotInit checks
        // its type.
        Context context=action.getContext();
        // Each named case replies with CCResult.success(), and any other name replies with CCResult.errorUnsupportedActionName().
        switch (actionName){
            case "TarotInit":
                // A context that is not a FragmentActivity skips the start, but the call still
                // replies with success.
                if(context instanceof FragmentActivity){
                    RouletteManager.start((FragmentActivity) context);
                }
                CC.sendCCResult(action.getCallId(),CCResult.success());
                break;
            case "TarotClose":
                // These cases use the shared instance, while TarotInit goes through the static
                // start that takes the activity.
                RouletteManager.getInstance().hideFragment();
                CC.sendCCResult(action.getCallId(),CCResult.success());
                break;
            case "TarotToggle":
                RouletteManager.getInstance().toggle();
                CC.sendCCResult(action.getCallId(),CCResult.success());
                break;
            case "TarotClear":
                RouletteManager.getInstance().release();
                CC.sendCCResult(action.getCallId(),CCResult.success());
                break;
            default:
                // unknown action
                CC.sendCCResult(action.getCallId(),CCResult.errorUnsupportedActionName());
        }

        // Every branch has already sent its reply through CC.sendCCResult before this return.
        return false;
    }
}

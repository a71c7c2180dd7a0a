package com.melnotia.maimai.tarot.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.tarot.roulette.RouletteManager;

import d.c.b.a.a.c_2;
import d.c.b.a.a.e_2;
import d.c.b.a.a.l;

/**
 * Dispatches tarot actions by name to RouletteManager and sends a reply through c_2.b.
 */
public class TarotComponent implements l{
    @Override
    public String getName( ) {
        return "TarotComponent";
    }

    @Override
    public boolean a(c_2 action) {
        String actionName=action.e();
        Context context=action.i();
        // Each named case replies with e_2.i(), and any other name replies with e_2.h().
        switch (actionName){
            case "TarotInit":
                // Other context types skip the start but still send the same reply as the handled
                // cases.
                if(context instanceof FragmentActivity){
                    RouletteManager.start((FragmentActivity) context);
                }
                c_2.b(action.f(),e_2.i());
                break;
            case "TarotClose":
                RouletteManager.getInstance().hideFragment();
                c_2.b(action.f(),e_2.i());
                break;
            case "TarotToggle":
                RouletteManager.getInstance().toggle();
                c_2.b(action.f(),e_2.i());
                break;
            // Clear calls release, while Close only hides the fragment.
            case "TarotClear":
                RouletteManager.getInstance().release();
                c_2.b(action.f(),e_2.i());
                break;
            default:
                // unknown action
                c_2.b(action.f(),e_2.h());
        }

        return false;
    }
}

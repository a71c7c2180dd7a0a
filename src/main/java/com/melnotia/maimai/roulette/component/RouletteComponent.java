package com.melnotia.maimai.roulette.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.roulette.ui.RouletteViewManager;

import d.c.b.a.a.c_2;
import d.c.b.a.a.e_2;
import d.c.b.a.a.l;

public class RouletteComponent implements l {

    @Override
    public String getName() {
        return "RouletteComponent";
    }

    /**
     * Always returns false. Every branch, including unknown actions, calls c_2.b exactly once.
     */
    @Override
    public boolean a(c_2 cc) {
        Context context = cc.i();
        switch (cc.e()) {
            case "RouletteInit":
                // Init is skipped for a non-FragmentActivity context, yet the same e_2.i() result
                // is still passed.
                if (context instanceof FragmentActivity) {
                    RouletteViewManager.init((FragmentActivity) context);
                }

                c_2.b(cc.f(), e_2.i());
                break;
            case "RouletteToggle":
                RouletteViewManager.getInstance().toggleFragment();
                c_2.b(cc.f(), e_2.i());
                break;
            case "RouletteClose":
                RouletteViewManager.getInstance().removeFragment();
                c_2.b(cc.f(), e_2.i());
                break;
            case "RouletteClear":
                RouletteViewManager.getInstance().release();
                c_2.b(cc.f(), e_2.i());
                break;
            default:
                // Unknown action names get e_2.h() instead of e_2.i().
                c_2.b(cc.f(), e_2.h());
                break;
        }

        return false;
    }
}

package com.melnotia.maimai.lottery.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.lottery.manager.FrenzyEggManager;

import d.c.b.a.a.c_2;
import d.c.b.a.a.e_2;
import d.c.b.a.a.l;

public class LotteryComponent implements l {

    @Override
    public String getName() {
        return "LotteryComponent";
    }

    @Override
    public boolean a(c_2 cc) {

        Context context = cc.i();

        String action = cc.e();
        // Every recognised action answers with e_2.i() and unrecognised ones with e_2.h(); the
        // method returns false in every case.
        switch (action) {
            case "LotteryInit":
                c_2.b(cc.f(), e_2.i());
                break;

            case "LotteryClose":
                FrenzyEggManager.getInstance().removeFragment();
                c_2.b(cc.f(), e_2.i());
                break;

            case "LotteryToggle":
                // A context that is not a FragmentActivity skips the toggle but still gets the
                // e_2.i() answer.
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    FrenzyEggManager.getInstance().showFragment(activity);
                }
                c_2.b(cc.f(), e_2.i());
                break;

            case "LotteryClear":
                c_2.b(cc.f(), e_2.i());
                break;

            default:
                c_2.b(cc.f(), e_2.h());
                break;
        }

        return false;
    }
}

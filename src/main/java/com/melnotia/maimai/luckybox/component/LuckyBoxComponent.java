package com.melnotia.maimai.luckybox.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.luckybox.core.LuckyBoxManager;

import d.c.b.a.a.c_2;
import d.c.b.a.a.e_2;
import d.c.b.a.a.l;

public class LuckyBoxComponent implements l {
    @Override
    public String getName() {
        return "LuckyBoxComponent";
    }

    @Override
    public boolean a(c_2 call) {
        Context context = call.i();
        int action = -1;
        switch (call.e()) {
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
                if (context instanceof FragmentActivity) {
                    boolean getinfo = call.a("LuckyBoxInitKeyGetInfo", Boolean.valueOf(true)).booleanValue();
                    LuckyBoxManager.init((FragmentActivity) context, getinfo);
                }
                c_2.b(call.f(), e_2.i());
                break;
            case 1:
                LuckyBoxManager.getInstance().hideFragment();
                c_2.b(call.f(), e_2.i());
                break;
            case 2:
                LuckyBoxManager.getInstance().show();
                c_2.b(call.f(), e_2.i());
                break;
            case 3:
                LuckyBoxManager.getInstance().release();
                c_2.b(call.f(), e_2.i());
                break;

            default:
                c_2.b(call.f(), e_2.h());
        }
        return false;
    }
}

package com.melnotia.maimai.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melnotia.maimai.UserManager;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.event.BooleanHolder;
import com.melnotia.maimai.event.IntHolder;
import com.melnotia.maimai.module.launch.PageLauncher;

import d.c.b.a.a.c_2;
import d.c.b.a.a.e_2;
import d.c.b.a.a.l;

/**
 * @Description: 打开页面 注销
 */
public class AppComponentHandler implements l {
    /**
     * This name is the same constant AppActions passes to c_2.e, so changing one without the other
     * breaks that pairing.
     */
    @Override
    public String getName() {
        return ComponentNames.appComponent;
    }

    @Override
    public boolean a(c_2 cc) {
        Context context = cc.i();
        // The case labels compile only because the ComponentNames fields are static final String
        // literals. A null action makes this switch throw NullPointerException.
        switch (cc.e()) {
            case ComponentNames.appOpenWeb:
                String title = (String) cc.b("title");
                String web = (String) cc.b("url");
                View rootView = (View) cc.b("view");
                // A non-Activity context skips opening the page but still makes the same
                // c_2.b(cc.f(), e_2.i()) call as when the page opens.
                if (context instanceof Activity) {
                    PageLauncher.openWebWithView((Activity) context, title, web, rootView);
                }
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appLogout:
                UserManager.getInstance().logout(false);
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appOpenServicePage:
                if (context instanceof Activity) {
                    String title2 = "";
                    PageLauncher.openWeb((Activity) context, title2, RemoteConfigManager.SERVICE_URL, false);
                }
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appOpenPrivacyPage:
                if (context instanceof Activity) {
                    String title2 = "";
                    String url = RemoteConfigManager.PRIVACY_URL;
                    PageLauncher.openWeb((Activity) context, title2, url, false);
                }
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appGoHomePage:
                if (context instanceof Activity) {
                    PageLauncher.openHome((Activity) context,0);
                }
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appNewUser:
                if (context instanceof Activity) {
                }
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appGoPersonalPage:
                // This is an unboxing cast, so "uid" must hold a Long, as
                // AppActions.goToPersonalPage puts it. A missing value throws
                // NullPointerException, and an Integer throws ClassCastException.
                long userId = (long) cc.b("uid");
                // Unlike the other page actions, this one passes the context on without an
                // Activity check.
                PageLauncher.openPersonalPage(context, userId);
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appGoRecharge:
                if (context instanceof Activity) {
                    PageLauncher.openRecharge((Activity) context, null);
                }
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appRoomBox:
                // The action name doubles as the extra key. The flag is false when the extra is
                // absent.
                boolean showDialogType = cc.a(ComponentNames.appRoomBox, false);
                EventBusHelper.sendMessage(new BooleanHolder(showDialogType));
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appRoomIconRotate:
                // Same key pattern as above; the value is 0 when the extra is absent.
                int iconType = cc.a(ComponentNames.appRoomIconRotate, 0);
                EventBusHelper.sendMessage(new IntHolder(iconType));
                c_2.b(cc.f(), e_2.i());
                break;
            case ComponentNames.appGoUserEdit:
                if (context instanceof Activity) {
                    PageLauncher.openUserInfoWithType((FragmentActivity) context,0,(View) null);
                }
                c_2.b(cc.f(), e_2.i());
                break;
            default:
                // Unmatched actions pass e_2.h(), where every case above passes e_2.i().
                c_2.b(cc.f(), e_2.h());
        }
        // Returns false for every action, matched or not.
        return false;
    }
}

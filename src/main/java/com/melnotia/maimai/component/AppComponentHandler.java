/*
 * Receives every CC call sent to the app component and dispatches on its action name. Page actions
 * open a screen through PageLauncher only when the calling context is an Activity, or a
 * FragmentActivity for user edit. Room actions repost their parameter as an event on
 * EventBusHelper, and logout goes to UserManager. Every branch reports its outcome with
 * CC.sendCCResult on the call's id, and onCall then returns false after the result has already
 * been sent.
 */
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

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

/**
 * @Description: 打开页面 注销
 */
public class AppComponentHandler implements IComponent {
    /**
     * This name is the same constant AppActions passes to CC.obtainBuilder, so changing one without the other
     * breaks that pairing.
     */
    @Override
    public String getName() {
        return ComponentNames.appComponent;
    }

    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();
        // A String switch needs compile-time constant labels, which the static final fields of
        // ComponentNames are; a null action name would throw NullPointerException here.
        switch (cc.getActionName()) {
            case ComponentNames.appOpenWeb:
                // Each param is cast without a type check, so a value stored under one of these
                // keys with another type throws ClassCastException.
                String title = (String) cc.getParamItem("title");
                String web = (String) cc.getParamItem("url");
                View rootView = (View) cc.getParamItem("view");
                // A non-Activity context skips opening the page but still makes the same
                // CC.sendCCResult(cc.getCallId(), CCResult.success()) call as when the page opens.
                if (context instanceof Activity) {
                    PageLauncher.openWebPage((Activity) context, title, web, rootView);
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appLogout:
                // This branch needs no context, so it runs the same way however the call was
                // built.
                UserManager.getInstance().logout2(false);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appOpenServicePage:
                if (context instanceof Activity) {
                    String title2 = "";
                    // The URL is read from RemoteConfigManager.UrlConfig each time the action
                    // runs, so the page gets whatever value that field holds at that moment.
                    PageLauncher.openWebPageWithFlag((Activity) context, title2, RemoteConfigManager.UrlConfig.serviceUrl, false);
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appOpenPrivacyPage:
                if (context instanceof Activity) {
                    String title2 = "";
                    String url = RemoteConfigManager.UrlConfig.privacyUrl;
                    PageLauncher.openWebPageWithFlag((Activity) context, title2, url, false);
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appGoHomePage:
                if (context instanceof Activity) {
                    PageLauncher.openHomePage((Activity) context,0);
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appNewUser:
                if (context instanceof Activity) {
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appGoPersonalPage:
                // Unlike the other page branches, this one has no context type check, and the
                // (long) cast unboxes a Long; a uid stored as an Integer would throw
                // ClassCastException.
                long userId = (long) cc.getParamItem("uid");
                PageLauncher.openUserZone(context, userId);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appGoRecharge:
                if (context instanceof Activity) {
                    PageLauncher.openRecharge((Activity) context, null);
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appRoomBox:
                // The action name doubles as the param key, and the two-argument getParamItem
                // supplies false when the key is absent.
                boolean showDialogType = cc.getParamItem(ComponentNames.appRoomBox, false);
                // Subscribers receive the flag by event type, so the BooleanHolder posted here and
                // the IntHolder posted below (default 0) must stay distinct types for their
                // listeners.
                EventBusHelper.sendMessage(new BooleanHolder(showDialogType));
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appRoomIconRotate:
                int iconType = cc.getParamItem(ComponentNames.appRoomIconRotate, 0);
                EventBusHelper.sendMessage(new IntHolder(iconType));
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case ComponentNames.appGoUserEdit:
                // This check is narrower than the Activity checks above because
                // openUserInfoWithType takes a FragmentActivity.
                if (context instanceof FragmentActivity) {
                    PageLauncher.openUserInfoWithType((FragmentActivity) context,0,(View) null);
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            default:
                // Unmatched actions pass CCResult.errorUnsupportedActionName(), where every case above passes CCResult.success().
                CC.sendCCResult(cc.getCallId(), CCResult.errorUnsupportedActionName());
        }
        return false;
    }
}

/*
 * Attaches the id from UserSession.getUid2 and the app channel to Crashlytics reports, and does
 * nothing while that id is zero or negative.
 */
package com.melnotia.maimai.firebase;

import com.crashlytics.android.Crashlytics;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.utils.AppInfo;

public class CrashlyticsReporter {
    public static void reportUserInfo(){
        if(UserSession.getUid2()>0){
            try{
                Crashlytics.setLong("uid",UserSession.getUid2());
                Crashlytics.setString("channel", AppInfo.getChannel());
                Crashlytics.setUserIdentifier(""+UserSession.getUid2());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
}

/*
 * Supplies update information to the UpdateChecker contract, either fetched from the server or
 * taken from a response passed in. checkUpdate returns an Observable whose subscribe step fills
 * the instance fields and then emits this object itself, so the getters only hold data after an
 * emission. needUpdate compares versions by removing the dots and comparing the remaining digits
 * as integers; it filters the server reply and also backs hasUpdate.
 */
package com.melnotia.maimai.update;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.melnotia.appupdate.UpdateChecker;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.GetAppUpInfoRsp;
import com.melnotia.maimai.utils.AppInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AppUpdateChecker implements UpdateChecker {
    private static final String TAG = "AppUpdateChecker";

    private boolean force;
    private String updateDesc;
    private String url;
    private String version;
    private boolean isNeedNotice;
    private boolean showOfficeDownload;

    /**
     * 识别服务器版本和本地版本并比较
     */
    public static boolean needUpdate( String remoteVersion ){
        // Stays false for a null or empty remote version. Example: remote 1.2.3 becomes 123 and a
        // local 1.2.0 becomes 120, and 123 > 120 gives true; equal versions give false.
        boolean needUpdate = false;

        if(!TextUtils.isEmpty(remoteVersion)) {
            //app版本信息  sVersion 格式为   0.0.0  需要替换成000
            String localVersion = AppUtils.getAppVersionName().replace(".", "");
            String remoteVersion1 = remoteVersion.replace(".", "");

            Logger.withTag(TAG).info("localVersion1 %s remoteVersion1 %s", new Object[]{localVersion, remoteVersion1});
            //升级
            if (Integer.valueOf(remoteVersion1) > Integer.valueOf(localVersion)) {
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    @Override
    public Observable<UpdateChecker> checkUpdate( Object object ) {

        // A null argument means ask the server; any other argument is treated as an already
        // fetched GetAppUpInfoRsp.
        if( null == object ) {

            return Observable.create( new ObservableOnSubscribe<UpdateChecker>() {
                @Override
                public void subscribe( final ObservableEmitter<UpdateChecker> emitter ) throws Exception {
                    // The request is only sent once the returned Observable is subscribed, and its
                    // outcome is pushed back through the captured emitter.
                    MaiMaiAgent.getAppUpInfo( AppUtils.getAppPackageName(), 2, AppInfo.channel ).subscribe( new ResponseObserver<HttpResponse<GetAppUpInfoRsp>>() {

                        @Override
                        protected void onFailure( BaseException exception ) {
                            emitter.onError(exception);
                        }

                        @Override
                        protected void onSuccess( HttpResponse<GetAppUpInfoRsp> rsp ) {
                            Logger.withTag("MaiMaiAgent").debug("/support/app/getAppUpInfo %s", rsp );

                            // Emits only when the call succeeded, data is present, the remote
                            // version is newer than the installed one and the server asks for
                            // notice; every other reply becomes an error with the message no
                            // update, so subscribers see no update as an error rather than an
                            // empty stream.
                            if( rsp.success && null != rsp.data && AppUpdateChecker.this.needUpdate( rsp.data.sVersion ) && rsp.data.isNeedNotice ) {
                                Logger.withTag(TAG).log("need update");

                                force = rsp.data.isForce;
                                updateDesc = rsp.data.sNotice;
                                url = rsp.data.sUrl;
                                version = rsp.data.sVersion;
                                isNeedNotice = rsp.data.isNeedNotice;
                                showOfficeDownload = rsp.data.showOfficeDownload;
                                emitter.onNext( AppUpdateChecker.this );
                                emitter.onComplete();
                            }
                            else{
                                emitter.onError(new Exception("no update"));
                            }
                        }
                    } );
                }
            } );
        }
        else {
            return Observable.create( new ObservableOnSubscribe<UpdateChecker>() {
                @Override
                public void subscribe( final ObservableEmitter<UpdateChecker> emitter ) throws Exception {
                    try {
                        // A wrong argument type throws ClassCastException here, which the catch
                        // turns into onError; unlike the server path, no version or notice check
                        // is made before emitting.
                        GetAppUpInfoRsp rsp = (GetAppUpInfoRsp) object;

                        force = rsp.isForce;
                        updateDesc = rsp.sNotice;
                        url = rsp.sUrl;
                        version = rsp.sVersion;
                        isNeedNotice = rsp.isNeedNotice;
                        showOfficeDownload = rsp.showOfficeDownload;
                        emitter.onNext(AppUpdateChecker.this);
                        emitter.onComplete();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }
            } );
        }
    }

    @Override
    public String downloadUrl() {
        return url;
    }

    @Override
    public boolean forceUpdate() {
        return force;
    }

    @Override
    public boolean hasUpdate() {

        // Recomputed from the stored version on each call, so it is false until an emission has
        // set version.
        return needUpdate( version );
    }

    @Override
    public boolean isNeedNotice() {
        return isNeedNotice;
    }

    @Override
    public String newVersionName() {
        return version;
    }

    @Override
    public boolean showOfficeDownload() {
        return showOfficeDownload;
    }

    @Override
    public String updateDesc() {
        return updateDesc;
    }

    /**
     * Reads the installed version name, not anything stored by checkUpdate.
     */
    @Override
    public String versionName() {
        return AppUtils.getAppVersionName();
    }
}
